package com.lantalio.react.modules.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Sets whether the status bar shows light (white) or dark text and icons over the activity, with
 * the window's light-status-bar flag (Android 6.0 and later).
 */
public final class StatusBarTextColorHelper {

    private StatusBarTextColorHelper() {
    }

    /** lightText true: white text and icons; false: dark ones. */
    public static void setStatusBarTextColor(Activity activity, boolean lightText) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightText) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
