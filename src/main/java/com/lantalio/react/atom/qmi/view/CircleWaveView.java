package com.lantalio.react.atom.qmi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Ring animation behind the microphone while it listens: circles grow from the center to the
 * view's edge and fade out, a new one starting at a fixed interval.
 */
public class CircleWaveView extends View {

    private static final int WAVE_COLOR = 0xff1ba9ba;
    private static final long FRAME_DELAY_MS = 16;
    /** Time one ring takes from the center to the edge. */
    private static final long WAVE_DURATION_MS = 1500;
    /** Rings running at the same time, evenly spaced in time. */
    private static final int WAVE_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running = false;
    private long startTime;

    public CircleWaveView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(WAVE_COLOR);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        long elapsed = System.currentTimeMillis() - startTime;
        for (int i = 0; i < WAVE_COUNT; i++) {
            long t = elapsed - i * WAVE_DURATION_MS / WAVE_COUNT;
            if (t < 0) {
                continue;
            }
            float fraction = (t % WAVE_DURATION_MS) / (float) WAVE_DURATION_MS;
            paint.setAlpha((int) (255 * (1 - fraction) * 0.5f));
            canvas.drawCircle(cx, cy, maxRadius * fraction, paint);
        }
        postInvalidateDelayed(FRAME_DELAY_MS);
    }
}
