package org.nortavo.livewallpapertulips.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Base class for textures that show the current date or time.
 * <p/>
 * Subclasses draw their text into bitmap through canvas in renderText, using calendar, which is
 * set to the current time before every render. The bitmap is then uploaded into the GL texture.
 * Texture calls must run on the GL thread.
 */
public abstract class DateTimeTexture {

    //bitmap the text is drawn into, uploaded into the texture after each render
    protected Bitmap bitmap;

    //canvas drawing into bitmap
    protected Canvas canvas;

    //time of the last render
    protected Calendar calendar = Calendar.getInstance();

    //12h time format, e.g. 9:05
    protected final SimpleDateFormat formatTime12h = new SimpleDateFormat("h:mm");

    private int textureId;

    /**
     * Minute (milliseconds since the epoch divided by 60000) of the last render, or -1 when
     * nothing has been rendered into the current bitmap yet.
     */
    private long lastRenderedMinute = -1;

    /**
     * Draws the text for the time in calendar into bitmap.
     */
    protected abstract void renderText();

    /**
     * Creates the bitmap, its canvas and the GL texture. Call it again after the GL context is
     * recreated, then update(true) to fill the new texture.
     */
    public void initialize(int width, int height) {
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // the new texture is empty, so the next update() renders even within the same minute
        lastRenderedMinute = -1;
    }

    /**
     * Re-renders the texture only when the shown text can have changed, that is when the minute
     * is not the one of the last render.
     */
    public void update() {
        update(false);
    }

    /**
     * @param force true to re-render even when the minute has not changed, e.g. after the time
     *              format or the font was changed
     */
    public void update(boolean force) {
        // nothing to draw into before initialize
        if (bitmap == null) {
            return;
        }

        long now = System.currentTimeMillis();
        long minute = now / 60000L;
        if (!force && minute == lastRenderedMinute) {
            return;
        }

        calendar.setTimeInMillis(now);
        renderText();
        lastRenderedMinute = minute;

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    public int getTextureId() {
        return textureId;
    }
}
