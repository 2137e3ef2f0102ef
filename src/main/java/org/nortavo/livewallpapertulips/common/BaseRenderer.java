package org.nortavo.livewallpapertulips.common;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL lifecycle that the wallpaper renderers share. On surface creation it builds the shaders,
 * models and textures (createShaders, loadModels, loadTextures, in that order); onSurfaceChanged
 * sets the viewport, the orthographic matrix and the screen ratio; onDrawFrame draws through
 * drawObjects and then stores the frame's time in lastFrameTime. freeGLResources is called by the
 * wallpaper when its GL data is lost.
 */
public abstract class BaseRenderer implements GLSurfaceView.Renderer {

    protected String TAG = "BaseRenderer";
    protected boolean bDebug = false;
    protected boolean bTilt = false;
    protected float yOffset;
    protected float angleYaw;
    protected long cameraTimer;
    /**
     * System time of the last drawn frame, 0 before the first one.
     */
    protected long lastFrameTime;

    protected final Context mContext;
    protected final IWallpaper mWallpaper;

    protected float[] mMMatrix = new float[16];
    protected float[] mMVPMatrix = new float[16];
    protected float[] mVMatrix = new float[16];
    protected float[] mProjMatrix = new float[16];
    protected float[] mOrthoMatrix = new float[16];

    /**
     * Full-screen quad of 4 vertices (x, y, z, u, v) in triangle-strip order.
     */
    protected FloatBuffer mTriangleVerticesVignette;

    private final float[] tempMatrix = new float[32];
    private final GLLoader glLoader;
    private float screenRatio = 1;
    private float glVersion = 2.0f;

