package com.lantalio.hy.util.animation;

import android.app.Activity;

/**
 * Holds the host app's page animations for hy pages and applies them to an activity switch.
 * Without a type, the system default animations stay.
 */
public class HyAnimationUtil {
    private static final HyAnimationUtil INSTANCE = new HyAnimationUtil();
    private AnimationType type;

    public static HyAnimationUtil getInstance() {
        return INSTANCE;
    }

    public AnimationType getType() {
        return type;
    }

    public void setType(AnimationType type) {
        this.type = type;
    }

    /** Call right after starting a hy page. */
    public void applyOpen(Activity activity) {
        if (type != null && activity != null) {
            activity.overridePendingTransition(type.openEnterAnim(), type.openExitAnim());
        }
    }

    /** Call right after finishing a hy page. */
    public void applyClose(Activity activity) {
        if (type != null && activity != null) {
            activity.overridePendingTransition(type.closeEnterAnim(), type.closeExitAnim());
        }
    }
}
