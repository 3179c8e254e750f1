/*
 * A view that fills its whole drawing rectangle with one fixed color, so its size in the layout
 * decides the line or block it draws. The Rect and Paint are created on the first draw and reused
 * on later draws.
 */
package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DividingLineView extends View {
    private Rect rect;
    private Paint paint;
    public static ChangeQuickRedirect changeQuickRedirect;
    public DividingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DividingLineView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 1718, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        super.onDraw(canvas);
        if (rect == null) {
            rect = new Rect();
        }
        // getDrawingRect covers the visible area including scroll offsets, so the fill always
        // matches what is on screen.
        getDrawingRect(rect);
        if (paint == null) {
            paint = new Paint();
        }
        // Color and fill style are applied again on every draw, so the paint holds no state from
        // earlier frames.
        paint.setColor(-1714301996);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);
    }
}
