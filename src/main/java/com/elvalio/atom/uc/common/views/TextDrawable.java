/*
 * Draws one string centred in its bounds, using an anti-aliased fill paint that is white by
 * default. The chainable setters change the font, colour, text, text size and an optional fixed
 * width and height. Each value left at -1 is worked out from the bounds at draw time.
 * getIntrinsicWidth and getIntrinsicHeight report the fixed size, so they return -1 until
 * setWidthHeight is called.
 */
package com.elvalio.atom.uc.common.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 通过文字生成的drawable
 *
 */
public class TextDrawable extends Drawable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String text;
    private final Paint textPaint;
    /**
     * -1 means unset: draw falls back to the bounds, and the intrinsic size reports -1.
     */
    private int width = -1;
    private int height = -1;
    private int textSize = -1;

    public TextDrawable(String text) {
        this.text = text;
        this.textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public TextDrawable(String text, Typeface fontFamily) {
        this(text);
        textPaint.setTypeface(fontFamily);
    }

    public TextDrawable setFont(Typeface typeface) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{typeface}, this, changeQuickRedirect, false, 1735, new Class[]{Typeface.class});
        if (proxy.isSupported) {
            return (TextDrawable) proxy.result;
        }
        textPaint.setTypeface(typeface);
        return this;
    }

    public TextDrawable setText(String text) {
        this.text = text;
        return this;
    }

    public TextDrawable setTextColor(int color) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 1734, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return (TextDrawable) proxy.result;
        }
        textPaint.setColor(color);
        return this;
    }

    /**
     * The fixed size replaces the bounds for centring in draw, and is also reported as the
     * intrinsic size.
     */
    public TextDrawable setWidthHeight(int width, int fixH) {
        this.width = width;
        this.height = fixH;
        return this;
    }

    public TextDrawable setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public String getText() {
        return this.text;
    }

    public int getTextSize() {
        return this.textSize;
    }

    @Override
    public void draw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 1736, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        Rect bounds = getBounds();
        int count = canvas.save();

        // Moving the origin to the bounds' corner lets the centring below use local coordinates
        // that start at zero.
        canvas.translate(bounds.left, bounds.top);

        int width = this.width < 0 ? bounds.width() : this.width;
        int height = this.height < 0 ? bounds.height() : this.height;

        // without an explicit text size, use the smaller side
        textPaint.setTextSize(this.textSize < 0 ? Math.min(width, height) : this.textSize);
        // Ascent is negative and descent positive, so the sum is negative for usual fonts; the y
        // below is the baseline. For example, height 60, ascent -45 and descent 12 give a sum of
        // -33 and y = 30 + 16.5 = 46.5. With bounds of 100x60 and no text size set, the size used
        // is 60.
        float lineHeight = textPaint.descent() + textPaint.ascent();

        // center the text vertically
        float y = height / 2f - lineHeight / 2;

        // x is half the width because the paint's text alignment is CENTER.
        canvas.drawText(this.text, width / 2f, y, this.textPaint);

        // Undoes the translate, so the canvas returns to its state before this draw.
        canvas.restoreToCount(count);
    }

    @Override
    public void setAlpha(int alpha) {
        if (PatchProxy.proxy(new Object[]{new Integer(alpha)}, this, changeQuickRedirect, false, 1737, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (PatchProxy.proxy(new Object[]{cf}, this, changeQuickRedirect, false, 1738, new Class[]{ColorFilter.class}).isSupported) {
            return;
        }
        textPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Only the glyph pixels are painted and the rest stays see-through, hence translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
