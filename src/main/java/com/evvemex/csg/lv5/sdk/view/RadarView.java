package com.evvemex.csg.lv5.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar sweep shown over the face frame while the liveness result is being computed: a light
 * sector turns around the frame centre at the set speed while scanning is on.
 */
public class RadarView extends View {
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int centerY = -1;
    private int speed = 3;
    private boolean scanning;
    private float angle;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sweepPaint.setColor(Color.argb(90, 255, 255, 255));
        sweepPaint.setStyle(Paint.Style.FILL);
    }

    /** Vertical centre of the sweep in px; a negative value centres it in the view. */
    public void setCenterYParam(int centerY) {
        this.centerY = centerY;
        invalidate();
    }

    /** Degrees the sweep turns per frame. */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /** Starts or stops the sweep. */
    public void setScaning(boolean scanning) {
        this.scanning = scanning;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!scanning) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = centerY >= 0 ? centerY : getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, angle, 45, true, sweepPaint);
        angle = (angle + speed) % 360;
        postInvalidateOnAnimation();
    }
}
