/*
 * Static helpers that run fade and slide animations on views. The fade helpers share two private
 * paths: baseIn makes the view VISIBLE before animating, and baseOut attaches a listener that sets
 * the view GONE once the animation ends. getAnimation maps one of the ANIM_* type codes to a
 * PayTranslateAnimation. That animation only moves the view by fractions of its own size and keeps
 * the type code, so a caller's listener can read getAnimType to decide what to do with visibility.
 */
package com.lantalio.pay.inner.viewassist;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Desc: 动画帮助类
 */
public class AnimUtils {

    /**
     * Type codes read by getAnimation; a value outside these four makes it return null.
     */
    public static final int ANIM_LEFT_TO_GONE = 0x4;
    public static final int ANIM_RIGHT_TO_VISIBLE = 0x3;
    public static final int ANIM_DOWN_TO_GONE = 0x2;
    public static final int ANIM_UP_TO_VISIBLE = 0x1;

    public static final int rela1 = 1;
    public static final int rela2 = 2;

    /**
     * Hides the view only at the end, so a fade-out stays visible for its whole start offset and
     * duration.
     */
    private static class MyAnimationListener implements Animation.AnimationListener {
        private View view;

        public MyAnimationListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Visibility is set before starting, so a view that was GONE can fade in; the start offset
     * delays only the motion, not the visibility change.
     */
    private static void baseIn(View view, Animation animation, long duration, long delay) {
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    private static void baseOut(View view, Animation animation, long duration, long delay) {
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        // The view becomes GONE only when this animation ends; a later startAnimation on the same
        // view can replace it before that happens.
        animation.setAnimationListener(new MyAnimationListener(view));// 监听动画
        view.startAnimation(animation);
    }

    /**
     * Alpha goes 1 to 0, then back to 1, then to 0 again: two repeats in REVERSE mode give three
     * passes. A 200 ms duration therefore blinks for 600 ms after the delay. No fill-after is set
     * and no listener hides the view, so it shows at full opacity again when the animation ends.
     */
    public static void fadeBlinkIn(View view, long duration, long delay) {
        AlphaAnimation alpha1 = new AlphaAnimation(1.0f, 0.0f);
        alpha1.setRepeatCount(2);
        alpha1.setRepeatMode(Animation.REVERSE);
        baseIn(view, alpha1, duration, delay);
    }

    public static void fadeIn(View view, long duration, long delay) {
        AlphaAnimation alpha1 = new AlphaAnimation(0.0f, 1.0f);
        baseIn(view, alpha1, duration, delay);
    }

    public static void fadeOut(View view, long duration, long delay) {
        AlphaAnimation alpha2 = new AlphaAnimation(1.0f, 0.0f);
        baseOut(view, alpha2, duration, delay);
    }

    /**
     * Translation measured RELATIVE_TO_SELF, so a delta of 1.0 is one full width or height of the
     * animated view, and every instance runs for DURATION ms.
     */
    public static class PayTranslateAnimation extends TranslateAnimation {

        private static final long DURATION = 500;

        private int mAnimType;

        /**
         * Vertical-only variant: the X delta is fixed at 0.
         */
        public PayTranslateAnimation(int type, float fromYDelta, float toYDelta) {
            super(Animation.RELATIVE_TO_SELF, 0.0F, //
                    Animation.RELATIVE_TO_SELF, 0.0F,//
                    Animation.RELATIVE_TO_SELF, fromYDelta,//
                    Animation.RELATIVE_TO_SELF, toYDelta);
            mAnimType = type;
            this.setDuration(DURATION);
        }

        public PayTranslateAnimation(int type, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
            super(Animation.RELATIVE_TO_SELF, fromXDelta,//
                    Animation.RELATIVE_TO_SELF, toXDelta,//
                    Animation.RELATIVE_TO_SELF, fromYDelta, //
                    Animation.RELATIVE_TO_SELF, toYDelta);
            mAnimType = type;
            this.setDuration(DURATION);
        }

        public int getAnimType() {
            return mAnimType;
        }
    }

    /**
     * Returns null for any type other than the four ANIM_* codes, so callers must check. Example:
     * ANIM_DOWN_TO_GONE goes from Y offset 0 to 1.0, which slides the view down by its own height
     * in 500 ms. Visibility is never changed here.
     */
    public static PayTranslateAnimation getAnimation(int type) {
        PayTranslateAnimation animation = null;
        switch (type) {
            case ANIM_DOWN_TO_GONE:
                animation = new PayTranslateAnimation(type, 0.0f, 1.0f);
                break;
            case ANIM_UP_TO_VISIBLE:
                animation = new PayTranslateAnimation(type, 1.0f, 0.0f);
                break;
            case ANIM_LEFT_TO_GONE:
                // Both horizontal cases move by a positive X delta of one full own width; the Y
                // delta stays 0.
                animation = new PayTranslateAnimation(type, 0.0f, 1.0f, 0.0f, 0.0f);
                break;
            case ANIM_RIGHT_TO_VISIBLE:
                animation = new PayTranslateAnimation(type, 1.0f, 0.0f, 0.0f, 0.0f);
                break;
            default:
                break;
        }
        return animation;
    }
}
