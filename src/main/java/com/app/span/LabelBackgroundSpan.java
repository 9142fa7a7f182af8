/*
 * Replaces a run of text with a label whose width is the measured text plus 4dp of padding on each
 * side. draw paints the rounded background from the font's ascent to its descent around the
 * baseline, then draws the text inset by that padding.
 */
package com.app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.app.util.DisplayHelper;

/**
 * Draws its text as a label: text in textColor on a rounded background of bgColor with radiusDp
 * corners.
 */
public class LabelBackgroundSpan extends ReplacementSpan {
    private final int bgColor;
    private final int radius;
    private final int textColor;
    private final int padding = DisplayHelper.dp2px(4);

    public LabelBackgroundSpan(int bgColor, int radiusDp, int textColor) {
        this.bgColor = bgColor;
        this.radius = DisplayHelper.dp2px(radiusDp);
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Rounded text width plus both paddings. For example, 50.4px of text at density 2 gives 50
        // + 2 × 8 = 66px, and draw reuses this width for the background.
        return Math.round(paint.measureText(text, start, end)) + 2 * padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        Paint.FontMetrics fm = paint.getFontMetrics();
        RectF rect = new RectF(x, y + fm.ascent, x + getSize(paint, text, start, end, null), y + fm.descent);
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        // Puts back the caller's colour, because the same Paint goes on to draw the rest of the
        // line.
        paint.setColor(color);
    }
}
