/*
 * Draws and animates a tap hint: a filled white circle with a thin ring, two white ring ripples
 * around the view centre, and a finger bitmap that slides in to the centre. show starts a chain in
 * which each phase's listener launches the next. The circle animator fades the circle and rings
 * in, and its start triggers the finger slide-in on a second animator. The finger's end triggers
 * the ripple burst, the ripple's end triggers the fade-out, and the end of the finger's fade-out
 * counts one cycle and restarts unless the repeat limit is reached. Each animation frame passes a
 * 0..1 progress to the drawn elements, which interpolate their own alpha, radius or position, and
 * the view redraws them from that state.
 */
package ctrip.android.adlib.nativead.view.ripple;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.R;
import ctrip.android.adlib.util.AdDeviceInfoUtil;

/**
 * Holds all animation state; the ring elements and the finger are inner classes, so they read this
 * view's size, stroke width and centre radius directly.
 */
public class FingerRippleView extends View {

    /**
     * Passed to every PatchProxy.proxy call; when that call reports isSupported, the method
     * returns at once and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final int ALPHA_MAX = 255;

    /**
     * Radius of the filled centre circle in pixels; every ring radius and the wrap-content
     * measured size derive from it.
     */
    private final float centerCiclerRadius = dp2Px(10);
    /**
     * Shared by both ring paints and the centre ring, and also used to offset the centre ring
     * outward.
     */
    private final float strokeWidth = dp2Px(1f);

    /**
     * How many cycles to play; any negative value, the default, loops until detach. Values 0 and 1
     * both play exactly one cycle, because the check runs after the increment.
     */
    private int repeatCount = -1;
    /**
     * Completed cycles, incremented at the end of each finger fade-out and reset to zero by show.
     */
    private int curRepeatCount = 0;

    /**
     * Shared by the show, ripple and dismiss phases; each phase clears the previous callbacks and
     * installs its own before starting.
     */
    private ValueAnimator mAnimator;
    /**
     * Shared by the finger slide-in and the finger fade-out, configured the same way.
     */
    private ValueAnimator mFingerAnimator;

    private final CenterCicler mCenterCicler = new CenterCicler();
    private final WaterRippler mMinRippler = new WaterRippler("#FFFFFF");
    private final WaterRippler mOutRippler = new WaterRippler("#FFFFFF");
    private final Finger mFinger = new Finger();

    /**
     * Optional; notified when the ripple and dismiss phases begin, and cleared on detach.
     */
    private FingerAninationListener mFingerAninationListener;

    public FingerRippleView(Context context) {
        this(context, null);
    }

