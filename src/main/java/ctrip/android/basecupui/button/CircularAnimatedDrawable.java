/*
 * Draws a button's loading indicator as a round-capped stroked arc inside the drawable's bounds.
 * While progress is below zero, a linear ValueAnimator moves the arc's start angle from 0 to 360
 * once per second and repeats forever. Each frame invalidates both this drawable and the host view
 * so the new angle is drawn. start refuses to build a second animator while one runs, and stop
 * cancels and drops it. With progress 0 to 100 the arc instead starts at the top and sweeps that
 * share of a full turn.
 */
package ctrip.android.basecupui.button;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading spinner of a button: a rotating arc of the given stroke width and colour. With
 * setProgress(-1) it spins endlessly; 0..100 draws that share of a circle.
 */
public class CircularAnimatedDrawable extends Drawable implements Animatable {
    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float borderWidth;
    private ValueAnimator animator;
    private float angle;
    private int progress = -1;

    public CircularAnimatedDrawable(View view, float borderWidth, int color) {
        this.view = view;
        this.borderWidth = borderWidth;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(color);
    }

    /** -1 for an endless spin, else 0..100 percent of the circle. */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        oval.set(getBounds());
        // The stroke is centred on the oval's edge, so insetting by half its width keeps it inside
        // the bounds; a 4 px border shrinks the oval by 2 px on each side.
        oval.inset(borderWidth / 2, borderWidth / 2);
        if (progress < 0) {
            // A fixed 270-degree sweep whose start follows the animated angle, so a three-quarter
            // ring appears to spin.
            canvas.drawArc(oval, angle, 270, false, paint);
        } else {
            // -90 degrees is twelve o'clock and the sweep runs clockwise; progress above 100 is
            // clamped, and progress 25 sweeps 360 * 25 / 100 = 90 degrees.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, 100) / 100, false, paint);
        }
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidateSelf();
                view.invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field makes isRunning return false, so a later start builds a fresh
            // animator instead of returning early.
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
