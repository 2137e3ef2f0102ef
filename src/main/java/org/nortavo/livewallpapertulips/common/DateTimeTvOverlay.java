package org.nortavo.livewallpapertulips.common;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.SimpleDateFormat;

import org.nortavo.livewallpapertulips.common.shaders.IDiffuseShader;

/**
 * Draws today's date as a line of text near the bottom centre of the screen, over the vignette
 * that darkens the bottom of the scene.
 */
public class DateTimeTvOverlay extends Overlay {

    public static final int TEXTURE_WIDTH = 512;
    public static final int TEXTURE_HEIGHT = 64;

    /**
     * Half the quad width in portrait, where the visible x range is -ratio..ratio, as a part of
     * ratio. Landscape uses the width it would get at ratio 1.
     */
    private static final float HALF_WIDTH = 0.8f;

    /**
     * Centre of the quad in y, where the visible y range is -1..1.
     */
    private static final float CENTER_Y = -0.8f;

    private final float[] mOrthoMatrix = new float[16];
    private final float[] mModelMatrix = new float[16];
    private final float[] mMVPMatrix = new float[16];

    private FloatBuffer trianglesQuad;

    private DateTexture dateTexture;

    public DateTimeTvOverlay(RendererWithExposedMethods renderer) {
        super(renderer);
    }

    /**
     * Builds the quad and the date texture. Must run on the GL thread, again after the GL context
     * is recreated.
     */
    public void initialize() {
        initializeOverlay();

        dateTexture = new DateTexture();
        dateTexture.initialize(TEXTURE_WIDTH, TEXTURE_HEIGHT);
        dateTexture.update(true);
    }

    public void drawDateOverlay(IDiffuseShader currentShader) {
        //re-renders the date only when the minute changed
        dateTexture.update();

        float ratio = renderer.getScreenRatio();

        // The visible area is -ratio..ratio in x and -1..1 in y. The quad's z of -5 lies between
        // the near plane at 2 and the far plane at 250.
        Matrix.orthoM(mOrthoMatrix, 0, -ratio, ratio, -1f, 1f, 2f, 250f);

        // The unit quad is scaled to the texture's aspect and moved near the bottom centre.
        float halfWidth = HALF_WIDTH * Math.min(ratio, 1f);
        float halfHeight = halfWidth * TEXTURE_HEIGHT / TEXTURE_WIDTH;
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.translateM(mModelMatrix, 0, 0f, CENTER_Y, 0f);
        Matrix.scaleM(mModelMatrix, 0, halfWidth, halfHeight, 1f);
        Matrix.multiplyMM(mMVPMatrix, 0, mOrthoMatrix, 0, mModelMatrix, 0);

        renderer.unbindBuffers();

        currentShader.use();

        renderer.setTexture2D(0, dateTexture.getTextureId(), currentShader.getSTexture());

        //enable blending to show transparency
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        //use from vertex buffer
        trianglesQuad.position(0);
        GLES20.glVertexAttribPointer(currentShader.getRm_Vertex(), 3,
                GLES20.GL_FLOAT, false, 20, trianglesQuad);
        GLES20.glEnableVertexAttribArray(currentShader.getRm_Vertex());

        //use from vertex buffer
        trianglesQuad.position(3);
        GLES20.glVertexAttribPointer(currentShader.getRm_TexCoord0(), 2,
                GLES20.GL_FLOAT, false, 20, trianglesQuad);
        GLES20.glEnableVertexAttribArray(currentShader.getRm_TexCoord0());

        GLES20.glUniformMatrix4fv(currentShader.getView_proj_matrix(), 1, false, mMVPMatrix, 0);

        //draw overlay
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisable(GLES20.GL_BLEND);

        renderer.checkGlError("drawDateOverlay");
    }

    /**
     * Unit quad from -1 to 1, vertex order bottom-left, bottom-right, top-left, top-right for a
     * GL_TRIANGLE_STRIP. The bitmap's first row is uploaded as v = 0, so v is 0 at the top to
     * show the text upright.
     */
    private void initializeOverlay() {
        //building overlay triangles' data
        float[] overlay = new float[]{
                -1f, -1f, -5f, 0f, 1f,
                1f, -1f, -5f, 1f, 1f,
                -1f, 1f, -5f, 0f, 0f,
                1f, 1f, -5f, 1f, 0f
        };

        trianglesQuad = ByteBuffer.allocateDirect(overlay.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        trianglesQuad.put(overlay).position(0);
    }

    /**
     * Renders today's date, e.g. "Monday, 3 March" in the default locale, centred in white over
     * a blurred dark shadow.
     */
    private static class DateTexture extends DateTimeTexture {

        final SimpleDateFormat formatDate = new SimpleDateFormat("EEEE, d MMMM");

        @Override
        protected void renderText() {
            String dateString = formatDate.format(calendar.getTime());

            Paint p = new Paint();
            BlurMaskFilter maskFilter = new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL);
            Rect bounds = new Rect();

            p.setStyle(Paint.Style.FILL);
            p.setFlags(Paint.ANTI_ALIAS_FLAG);
            p.setTypeface(Typeface.DEFAULT_BOLD);

            // Clearing to transparent keeps the previous date's pixels out of the new texture.
            bitmap.eraseColor(Color.TRANSPARENT);

            p.setTextSize(bitmap.getHeight() * 0.7f);
            // Long dates are shrunk to fit 90% of the width, leaving room for the shadow's blur.
            float maxWidth = bitmap.getWidth() * 0.9f;
            float textWidth = p.measureText(dateString);
            if (textWidth > maxWidth) {
                p.setTextSize(p.getTextSize() * maxWidth / textWidth);
            }
            // The measured ink bounds centre the string.
            p.getTextBounds(dateString, 0, dateString.length(), bounds);
            float x = bitmap.getWidth() / 2f - bounds.exactCenterX();
            float y = bitmap.getHeight() / 2f - bounds.exactCenterY();

            // blurred dark shadow first, then sharp white text on top
            p.setColor(Color.BLACK);
            p.setMaskFilter(maskFilter);
            canvas.drawText(dateString, x, y, p);
            p.setColor(Color.WHITE);
            p.setMaskFilter(null);
            canvas.drawText(dateString, x, y, p);
        }
    }
}
