/*
 * Fills its whole drawing area with a semi-transparent grey, so the size it gets from layout sets
 * the line's length and thickness. The rect and paint are created on the first draw and reused on
 * later draws.
 */
package com.elvalio.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DividingLineView extends View {

    public static ChangeQuickRedirect changeQuickRedirect;


    private Rect mDrawingRect;
    private Paint mPaint;

    public DividingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DividingLineView(Context context) {
        super(context);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // When PatchProxy reports the call as supported, the redirected code replaces the drawing
        // and nothing below runs.
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 4778, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        super.onDraw(canvas);
        if (mDrawingRect == null) {
            mDrawingRect = new Rect();
        }

        // The rect is filled with the view's visible bounds, which include its scroll offset, so
        // the fill covers whatever part of the view is on screen.
        getDrawingRect(mDrawingRect);
        if (mPaint == null) {
            mPaint = new Paint();
        }

        // The colour is ARGB: alpha 0x99 out of 0xFF makes the grey about 60% opaque.
        mPaint.setColor(0x99D1D3D4);
        mPaint.setStyle(Paint.Style.FILL);

        canvas.drawRect(mDrawingRect, mPaint);
    }
}