    public BaseRenderer(Context context, IWallpaper wallpaper) {
        mContext = context;
        mWallpaper = wallpaper;
        glLoader = new GLLoader(context);
        Matrix.setIdentityM(mMMatrix, 0);
        Matrix.setIdentityM(mVMatrix, 0);
        Matrix.setIdentityM(mProjMatrix, 0);
        Matrix.setIdentityM(mOrthoMatrix, 0);

        final float[] quad = {
                -1, -1, -5, 0, 0,
                1, -1, -5, 1, 0,
                -1, 1, -5, 0, 1,
                1, 1, -5, 1, 1
        };
        mTriangleVerticesVignette = ByteBuffer.allocateDirect(quad.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTriangleVerticesVignette.put(quad).position(0);
    }

    protected abstract void createShaders();

    protected abstract void loadModels();

    protected abstract void loadTextures();

    protected abstract void drawObjects();

    /**
     * Deletes the renderer's shaders, buffers and textures.
     */
    public abstract void freeGLResources();

    /**
     * Draws the full-screen quad in mTriangleVerticesVignette; renderers that use it call it.
     */
    protected void drawVignette() {
    }

    protected void bindBuffers(FullModel model) {
        model.bindBuffers();
    }

    /**
     * Home-screen page offset, 0..1.
     */
    public void setXOffset(float offset) {
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glVersion = parseGlVersion(GLES20.glGetString(GLES20.GL_VERSION));
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        createShaders();
        loadModels();
        loadTextures();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        screenRatio = height > 0 ? (float) width / height : 1;
        Matrix.orthoM(mOrthoMatrix, 0, -1, 1, -1, 1, 2f, 250f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        drawObjects();
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * "OpenGL ES 3.1 ..." gives 3.1; anything unreadable counts as 2.0.
     */
    static float parseGlVersion(String version) {
        if (version != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("OpenGL ES (\\d+)\\.(\\d)")
                    .matcher(version);
            if (m.find()) {
                return Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2)) / 10f;
            }
        }
        return 2.0f;
    }

    public WallpaperService.Engine getEngine() {
        return mWallpaper == null ? null : mWallpaper.getEngine();
    }

    public GLLoader getGLLoader() {
        return glLoader;
    }

    protected int loadETC1Texture(String fileName) {
        return glLoader.loadETC1Texture(fileName);
    }

    /**
     * @param clamp clamp the texture at its edges instead of repeating it
     */
    protected int loadETC1Texture(String fileName, boolean clamp) {
        return glLoader.loadETC1Texture(fileName, clamp, false);
    }

    /**
     * @param clamp   clamp the texture at its edges instead of repeating it
     * @param mipmaps use the mip levels stored in the file
     */
    protected int loadETC1Texture(String fileName, boolean clamp, boolean mipmaps) {
        return glLoader.loadETC1Texture(fileName, clamp, mipmaps);
    }

    protected int loadETC1TextureWithMipmaps(String fileName, int levels) {
        return glLoader.loadETC1TextureWithMipmaps(fileName, levels);
    }

    public double clamp(double value, double min, double max) {
        return Math.max(Math.min(value, max), min);
    }

    /**
     * Matrix.rotateM without its allocations: rotates m in place by angle degrees about (x, y, z).
     */
    protected void rotateMatrix(float[] m, int offset, float angle, float x, float y, float z) {
        Matrix.setRotateM(tempMatrix, 0, angle, x, y, z);
        Matrix.multiplyMM(tempMatrix, 16, m, offset, tempMatrix, 0);
        System.arraycopy(tempMatrix, 16, m, offset, 16);
    }

    /**
     * Perspective projection with a vertical field of view of fovy degrees.
     */
    protected void setFOV(float[] matrix, float fovy, float aspect, float zNear, float zFar) {
        float fH = (float) Math.tan(fovy / 360.0 * Math.PI) * zNear;
        float fW = fH * aspect;
        Matrix.frustumM(matrix, 0, -fW, fW, -fH, fH, zNear, zFar);
    }

    public void setTexture2D(int n, int textureId, int uniformLocation) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + n);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uniformLocation, n);
    }

    public void unbindBuffers() {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    public void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    public float getScreenRatio() {
        return screenRatio;
    }

    public float[] getMVPMatrix() {
        return mMVPMatrix;
    }

    public float[] getProjectionMatrix() {
        return mProjMatrix;
    }

    public float[] getViewMatrix() {
        return mVMatrix;
    }

    public float[] getOrthoMatrix() {
        return mOrthoMatrix;
    }

    public float[] getModelMatrix() {
        return mMMatrix;
    }

    public Boolean isES2() {
        return glVersion >= 2.0f;
    }

    public Boolean isES3() {
        return glVersion >= 3.0f;
    }

    public Boolean isES30() {
        return glVersion >= 3.0f;
    }

    public Boolean isES31() {
        return glVersion >= 3.1f;
    }

    public Boolean isES32() {
        return glVersion >= 3.2f;
    }

    /**
     * Tells an ES 3 driver that the bound framebuffer's depth need not be kept.
     */
    public void invalidateDepthAttachment() {
        if (isES3()) {
            GLES30.glInvalidateFramebuffer(GLES20.GL_FRAMEBUFFER, 1,
                    new int[]{GLES20.GL_DEPTH_ATTACHMENT}, 0);
        }
    }

    /**
     * The same for the default framebuffer, whose depth buffer is named GL_DEPTH.
     */
    public void invalidateDepthDefault() {
        if (isES3()) {
            GLES30.glInvalidateFramebuffer(GLES20.GL_FRAMEBUFFER, 1, new int[]{GLES30.GL_DEPTH}, 0);
        }
    }

    /**
     * Model matrix: translated, scaled, then rotated about x, y and z by the rotation in
     * degrees; mMVPMatrix = projection * view * model.
     */
    public void calculateMVPMatrix(float translateX, float translateY, float translateZ,
                                   float rotateX, float rotateY, float rotateZ,
                                   float scaleX, float scaleY, float scaleZ) {
        Matrix.setIdentityM(mMMatrix, 0);
        Matrix.translateM(mMMatrix, 0, translateX, translateY, translateZ);
        Matrix.scaleM(mMMatrix, 0, scaleX, scaleY, scaleZ);
        rotateMatrix(mMMatrix, 0, rotateX, 1, 0, 0);
        rotateMatrix(mMMatrix, 0, rotateY, 0, 1, 0);
        rotateMatrix(mMMatrix, 0, rotateZ, 0, 0, 1);
        Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, mMMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVPMatrix, 0);
    }

    /**
     * A sprite at (x, y, z) that faces the camera: the view's rotation is dropped, then the sprite
     * is turned by angle degrees in the screen plane and scaled by zoom times its stretch.
     */
    public void calculateMVPMatrixForSprite(float x, float y, float z, float angle, float zoom,
                                            float stretchX, float stretchY) {
        Matrix.setIdentityM(mMMatrix, 0);
        Matrix.translateM(mMMatrix, 0, x, y, z);
        Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, mMMatrix, 0);
        for (int column = 0; column < 3; column++) {
            for (int row = 0; row < 3; row++) {
                mMVPMatrix[column * 4 + row] = column == row ? 1 : 0;
            }
        }
        rotateMatrix(mMVPMatrix, 0, angle, 0, 0, 1);
        Matrix.scaleM(mMVPMatrix, 0, zoom * stretchX, zoom * stretchY, zoom);
        Matrix.multiplyMM(tempMatrix, 0, mProjMatrix, 0, mMVPMatrix, 0);
        System.arraycopy(tempMatrix, 0, mMVPMatrix, 0, 16);
    }
}
