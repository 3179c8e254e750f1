package ctrip.base.ui.gallery;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws its text at a given pixel size, centred on the line's vertical middle rather than on the
 * baseline, e.g. the "/" and total after the page number of the gallery.
 */
public class VerticalCenterSpan extends ReplacementSpan {
    private final float mTextSize;

    public VerticalCenterSpan(float textSizePx) {
        this.mTextSize = textSizePx;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint p = sizedPaint(paint);
        return (int) p.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint p = sizedPaint(paint);
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
        // Baseline that puts the text's middle on the middle of the line box.
        float baseline = (top + bottom) / 2f - (fm.descent + fm.ascent) / 2f;
        canvas.drawText(text, start, end, x, baseline, p);
    }

    private Paint sizedPaint(Paint paint) {
        Paint p = new Paint(paint);
        p.setTextSize(mTextSize);
        return p;
    }
}
