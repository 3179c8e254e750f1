package com.evvemex.csg.lv5.sdk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melsalio.core.EggRunnable;
import com.melsalio.core.ProgressCallback;
import com.melsalio.core.StatusBarColorCallback;

/**
 * Egg-shaped face frame of the distance liveness page. The screen is covered with the background
 * colour except an egg-shaped hole; the hole grows from the small to the big width as the user
 * moves closer, pulses while guiding, and a progress arc runs around it while detecting.
 */
public class EggView extends View {
    /** Phase of the distance detection the egg shows. */
    public enum AnimationState { FarMirror, Moving, Guide_Strong, NearMirror, Progressing, WhiteBlance, Finish }

    /** Breathing animator of the background alpha (255..76..255), set by the page. */
    public ValueAnimator bgAnimator;
    /** Guide pulse animator (0..1), set by the page. */
    public ValueAnimator guideAnimator;
    /** Current background alpha from bgAnimator. */
    public int animatedValue = 255;
    /** Current guide pulse fraction from guideAnimator. */
    public float scale;
    /** Alpha of the egg outline, from an alpha animator. */
    public float alpha = 1f;
    /** Told when the progress arc has gone full circle. */
    public ProgressCallback callback;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF eggRect = new RectF();
    private StatusBarColorCallback statusBarColorCallback;
    private AnimationState state = AnimationState.FarMirror;
    private int bgColor = Color.WHITE;
    private float percentWidthBig = 0.65f;
    private float percentWidthSmall = 0.45f;
    private float growRatio;
    private float progressRatio;
    private float scaleCamera = 4f / 3f;
    private boolean offsetOpen;
    private boolean animating;
    private boolean progressDone;

    public EggView(Context context) {
        this(context, null);
    }

    public EggView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.parseColor("#00C3A5"));
    }

    public void setProgressCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    public void setStatusBarColorCallback(StatusBarColorCallback callback) {
        this.statusBarColorCallback = callback;
    }

    public void setAnimationState(AnimationState state) {
        this.state = state;
        if (state == AnimationState.Progressing) {
            progressRatio = 0f;
            progressDone = false;
        }
        invalidate();
    }

    public void startAnim() {
        animating = true;
        invalidate();
    }

    public void stopAnim() {
        animating = false;
        if (bgAnimator != null) bgAnimator.cancel();
        if (guideAnimator != null) guideAnimator.cancel();
        invalidate();
    }

    /** Colour of the cover around the egg; also passed on as the status bar colour. */
    public void setBgColor(int color) {
        bgColor = color;
        if (statusBarColorCallback != null) {
            statusBarColorCallback.setStatusBarColor(color);
        }
        invalidate();
    }

    /** 0 = small egg, 1 = big egg. */
    public void setGrowRatio(float ratio) {
        growRatio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    /** Fraction 0..1 of the progress arc; the callback runs once it is full. */
    public void setProgressRatio(float ratio) {
        progressRatio = Math.max(0f, Math.min(1f, ratio));
        if (progressRatio >= 1f && !progressDone && callback != null) {
            progressDone = true;
            post(new EggRunnable(this));
        }
        invalidate();
    }

    /** Preview width over height, used for the egg's height-to-width ratio. */
    public void setScaleCamera(float scaleCamera) {
        this.scaleCamera = scaleCamera;
        invalidate();
    }

    public void setOffsetOpen(boolean offsetOpen) {
        this.offsetOpen = offsetOpen;
        invalidate();
    }

    public void setPercentWidthBig(float percent) {
        percentWidthBig = percent;
        invalidate();
    }

    public void setPercentWidthSmall(float percent) {
        percentWidthSmall = percent;
        invalidate();
    }

    public int getRadiusBig() {
        return (int) (getWidth() * percentWidthBig / 2);
    }

    private int getRadiusOrg() {
        return (int) (getWidth() * percentWidthSmall / 2);
    }

    /** Centre of the small egg: a bit above the middle of the view. */
    public int getCenterYOrg() {
        return (int) (getHeight() * 0.4f);
    }

    /** Centre of the big egg, lowered so its top stays where the small one's was. */
    public int getCenterYBig() {
        return getCenterYOrg() + (int) ((getRadiusBig() - getRadiusOrg()) * scaleCamera * 0.5f);
    }

    public int getEggFrameTop() {
        return getCenterYBig() - (int) (getRadiusBig() * scaleCamera);
    }

    public int getEggFrameBottom() {
        return getCenterYBig() + (int) (getRadiusBig() * scaleCamera);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getRadiusOrg() + (getRadiusBig() - getRadiusOrg()) * growRatio;
        if (state == AnimationState.Guide_Strong && animating) {
            radius *= 1f + 0.05f * scale;
        }
        float cy = getCenterYOrg() + (getCenterYBig() - getCenterYOrg()) * growRatio;
        float cx = getWidth() / 2f;
        float halfHeight = radius * scaleCamera;
        eggRect.set(cx - radius, cy - halfHeight, cx + radius, cy + halfHeight);

        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addOval(eggRect, Path.Direction.CW);
        bgPaint.setColor(bgColor);
        bgPaint.setAlpha(state == AnimationState.FarMirror && animating ? animatedValue : 255);
        canvas.drawPath(path, bgPaint);

        linePaint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, alpha))));
        if (state == AnimationState.Progressing || state == AnimationState.WhiteBlance
                || state == AnimationState.Finish) {
            float sweep = state == AnimationState.Finish ? 360f : 360f * progressRatio;
            canvas.drawArc(eggRect, -90, sweep, false, linePaint);
        } else if (state != AnimationState.Moving || !offsetOpen) {
            canvas.drawOval(eggRect, linePaint);
        }
    }
}
