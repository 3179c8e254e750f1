package ctrip.base.ui.gallery;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws its text at a given pixel size and moves it down so it sits on the middle of the line
 * instead of the baseline, e.g. the "/12" after a larger page number.
 */
public class TextSizeSpan extends MetricAffectingSpan {
    private final int mTextSize;

    public TextSizeSpan(int textSizePx) {
        this.mTextSize = textSizePx;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        Paint.FontMetrics before = paint.getFontMetrics();
        float oldCenter = (before.ascent + before.descent) / 2;
        paint.setTextSize(mTextSize);
        Paint.FontMetrics after = paint.getFontMetrics();
        float newCenter = (after.ascent + after.descent) / 2;
        paint.baselineShift += (int) (oldCenter - newCenter) / 2;
    }
}
