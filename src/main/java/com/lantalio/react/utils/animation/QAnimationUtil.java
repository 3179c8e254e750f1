package com.lantalio.react.utils.animation;

import android.text.TextUtils;

/**
 * Picks the enter/exit animation resources of a React page from its scene config name
 * ("sceneConfigs" of the launch props), using the AnimationType the app set (DefaultAnimationType
 * until then). Unknown or empty names slide in from the right.
 */
public class QAnimationUtil {

    private static final QAnimationUtil INSTANCE = new QAnimationUtil();

    private AnimationType type = new DefaultAnimationType();

    public static QAnimationUtil getInstance() {
        return INSTANCE;
    }

    /** A null type keeps the current one. */
    public void setType(AnimationType type) {
        if (type != null) {
            this.type = type;
        }
    }

    public AnimationType getType() {
        return type;
    }

    public AnimateItem selectAnimate(String sceneConfig) {
        if (TextUtils.isEmpty(sceneConfig)) {
            return new AnimateItem(type.slideInRight(), type.slideOutRight());
        }
        switch (sceneConfig) {
            case "FloatFromLeft":
            case "HorizontalSwipeJumpFromLeft":
                return new AnimateItem(type.slideInLeft(), type.slideOutLeft());
            case "FloatFromBottom":
            case "FloatFromBottomAndroid":
            case "VerticalUpSwipeJump":
                return new AnimateItem(type.slideInBottom(), type.slideOutBottom());
            case "FloatFromTop":
            case "VerticalDownSwipeJump":
                return new AnimateItem(type.slideInTop(), type.slideOutTop());
            case "FloatFromCenter":
                return new AnimateItem(type.slideInCenter(), type.slideOutCenter());
            case "FadeAndroid":
            case "Fade":
                return new AnimateItem(type.fadeIn(), type.fadeOut());
            case "None":
            case "none":
                return new AnimateItem(type.slideInNone(), type.slideOutNone());
            default:
                return new AnimateItem(type.slideInRight(), type.slideOutRight());
        }
    }

    /** The enter and exit anim resources of one transition. */
    public static class AnimateItem {
        private final int enter;
        private final int exit;

        public AnimateItem(int enter, int exit) {
            this.enter = enter;
            this.exit = exit;
        }

        public int getEnter() {
            return enter;
        }

        public int getExit() {
            return exit;
        }
    }
}
