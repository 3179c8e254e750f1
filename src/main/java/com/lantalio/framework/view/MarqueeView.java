package com.lantalio.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The moving ground line under the loading animal: short dashes that scroll from right to left
 * while the view is shown. The scroll speed is raised by {@link LoadingView} as loading takes
 * longer.
 */
public class MarqueeView extends View {

    private static final long FRAME_DELAY_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dashWidth;
    private final float gapWidth;
    /** Scroll distance per frame, in pixels. */
    private float speed;
    private float offset = 0;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dashWidth = 12 * density;
        gapWidth = 8 * density;
        speed = 2 * density;
        paint.setColor(0xffcccccc);
        paint.setStrokeWidth(2 * density);
    }

    /** Sets the scroll distance per frame in pixels. */
    public void setSpeed(float pxPerFrame) {
        speed = pxPerFrame;
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minHeight = (int) (paint.getStrokeWidth() * 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(minHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float period = dashWidth + gapWidth;
        for (float x = -offset; x < getWidth(); x += period) {
            canvas.drawLine(x, y, x + dashWidth, y, paint);
        }
        if (isShown()) {
            offset = (offset + speed) % period;
            postInvalidateDelayed(FRAME_DELAY_MS);
        }
    }
}
