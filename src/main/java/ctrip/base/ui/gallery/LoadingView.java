/*
 * Draws a white 270-degree arc, one dp thick, that turns 5 degrees further on each draw and
 * requests the next draw itself, so it spins for as long as it is drawn. Every constructor calls
 * init to set up the Paint. onDraw advances the rotation, and setProgress stores a fraction that
 * onDraw clamps into 0..1.
 */
package ctrip.base.ui.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.pic.album.utils.DensityUtils;

public class LoadingView extends View {
   private Paint paint;
   private int strokeWidth = 0;
   /**
    * The current rotation in degrees, kept within 0..355 by onDraw.
    */
   private int degress = 0;
   private float progress;
   public static ChangeQuickRedirect changeQuickRedirect;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32295, new Class[0]).isSupported) {
            return;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        strokeWidth = DensityUtils.dp2px(getContext(), 1);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 32296, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        super.onDraw(canvas);
        // Integer division halves the stroke, so 3 px gives 1. The arc's box is inset by this
        // amount so the stroke is not cut off at the view's edges.
        float rectWidth = strokeWidth / 2;
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        canvas.save();
        canvas.rotate(degress, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        // The angle advances after the rotate, so each frame draws the previous angle; the modulo
        // wraps 355 back to 0.
        degress = (degress + 5) % 360;
        canvas.drawArc(rectWidth, rectWidth, getMeasuredWidth() - rectWidth, getMeasuredHeight() - rectWidth, 0, 270, false, paint);
        canvas.restore();
        // Requests another frame at once, so the spinner animates without any timer.
        postInvalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
