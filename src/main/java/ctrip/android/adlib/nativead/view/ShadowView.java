/*
 * Draws a filled rounded rectangle over the whole view with a soft black shadow around it, using
 * the color, shadow opacity and corner radius set through its setters.
 */
package ctrip.android.adlib.nativead.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShadowView extends View {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shadow opacity as a percent from 0 to 100; onDraw scales it to 0–255.
     */
    private int alpha = 100;
    /**
     * -1 is opaque white, which the rectangle uses until setBgColor is called.
     */
    private int bgColor = -1;
    private final int shadow = 10;
    private int shadowRadius;

    public ShadowView(Context context) {
        super(context);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 6211, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        super.onDraw(canvas);
        // Flag 1 turns on anti-aliasing, so the rounded corners are smoothed.
        Paint paint = new Paint(1);
        paint.setColor(this.bgColor != -1 ? this.bgColor : -1);
        paint.setStyle(Paint.Style.FILL);
        // The blur is 10 with no offset, so the shadow spreads evenly on all sides; alpha 50 gives
        // (50 / 100) * 255 = 127.5, which is cut to 127.
        paint.setShadowLayer(10.0f, 0.0f, 0.0f, Color.argb((int) ((((float) this.alpha) / 100.0f) * 255.0f), 0, 0, 0));
        Rect localRect = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(localRect.left, localRect.top, localRect.right, localRect.bottom, (float) this.shadowRadius, (float) this.shadowRadius, paint);
    }

    /**
     * The setters do not request a redraw; a new value shows on the next onDraw.
     */
    public void setBgColor(int color) {
        this.bgColor = color;
    }

    public void setShadowAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setShadowRadius(int radius) {
        this.shadowRadius = radius;
    }
}
