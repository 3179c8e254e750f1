/*
 * Image span that can center its drawable on the middle of the text line instead of using the
 * platform baseline or bottom alignment. When built with ALIGN_MIDDLE, draw computes the vertical
 * midpoint of the line from the paint's font metrics and offsets the drawable by half its height.
 * Every other alignment falls back to ImageSpan's own drawing. getSize caches the span width in
 * mWidth. A flag lets callers keep the image from changing the line's font metrics.
 */
package ctrip.android.pay.foundation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MiddleImageSpan extends ImageSpan {
    /**
     * Pass this as verticalAlignment to the constructor; draw compares mVerticalAlignment against
     * the same -100 value.
     */
    public static final int ALIGN_MIDDLE = -100;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * When true, getSize takes its width from the drawable bounds and leaves the caller's
     * FontMetricsInt untouched, so the image does not change line height.
     */
    private boolean mAvoidSuperChangeFontMetrics;
    /**
     * Last width returned by getSize; it is reused when the drawable is null, and it stays 0 if no
     * width has been computed yet.
     */
    private int mWidth;

    public MiddleImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
        this.mAvoidSuperChangeFontMetrics = false;
    }

    @Override // android.text.style.ImageSpan, android.text.style.DynamicDrawableSpan, android.text.style.ReplacementSpan
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Object[] args = {canvas, text, new Integer(start), new Integer(end), new Float(x), new Integer(top), new Integer(y), new Integer(bottom), paint};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[9];
        paramTypes[0] = Canvas.class;
        paramTypes[1] = CharSequence.class;
        Class intType = Integer.TYPE;
        paramTypes[2] = intType;
        paramTypes[3] = intType;
        Class floatType = Float.TYPE;
        paramTypes[4] = floatType;
        paramTypes[5] = intType;
        paramTypes[6] = intType;
        paramTypes[7] = intType;
        paramTypes[8] = Paint.class;
        if (PatchProxy.proxy(args, this, redirect, false, 19043, paramTypes).isSupported) {
            return;
        }
        if (this.mVerticalAlignment == -100) {
            // Center the drawable vertically on the text line
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            int descent = fontMetricsInt.descent;
            canvas.save();
            // The first term is the midpoint of the line's ascent and descent, and half the
            // drawable's bottom is subtracted from it. For example, with y=100, ascent=-40,
            // descent=10 and bounds.bottom=30: (110+100-40)/2 = 85, then 85-15 = 70, so the image
            // spans 70 to 100 and is centered on 85. Integer division truncates odd sums.
            canvas.translate(x, ((((descent + y) + y) + fontMetricsInt.ascent) / 2) - (drawable.getBounds().bottom / 2));
            drawable.draw(canvas);
            canvas.restore();
            return;
        }
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }

    @Override // android.text.style.ImageSpan, android.text.style.DynamicDrawableSpan, android.text.style.ReplacementSpan
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Object[] args = {paint, text, new Integer(start), new Integer(end), fontMetricsInt};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[5];
        paramTypes[0] = Paint.class;
        paramTypes[1] = CharSequence.class;
        paramTypes[2] = Integer.TYPE;
        paramTypes[3] = Integer.TYPE;
        paramTypes[4] = Paint.FontMetricsInt.class;
        PatchProxyResult proxy = PatchProxy.proxy(args, this, redirect, false, 19042, paramTypes);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return this.mWidth;
        }
        if (this.mAvoidSuperChangeFontMetrics) {
            this.mWidth = drawable.getBounds().right;
        } else {
            // DynamicDrawableSpan.getSize widens the supplied font metrics to fit the drawable's
            // height before returning its width.
            this.mWidth = super.getSize(paint, text, start, end, fontMetricsInt);
        }
        return this.mWidth;
    }

    public void setAvoidSuperChangeFontMetrics(boolean avoidSuperChangeFontMetrics) {
        this.mAvoidSuperChangeFontMetrics = avoidSuperChangeFontMetrics;
    }
}
