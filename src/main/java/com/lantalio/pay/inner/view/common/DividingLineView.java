/*
 * Fills the view's whole drawing area with a solid light grey, so the line's thickness and length
 * come only from the size given in layout.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分割线（颜色固定为浅灰色 0xEEEEEE）
 */
public class DividingLineView extends View {

    private Rect mRect;
    private Paint mPaint;

    public DividingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DividingLineView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rect and Paint are created on the first draw and reused, so later frames allocate
        // nothing.
        if (mRect == null) {
            mRect = new Rect();
        }

        getDrawingRect(mRect);// 获取矩形对象
        if (mPaint == null) {
            mPaint = new Paint();
        }
        // The leading ff alpha byte makes the grey fully opaque.
        mPaint.setColor(0xffeeeeee);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(mRect, mPaint);
    }
}
