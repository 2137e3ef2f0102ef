/*
 * Draws a small textured square over the scene through an orthographic projection with alpha
 * blending. initialize must run before drawOverlay, because it fills the interleaved vertex buffer
 * that drawOverlay reads and loads the texture through the renderer's GL loader; setTexture can
 * swap the texture afterwards.
 */
package org.nortavo.livewallpapertulips.common;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.nortavo.livewallpapertulips.common.shaders.IDiffuseShader;

public class SettingsOverlay extends Overlay {

    public static final float SIZE = 0.045f;

    private final float[] mOrthoMatrix = new float[16];

    private FloatBuffer trianglesQuad;

    private int textureId;

    public SettingsOverlay(RendererWithExposedMethods renderer) {
        super(renderer);
    }

    public void setTexture(int textureId) {
        this.textureId = textureId;
    }

    public void initialize(String path) {
        initializeOverlay();
        textureId = renderer.getGLLoader().loadTexture(path, true);
    }

    public void initialize() {
        initialize("textures/settings.png");
    }

    public void drawOverlay(IDiffuseShader currentShader) {
        float ratio = renderer.getScreenRatio();

        // The vertical range of -1.5 to 0.5 puts the origin, where the quad is centred, three
        // quarters of the way up the screen; the quad's z of -5 lies inside the 2 to 250 depth
        // range.
        Matrix.orthoM(mOrthoMatrix, 0, -ratio, ratio, -1.5f, 0.5f, 2f, 250f);

        renderer.unbindBuffers();

        currentShader.use();

        renderer.setTexture2D(0, textureId, currentShader.getSTexture());

        //enable blending to show transparency
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        //use from vertex buffer
        trianglesQuad.position(0);
        // Each vertex holds five floats (x, y, z, u, v), so the stride is 20 bytes; position 0
        // feeds positions and position 3 below feeds texture coordinates.
        GLES20.glVertexAttribPointer(currentShader.getRm_Vertex(), 3,
                GLES20.GL_FLOAT, false, 20, trianglesQuad);

        //use from vertex buffer
        trianglesQuad.position(3);
        GLES20.glEnableVertexAttribArray(currentShader.getRm_Vertex());
        GLES20.glVertexAttribPointer(currentShader.getRm_TexCoord0(), 2,
                GLES20.GL_FLOAT, false, 20, trianglesQuad);
        GLES20.glEnableVertexAttribArray(currentShader.getRm_TexCoord0());

        GLES20.glUniformMatrix4fv(currentShader.getView_proj_matrix(), 1, false, mOrthoMatrix,
                0);

        //draw overlay
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Blending is switched off again so later draws are not blended unless they enable it.
        GLES20.glDisable(GLES20.GL_BLEND);

        renderer.checkGlError("drawOverlay");
    }

    private void initializeOverlay() {
        //building overlay triangles' data
        float[] overlay = new float[]{
                -SIZE, -SIZE, -5f, 0f, 0f,
                SIZE, -SIZE, -5f, 1f, 0f,
                -SIZE, SIZE, -5f, 0f, 1f,
                SIZE, SIZE, -5f, 1f, 1f
        };

        // Four vertices of five 4-byte floats; direct, native-order storage lets GL read it.
        trianglesQuad = ByteBuffer.allocateDirect(20 * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        trianglesQuad.put(overlay).position(0);
    }


}