    public FingerRippleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerRippleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 6231, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        super.onDraw(canvas);
        // Drawn back to front, so the finger, painted last, sits on top of the circle and both
        // rings.
        mCenterCicler.onDraw(canvas);
        mMinRippler.onDraw(canvas);
        mOutRippler.onDraw(canvas);
        mFinger.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 6230, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // Wrap-content in either dimension gives a square six centre radii wide, e.g. a 30 px
        // radius measures 180 x 180; exact or unspecified specs use the default View measurement.
        if (wMode == MeasureSpec.AT_MOST || hMode == MeasureSpec.AT_MOST) {
            final int size = (int) (centerCiclerRadius * 6);
            setMeasuredDimension(size, size);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6244, new Class[0]).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Listeners are removed before cancel because cancel fires onAnimationEnd, and the ripple
        // and finger end callbacks would otherwise start the next phase on a detached view.
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        if (mFingerAnimator != null) {
            mFingerAnimator.removeAllListeners();
            mFingerAnimator.cancel();
        }
        mFingerAninationListener = null;
    }

    /**
     * Runs when the show phase begins, so the finger slide-in overlaps the circle fade-in once the
     * finger's 100 ms delay passes.
     */
    private void showAnimationStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6232, new Class[0]).isSupported) {
            return;
        }
        fingrShow();
    }

    /**
     * The finger has reached the centre, so the ripple burst follows.
     */
    private void fingerAnimationEnd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6233, new Class[0]).isSupported) {
            return;
        }
        rippler();
    }

    /**
     * Tells the listener that the ripple burst has begun.
     */
    private void ripplerAnimationStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6234, new Class[0]).isSupported) {
            return;
        }
        if (mFingerAninationListener != null) {
            mFingerAninationListener.onFingerDown();
        }
    }

    /**
     * Ripple burst finished; the fade-out follows.
     */
    private void ripplerAnimationEnd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6235, new Class[0]).isSupported) {
            return;
        }
        dismiss();
    }

    /**
     * Tells the listener that the fade-out has begun, and fades the finger out alongside the
     * circle and rings.
     */
    private void dismissAnimationStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6236, new Class[0]).isSupported) {
            return;
        }
        if (mFingerAninationListener != null) {
            mFingerAninationListener.onDismissStart();
        }
        fingerDismiss();
    }

    /**
     * Ends one cycle. With repeatCount 2: after the first cycle curRepeatCount is 1 and 2 > 1
     * restarts; after the second it is 2 and the chain stops with every element faded out.
     */
    private void fingerDismissAnimationEnd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6237, new Class[0]).isSupported) {
            return;
        }
        curRepeatCount++;
        if (repeatCount > curRepeatCount || repeatCount < 0) {
            internalShow();
        }
    }

    public void setFingerAninationListener(FingerAninationListener fingerAninationListener) {
        mFingerAninationListener = fingerAninationListener;
    }

    /**
     * Public entry point; stores the limit, resets the counter and cancels the shared animator
     * before starting the first cycle.
     */
    public void show(int repeatCount) {
        if (PatchProxy.proxy(new Object[]{repeatCount}, this, changeQuickRedirect, false, 6238, new Class[]{int.class}).isSupported) {
            return;
        }
        this.repeatCount = repeatCount;
        this.curRepeatCount = 0;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        internalShow();
    }

    private void internalShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6239, new Class[0]).isSupported) {
            return;
        }
        // Created on first use and reused by every phase; it always runs from 0 to 1, so each
        // phase sets its own start and end values.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
        }
        // An animator that is already running is left alone, so this call then has no effect.
        if (mAnimator.isRunning()) {
            return;
        }
        // Clears the previous phase's callbacks so that only this phase's handlers fire.
        mAnimator.removeAllListeners();
        mAnimator.removeAllUpdateListeners();
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6253, new Class[]{ValueAnimator.class}).isSupported) {
                    return;
                }
                // The same progress drives the circle and both rings together.
                final float progress = (Float) animation.getAnimatedValue();
                mCenterCicler.setProgress(progress);
                mMinRippler.setProgress(progress);
                mOutRippler.setProgress(progress);
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6256, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                super.onAnimationStart(animation);
                // Starting the fade-in also launches the finger animator.
                showAnimationStart();

                // Alpha values on the 0..255 scale; at progress 0.5 the circle alpha is 13.77 +
                // (114.75 - 13.77) * 0.5 = 64.26, drawn as 64.
                mCenterCicler.originCiclerAlpha = 13.7699995f;
                mCenterCicler.originStrokeAlpha = 12.24f;
                mCenterCicler.targetCiclerAlpha = 114.75f;
                mCenterCicler.targetStrokeAlpha = 102.0f;

                mMinRippler.originAlpha = 22.95f;
                mMinRippler.targetAlpha = 114.75f;
                // Radii step outward from the centre radius r in 2 dp steps: the inner ring grows
                // from r + 2dp to r + 4dp and the outer ring from r + 6dp to r + 8dp.
                final int dp2 = dp2Px(2);
                mMinRippler.originRadius = centerCiclerRadius + dp2;
                mMinRippler.targetRadius = mMinRippler.originRadius + dp2;

                mOutRippler.originAlpha = 7.65f;
                mOutRippler.targetAlpha = 38.25f;
                mOutRippler.originRadius = mMinRippler.targetRadius + dp2;
                mOutRippler.targetRadius = mOutRippler.originRadius + dp2;
            }
        });
        // The fade-in waits 300 ms, and the finger chain waits on its start.
        mAnimator.setStartDelay(300);
        mAnimator.start();
    }

    /**
     * Reuses the shared animator for the ripple burst with no start delay. Its radii continue from
     * the targets the show phase set, so it depends on internalShow having run first.
     */
    private void rippler() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6241, new Class[0]).isSupported) {
            return;
        }
        // Does nothing if show never created the animator.
        if (mAnimator == null) {
            return;
        }
        mAnimator.removeAllListeners();
        mAnimator.removeAllUpdateListeners();
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6260, new Class[]{ValueAnimator.class}).isSupported) {
                    return;
                }
                final float progress = (Float) animation.getAnimatedValue();
                mCenterCicler.setProgress(progress);
                mMinRippler.setProgress(progress);
                mOutRippler.setProgress(progress);
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6261, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                super.onAnimationStart(animation);
                ripplerAnimationStart();

                // The alphas jump to brighter start values and then fade down during the burst.
                mCenterCicler.originCiclerAlpha = 165.75f;
                mCenterCicler.originStrokeAlpha = 153.0f;
                mCenterCicler.targetCiclerAlpha = 67.9575f;
                mCenterCicler.targetStrokeAlpha = 62.73f;

                mMinRippler.originAlpha = 165.75f;
                mMinRippler.targetAlpha = 49.725002f;
                final int dp2 = dp2Px(2);
                // With r the centre radius, the inner ring grows from r + 4dp to r + 6dp and the
                // outer ring from r + 8dp to r + 18dp, so the outer ring spreads five times as
                // far.
                mMinRippler.originRadius = mMinRippler.targetRadius;
                mMinRippler.targetRadius = mMinRippler.originRadius + dp2;

                mOutRippler.originAlpha = 63.75f;
                mOutRippler.targetAlpha = 31.875f;
                mOutRippler.originRadius = mOutRippler.targetRadius;
                mOutRippler.targetRadius = mOutRippler.originRadius + dp2Px(10);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6262, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                super.onAnimationEnd(animation);
                // The end of the burst chains into the fade-out.
                ripplerAnimationEnd();
            }
        });
        mAnimator.setStartDelay(0);
        mAnimator.start();
    }

    /**
     * Slides the finger from below and right of the centre to the centre while fading it from 0 to
     * full alpha; its end starts the ripple burst.
     */
    public void fingrShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6240, new Class[0]).isSupported) {
            return;
        }
        if (mFingerAnimator == null) {
            mFingerAnimator = ValueAnimator.ofFloat(0f, 1f);
        }
        // Same guard as the shared animator: a running slide is not restarted.
        if (mFingerAnimator.isRunning()) {
            return;
        }
        mFingerAnimator.removeAllListeners();
        mFingerAnimator.removeAllUpdateListeners();
        mFingerAnimator.setDuration(300);
        mFingerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6257, new Class[]{ValueAnimator.class}).isSupported) {
                    return;
                }
                final float progress = (Float) animation.getAnimatedValue();
                mFinger.setProgress(progress);
                invalidate();
            }
        });
        mFingerAnimator.addListener(new AnimatorListenerAdapter() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6258, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                super.onAnimationStart(animation);
                mFinger.originAlpha = 0f;
                mFinger.targetAlpha = ALPHA_MAX;

                // Positions are taken from the view size when the slide starts; in a 180 px square
                // with dp10 of 30 px, the finger moves from (105, 120) to (90, 90).
                final int w = getWidth() / 2;
                final int h = getHeight() / 2;
                final int dp10 = dp2Px(10);
                mFinger.targetPoint.set(w, h);
                mFinger.originPoint.set(w + dp10 / 2f, h + dp10);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6259, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                super.onAnimationEnd(animation);
                // The finger's arrival chains into the ripple burst.
                fingerAnimationEnd();
            }
        });
        mFingerAnimator.setStartDelay(100);
        mFingerAnimator.start();
    }

    /**
     * Fades the circle and both rings to zero from wherever the ripple burst left them. The radii
     * stay fixed, since each originRadius is set equal to its unchanged targetRadius.
     */
    private void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6242, new Class[0]).isSupported) {
            return;
        }
        if (mAnimator == null) {
            return;
        }
        mAnimator.removeAllListeners();
        mAnimator.removeAllUpdateListeners();
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6263, new Class[]{ValueAnimator.class}).isSupported) {
                    return;
                }
                final float progress = (Float) animation.getAnimatedValue();
                mCenterCicler.setProgress(progress);
                mMinRippler.setProgress(progress);
                mOutRippler.setProgress(progress);
                invalidate();
            }
        });
        // This listener has no end handler; the chain continues through the finger fade-out
        // instead.
        mAnimator.addListener(new AnimatorListenerAdapter() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6264, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                super.onAnimationStart(animation);
                dismissAnimationStart();
                mCenterCicler.originCiclerAlpha = mCenterCicler.targetCiclerAlpha;
                mCenterCicler.originStrokeAlpha = mCenterCicler.targetStrokeAlpha;
                mCenterCicler.targetCiclerAlpha = 0;
                mCenterCicler.targetStrokeAlpha = 0;

                mMinRippler.originAlpha = mMinRippler.targetAlpha;
                mMinRippler.targetAlpha = 0;
                mMinRippler.originRadius = mMinRippler.targetRadius;

                mOutRippler.originAlpha = mOutRippler.targetAlpha;
                mOutRippler.targetAlpha = 0;
                mOutRippler.originRadius = mOutRippler.targetRadius;
            }
        });
        // The fade-out begins 100 ms after start is called, and the finger fade-out adds its own
        // 100 ms delay.
        mAnimator.setStartDelay(100);
        mAnimator.start();
    }

    /**
     * Fades the finger out where it stands; the end of this animation closes the cycle.
     */
    private void fingerDismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6243, new Class[0]).isSupported) {
            return;
        }
        if (mFingerAnimator == null) {
            return;
        }
        mFingerAnimator.removeAllListeners();
        mFingerAnimator.removeAllUpdateListeners();
        mFingerAnimator.setDuration(300);
        mFingerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6265, new Class[]{ValueAnimator.class}).isSupported) {
                    return;
                }
                final float progress = (Float) animation.getAnimatedValue();
                mFinger.setProgress(progress);
                invalidate();
            }
        });
        mFingerAnimator.addListener(new AnimatorListenerAdapter() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6254, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                super.onAnimationStart(animation);
                mFinger.targetAlpha = 0;
                mFinger.originAlpha = ALPHA_MAX;
                // Origin equals target, so the finger stays still while only its alpha goes from
                // 255 to 0.
                mFinger.originPoint.set(mFinger.targetPoint);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6255, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                super.onAnimationEnd(animation);
                fingerDismissAnimationEnd();
            }
        });
        mFingerAnimator.setStartDelay(100);
        mFingerAnimator.start();
    }

    /**
     * Returns whole pixels, so fields declared as float, such as strokeWidth, still hold integral
     * values.
     */
    private int dp2Px(float value) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Float(value)}, this, changeQuickRedirect, false, 6245, new Class[]{float.class});
        if (patchProxyResult.isSupported) {
            return (Integer) patchProxyResult.result;
        }
        return AdDeviceInfoUtil.getPixelFromDip(value);
    }

    /**
     * Shared contract: the animators pass in progress, and the view's onDraw asks each element to
     * paint its current state.
     */
    public interface Rippler {
        void setProgress(float progress);

        void onDraw(Canvas canvas);
    }

    /**
     * Callbacks for the start of the ripple burst (onFingerDown) and the start of the fade-out
     * (onDismissStart).
     */
    public interface FingerAninationListener {
        void onDismissStart();

        void onFingerDown();
    }

    /**
     * Filled centre circle plus a ring around it; the two alphas are interpolated separately.
     */
    public class CenterCicler implements Rippler {

        public static ChangeQuickRedirect changeQuickRedirect;

        private final Paint ciclerPaint;
        private final Paint strokePaint;

        public CenterCicler() {
            ciclerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ciclerPaint.setColor(Color.parseColor("#FFFFFF"));
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.parseColor("#FFFFFF"));
            strokePaint.setAntiAlias(true);
        }

        /**
         * Origin, target and current values; current changes only in setProgress, so until the
         * first frame both alphas are 0 and nothing shows.
         */
        private float originCiclerAlpha = 0f;
        private float targetCiclerAlpha = 0f;
        private float curentCiclerAlpha = 0f;

        private float originStrokeAlpha = 0f;
        private float targetStrokeAlpha = 0f;
        private float curentStrokeAlpha = 0f;

        @Override
        public void setProgress(float progress) {
            // Linear interpolation: progress 0 gives the origin, 1 the target.
            curentCiclerAlpha = originCiclerAlpha + (targetCiclerAlpha - originCiclerAlpha) * progress;
            curentStrokeAlpha = originStrokeAlpha + (targetStrokeAlpha - originStrokeAlpha) * progress;
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 6266, new Class[]{Canvas.class}).isSupported) {
                return;
            }
            final int w = getWidth() / 2;
            final int h = getHeight() / 2;

            // The float alpha is truncated to an int for the paint.
            ciclerPaint.setAlpha((int) curentCiclerAlpha);
            canvas.drawCircle(w, h, centerCiclerRadius, ciclerPaint);

            strokePaint.setAlpha((int) curentStrokeAlpha);
            // A stroke is centred on its path, so adding half the stroke width puts the ring's
            // inner edge on the filled circle's edge.
            canvas.drawCircle(w, h, centerCiclerRadius + strokeWidth / 2f, strokePaint);
        }
    }

    /**
     * One stroked ring whose alpha and radius both interpolate with progress.
     */
    public class WaterRippler implements Rippler {

        public static ChangeQuickRedirect changeQuickRedirect;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private float originAlpha = 0f;
        private float targetAlpha = 0f;
        /**
         * Starts at 1 rather than 0, with radius 0, until the first setProgress overwrites both.
         */
        private float curentAlpha = 1f;

        private float originRadius = 0f;
        private float targetRadius = 0f;
        private float curRadius = 0f;

        public WaterRippler(String color) {
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor(color));
        }

        @Override
        public void setProgress(float progress) {
            curentAlpha = originAlpha + (targetAlpha - originAlpha) * progress;
            curRadius = originRadius + (targetRadius - originRadius) * progress;
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 6269, new Class[]{Canvas.class}).isSupported) {
                return;
            }
            final int w = getWidth() / 2;
            final int h = getHeight() / 2;

            paint.setAlpha((int) curentAlpha);
            canvas.drawCircle(w, h, curRadius, paint);
        }
    }

    /**
     * The finger bitmap, whose alpha and position interpolate with progress.
     */
    public class Finger implements Rippler {

        public static ChangeQuickRedirect changeQuickRedirect;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private float originAlpha = 0f;
        private float targetAlpha = 0f;
        private float curentAlpha = 1f;

        /**
         * Reads the view size during construction, before layout, and is overwritten at the start
         * of the slide-in before it is used.
         */
        private final PointF originPoint = new PointF(getWidth(), getHeight());
        private final PointF targetPoint = new PointF();
        /**
         * Null until the first setProgress; onDraw draws nothing before then.
         */
        private PointF curPoint;

        /**
         * Decoded once, when this view is created.
         */
        private final Bitmap fingerBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ad_sdk_finger_ripple);

        private final int dp5 = dp2Px(5);
        private final int dp2 = dp2Px(2);
        private final int imageWidth = dp2Px(26);
        private final int imageHeight = dp2Px(28);

        /**
         * The source rectangle covers the whole bitmap, which is then scaled into the destination
         * each frame.
         */
        private final Rect src = new Rect(0, 0, fingerBitmap.getWidth(), fingerBitmap.getHeight());
        private final RectF dst = new RectF();

        private Finger() {
        }

        @Override
        public void setProgress(float progress) {
            if (PatchProxy.proxy(new Object[]{new Float(progress)}, this, changeQuickRedirect, false, 6268, new Class[]{float.class}).isSupported) {
                return;
            }
            curentAlpha = originAlpha + (targetAlpha - originAlpha) * progress;
            // Position uses the same linear interpolation as alpha.
            final float curX = originPoint.x + (targetPoint.x - originPoint.x) * progress;
            final float curY = originPoint.y + (targetPoint.y - originPoint.y) * progress;
            if (curPoint == null) {
                curPoint = new PointF();
            }
            curPoint.set(curX, curY);
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 6267, new Class[]{Canvas.class}).isSupported) {
                return;
            }
            if (curPoint == null) {
                return;
            }
            paint.setAlpha((int) curentAlpha);

            // The image's top-left corner sits dp5 left of and dp2 above the current point, and
            // the image is scaled to 26 x 28 dp, so the current point falls inside it near that
            // corner.
            final float curX = curPoint.x - dp5;
            final float curY = curPoint.y - dp2;
            dst.set(curX, curY, curX + imageWidth, curY + imageHeight);
            canvas.drawBitmap(fingerBitmap, src, dst, paint);
        }
    }
}
