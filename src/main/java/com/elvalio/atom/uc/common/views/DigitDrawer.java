/*
 * Paints one tile into the RectF it is given. draw does nothing until both setRect and setText
 * have been called. The paints keep colour and size between draws, and isDigit decides whether a
 * rounded background goes behind the text.
 */
package com.elvalio.atom.uc.common.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws one character of a MoneyView in its tile: a digit on a rounded background of bgColor,
 * a separator (comma) as plain text, both centred in the tile.
 */
public class DigitDrawer {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect;
    private String text;
    private boolean isDigit = true;

    public DigitDrawer() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setIsDigit(boolean isDigit) {
        this.isDigit = isDigit;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(size);
    }

    public void draw(Canvas canvas) {
        if (rect == null || text == null) {
            return;
        }
        if (isDigit) {
            // The corner radius is a sixth of the tile width, e.g. a 30px tile gets 5px corners.
            float radius = rect.width() / 6f;
            canvas.drawRoundRect(rect, radius, radius, bgPaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so this centres the glyphs vertically. E.g. ascent -20 and descent 5
        // give a baseline of centerY + 7.5.
        float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, rect.centerX(), baseline, textPaint);
    }
}
