/*
 * Draws a check mark whose progress, from 0 to 1, is driven by a ValueAnimator. The first half of
 * the progress sweeps a circle clockwise from the top. The second half traces the hook along a
 * path, using a growing segment of that path. Starting the animation again, or detaching the view,
 * cancels the running animator. A per-run cancelled flag lets only an uncancelled run call the
 * pay-finish callback.
 */
package ctrip.android.pay.business.fragment.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * The "paid" check mark of the pay bottom view: startAnim draws a circle and then the hook
 * stroke by stroke, and when the drawing is done the pay-finish callback (if any) is run.
 */
public class PayHookIcon extends View {

    /**
     * Total run in milliseconds: 300 ms for the circle, then 300 ms for the hook.
     */
    private static final long ANIM_DURATION = 600L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mHookPath = new Path();
    private final Path mDrawPath = new Path();
    /**
     * Fraction of the drawing shown, written by the animator and read in onDraw.
     */
    private float mProgress = 0f;
    private CtripDialogHandleEvent mPayFinishCallback;
    /**
     * Kept so that a restart or a detach can cancel the run in progress.
     */
    private ValueAnimator mAnimator;

    public PayHookIcon(Context context) {
        this(context, null);
    }

    public PayHookIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(Color.WHITE);
    }

    public void setPayFinishCallback(CtripDialogHandleEvent callback) {
        mPayFinishCallback = callback;
    }

    public CtripDialogHandleEvent getPayFinishCallback() {
        return mPayFinishCallback;
    }

    /**
     * Draws the mark from the start; the callback runs once the drawing is complete.
     */
    public void startAnim() {
        // The old run's listener marks itself cancelled, so only the newest run can call the
        // callback.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel too; this flag keeps a
            // cancelled run from reporting completion.
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback is read at the end, so one set during the animation is still used.
                if (!cancelled && mPayFinishCallback != null) {
                    mPayFinishCallback.callBack();
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view taken off the screen does not go on animating or call the callback.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float size = Math.min(w, h);
        // Before layout the size is 0, and nothing is drawn.
        if (size <= 0) {
            return;
        }
        // Stroke and inset scale with the view. At 120 px, stroke is 10 and radius is 50, so the
        // outer edge of the stroke reaches 55 and stays inside the 60 px half-size.
        float stroke = size / 12f;
        mPaint.setStrokeWidth(stroke);
        float cx = w / 2f;
        float cy = h / 2f;
        float radius = size / 2f - stroke;
        // The circle fills the first half of the animation, the hook the second half.
        float circleProgress = Math.min(1f, mProgress * 2f);
        // The sweep starts at -90 degrees (the top) and runs clockwise. At mProgress 0.25,
        // circleProgress is 0.5, which draws half the circle.
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90f, 360f * circleProgress, false, mPaint);
        // Zero until the circle is complete. At mProgress 0.75 it is 0.5, so half the hook's
        // length is drawn.
        float hookProgress = Math.max(0f, mProgress * 2f - 1f);
        if (hookProgress > 0f) {
            mHookPath.reset();
            // The hook's three points are fractions of the radius, so the hook scales with the
            // circle.
            mHookPath.moveTo(cx - radius * 0.5f, cy);
            mHookPath.lineTo(cx - radius * 0.1f, cy + radius * 0.4f);
            mHookPath.lineTo(cx + radius * 0.5f, cy - radius * 0.35f);
            PathMeasure measure = new PathMeasure(mHookPath, false);
            mDrawPath.reset();
            // Copies the first hookProgress share of the path's length, starting with a moveTo,
            // into mDrawPath.
            measure.getSegment(0f, measure.getLength() * hookProgress, mDrawPath, true);
            canvas.drawPath(mDrawPath, mPaint);
        }
    }
}
