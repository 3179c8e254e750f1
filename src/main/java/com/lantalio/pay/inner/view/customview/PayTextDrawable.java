/*
 * Draws a string as a small label: a rounded rectangle filled with a background color, with the
 * text on top, sized from the text and the padding. Every full constructor stores the colors,
 * corner and paddings and then calls setTextSize, which sets the paint size and recomputes width,
 * height and baseline. The shorter constructors chain down with defaults of 12 dp text, white
 * text, 4 dp corners and 2 dp padding. draw fills whatever bounds are set, while getIntrinsicWidth
 * and getIntrinsicHeight report the measured size.
 */
package com.lantalio.pay.inner.view.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.lantalio.framework.utils.BitmapHelper;

public class PayTextDrawable extends ColorDrawable {

    private final int mColor;
    /**
     * The box and the text share one paint, and its color is switched between the two draws.
     */
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final String mString;
    private final float mCorner;
    private final int mVertiPadding;
    private final int mHoriPadding;
    private final int mTextColor;

    private float width = 0;
    private float height = 0;
    
    private float mBaseLine;
    
    public PayTextDrawable(int color, String string, float size, int textColor, float corner,int padding)
    {
        super(color);
        mColor = color;
        mString = string;
        mCorner = corner;
        mVertiPadding = padding;
        mHoriPadding = padding;
        mTextColor = textColor;
        setTextSize(size);
    }
    
    public PayTextDrawable(int color, String string, float size, int textColor, float corner,int padding_hori,int padding_verti)
    {
        super(color);
        mColor = color;
        mString = string;
        mCorner = corner;
        mHoriPadding = padding_hori;
        mVertiPadding = padding_verti;
        mTextColor = textColor;
        setTextSize(size);
    }

    public PayTextDrawable(int color, String string, float size, int textColor, float corner,int padding, Paint.Style style)
    {
        super(color);
        mColor = color;
        mString = string;
        mCorner = corner;
        mVertiPadding = padding;
        mHoriPadding = padding;
        mTextColor = textColor;
        setTextSize(size);
        // The style applies to both the rectangle and the text because they share this paint;
        // STROKE, for instance, outlines both.
        mPaint.setStyle(style);
    }
    
    public PayTextDrawable(int color, String string)
    {
        this(color, string, BitmapHelper.dip2px(12.0F));
    }

    public PayTextDrawable(int color, String string, float size)
    {
        this(color, string, size, 0xffffffff);
    }

    public PayTextDrawable(int color, String string, float size, int textColor)
    {
        this(color, string, size, textColor, BitmapHelper.dip2px(4.0F));
    }
    
    public PayTextDrawable(int color, String string, float size, int textColor, float corner)
    {
        this(color, string, size, textColor, corner, BitmapHelper.dip2px(2.0F));
    }

    private void calcBounds(String string)
    {
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // ascent is negative, so its negation is the distance from the top of the text to its
        // baseline.
        mBaseLine = -fontMetrics.ascent;
        // Example: an ascent of -11, a descent of 3 and a padding of 2 give a height of 14 + 4 =
        // 18 px.
        height = fontMetrics.descent - fontMetrics.ascent + mVertiPadding * 2;
        // An empty or null string is measured as "x", so the intrinsic size stays nonzero even
        // though draw paints nothing for it.
        width = mPaint.measureText(TextUtils.isEmpty(string) ? "x" : string) + mHoriPadding * 2;
    }

    public void setTextSize(float size)
    {
        mPaint.setTextSize(size);
        calcBounds(mString);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // With an empty string nothing is drawn, not even the background.
        if (!TextUtils.isEmpty(mString))
        {
            mPaint.setColor(mColor);
            canvas.drawRoundRect(new RectF(getBounds()), mCorner, mCorner,
                    mPaint);
            mPaint.setColor(mTextColor);
            // The text starts one horizontal padding in from the left; with a baseline of 11 and a
            // padding of 2 it sits at top + 13.
            canvas.drawText(mString, getBounds().left + mHoriPadding,mBaseLine + mVertiPadding + getBounds().top,  mPaint);
        }
    }

    @Override
    public int getIntrinsicHeight()
    {
        // Rounds up so the text fits; a height of 17.3 reports 18.
        return (int) Math.ceil(height);
    }

    @Override
    public int getIntrinsicWidth()
    {
        return (int) Math.ceil(width);
    }
}
