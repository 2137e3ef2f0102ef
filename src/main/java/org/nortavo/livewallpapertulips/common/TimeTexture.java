package org.nortavo.livewallpapertulips.common;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.text.SimpleDateFormat;

/**
 * Generates time texture
 * <p/>
 * Time can be rendered in 12h or 24h format
 */
public class TimeTexture extends DateTimeTexture {

    //current time format
    public TimeFormat timeFormat = TimeFormat.Time24h;

    //current font style
    public Typeface typeface = Typeface.DEFAULT_BOLD;

    /**
     * Both formats are computed on every render, and timeFormat picks which one is drawn.
     */
    final SimpleDateFormat formatTime24h = new SimpleDateFormat("HH:mm");

    @Override
    protected void renderText() {
        //draw date string
        String dateString = formatTime12h.format(calendar.getTime());

        //calculate date string for 24h format
        String timeString24h = formatTime24h.format(calendar.getTime());

        //depending on settings, set that text
        dateString = timeFormat == TimeFormat.Time12h ? dateString : timeString24h;

        Paint p = new Paint();
        BlurMaskFilter maskFilter = new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL);
        Rect bounds = new Rect();

        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.FILL);
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(typeface);

        // Clearing to transparent keeps the previous time's pixels out of the new texture.
        bitmap.eraseColor(Color.TRANSPARENT);

        // The text is 84% of the bitmap height, e.g. 53.76 px for a 64 px bitmap.
        p.setTextSize(bitmap.getHeight() * 0.84f);
        // The measured ink bounds centre the string. The baseline sits at half the height plus
        // half the text height.
        p.getTextBounds(dateString, 0, dateString.length(), bounds);

        // blurred dark shadow first, then sharp white text on top
        p.setColor(Color.BLACK);
        p.setMaskFilter(maskFilter);
        canvas.drawText(dateString, bitmap.getWidth() / 2f - bounds.width() / 2f,
                bitmap.getHeight() / 2f + bounds.height() / 2f, p);
        p.setColor(Color.WHITE);
        // The mask filter is removed so the second pass is drawn sharp over the blurred shadow.
        p.setMaskFilter(null);
        canvas.drawText(dateString, bitmap.getWidth() / 2f - bounds.width() / 2f,
                bitmap.getHeight() / 2f + bounds.height() / 2f, p);
    }
}
