/*
 * Declares the renderer operations that helpers call; SettingsOverlay uses the GL loader for its
 * texture, the screen ratio for its orthographic bounds, and unbindBuffers, setTexture2D and
 * checkGlError around each draw.
 */
package org.nortavo.livewallpapertulips.common;

public interface RendererWithExposedMethods {

    GLLoader getGLLoader();

    float[] getMVPMatrix();

    float[] getProjectionMatrix();

    float[] getViewMatrix();

    float[] getOrthoMatrix();

    float[] getModelMatrix();

    Boolean isES2();

    Boolean isES3();

    Boolean isES30();

    Boolean isES31();

    Boolean isES32();

    void invalidateDepthAttachment();

    void invalidateDepthDefault();

    void unbindBuffers();

    void calculateMVPMatrix(float translateX, float translateY, float translateZ, float rotateX, float rotateY, float rotateZ, float scaleX, float scaleY, float scaleZ);

    void calculateMVPMatrixForSprite(float x, float y, float z, float angle, float zoom, float stretchX, float stretchY);

    void setTexture2D(int n, int mTextureDataHandle, int mSTextureHandle);

    void checkGlError(String methodName);

    float getScreenRatio();
}
