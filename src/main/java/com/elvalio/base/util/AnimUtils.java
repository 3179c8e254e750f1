/*
 * Static helpers for view slide animations and activity transition overrides. runViewAnimation
 * slides a view vertically by its own height: into place when showing, out when hiding. Its
 * shorter overload defaults to 200 ms. Each of the five activity helpers passes a fixed pair of
 * enter and exit animation resources to overridePendingTransition and does nothing for a null
 * activity.
 */
package com.elvalio.base.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.elvalio.base.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 动画相关
 */
public class AnimUtils {

    /**
     * Default duration, used by the short overload and whenever a negative duration is passed.
     */
    public static final long DURATION_200 = 200L;
    public static final long DURATION_300 = 300L;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 运行显示、隐藏动画
     *
     * @param target    执行动画的目标
     * @param isShow    是否显示
     * @param listener  监听器
     */
    public static void runViewAnimation(View target, boolean isShow, Animation.AnimationListener listener) {
        if (PatchProxy.proxy(new Object[]{target, new Byte(isShow ? (byte) 1 : (byte) 0), listener}, null, changeQuickRedirect, true, 4687, new Class[]{View.class, Boolean.TYPE, Animation.AnimationListener.class}).isSupported) {
            return;
        }
        runViewAnimation(target, isShow, DURATION_200, listener);
    }

    /**
     * 运行显示、隐藏动画
     *
     * @param target            执行动画的目标
     * @param isShow            是否显示
     * @param duration          动画执行时长
     * @param listener          监听器
     */
    public static void runViewAnimation(View target, boolean isShow, long duration, Animation.AnimationListener listener) {
        if (PatchProxy.proxy(new Object[]{target, new Byte(isShow ? (byte) 1 : (byte) 0), new Long(duration), listener}, null, changeQuickRedirect, true, 4688, new Class[]{View.class, Boolean.TYPE, Long.TYPE, Animation.AnimationListener.class}).isSupported) {
            return;
        }
        // A null target still completes the contract: the listener gets onAnimationEnd(null) at
        // once and never gets onAnimationStart, so listeners must accept a null animation.
        if (target == null) {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        float fromYDelta;
        float toYDelta;
        // Deltas are fractions of the view's own height. Showing moves from 1 (one height below)
        // to 0 (its laid-out spot), and hiding does the reverse.
        if (isShow) {
            fromYDelta = 1;
            toYDelta = 0;
        } else {
            fromYDelta = 0;
            toYDelta = 1;
        }

        // 纵向平移一个自身高度
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromYDelta,
                Animation.RELATIVE_TO_SELF, toYDelta);
        // Only negative values fall back: -1 becomes 200 ms, while 0 is kept and gives no visible
        // motion.
        translateAnimation.setDuration(duration < 0 ? DURATION_200 : duration);
        if (listener != null) {
            translateAnimation.setAnimationListener(listener);
        }
        // No fillAfter is set, so after a hide the view is drawn back in place unless the listener
        // changes its visibility.
        target.startAnimation(translateAnimation);
    }

    /**
     * 	去掉activity过渡动画
     *
     * @param activity	Activity
     */
    public static void clearActivityAnimation(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 4682, new Class[]{Activity.class}).isSupported) {
            return;
        }
        if (activity != null) {
            // The same no-op animation for enter and exit suppresses the default transition. As
            // with the other helpers, the call takes effect only right after startActivity or
            // finish.
            activity.overridePendingTransition(R.anim.atom_uc_no_animation, R.anim.atom_uc_no_animation);
        }
    }

    /**
     * 	右侧进左侧出
     *
     * @param activity	Activity
     */
    public static void rightToLeftInActivityAnim(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 4683, new Class[]{Activity.class}).isSupported) {
            return;
        }
        if (activity != null) {
            // The new activity slides in from the right while the old one holds with the stay
            // animation.
            activity.overridePendingTransition(R.anim.atom_uc_slide_in_right, R.anim.atom_uc_fade_stay);
        }
    }

    /**
     * 	右侧出左侧进
     *
     * @param activity	Activity
     */
    public static void leftToRightOutActivityAnim(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 4684, new Class[]{Activity.class}).isSupported) {
            return;
        }
        if (activity != null) {
            // The closing activity slides out to the right over the one beneath, which stays.
            activity.overridePendingTransition(R.anim.atom_uc_fade_stay, R.anim.atom_uc_slide_out_right);
        }
    }

    /**
     * 	底部入场动画
     *
     * @param activity	Activity
     */
    public static void startInFromBottomActivityAnim(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 4685, new Class[]{Activity.class}).isSupported) {
            return;
        }
        if (activity != null) {
            // The incoming activity enters from the bottom and the outgoing screen stays.
            activity.overridePendingTransition(R.anim.atom_uc_side_in_from_bottom, R.anim.atom_uc_fade_stay);
        }
    }

    /**
     * 	底部出场动画
     *
     * @param activity	Activity
     */
    public static void finishOutToBottomActivityAnim(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 4686, new Class[]{Activity.class}).isSupported) {
            return;
        }
        if (activity != null) {
            // Pair for finishing: the closing screen slides out to the bottom while the one
            // beneath stays.
            activity.overridePendingTransition(R.anim.atom_uc_fade_stay, R.anim.atom_uc_side_out_to_bottom);
        }
    }
}
