/*
 * Static queries on system bar sizes and window flags, used to interpret layout heights. The bar
 * heights come from the platform's "android" dimen resources, and the boolean checks read window
 * attribute flags or the content view's first child.
 */
package ctrip.base.ui.emoticonkeyboard.kpswitch.core;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * UI tools
 */
public class ViewUtils {

    /**
     * Package-private, so only this package can create an instance.
     */
    ViewUtils() {
    }

    public static int getNavBarHeight() {
        Resources res = Resources.getSystem();
        // If the resource name is not found, getIdentifier returns 0 and getDimensionPixelSize
        // throws Resources.NotFoundException.
        return res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android"));
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // This comes from system resources, so it is the device's default size, not the current
        // window's applied inset.
        return res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
    }

    /**
     * Whether the activity is fullscreen.
     *
     * @param window window
     * @return true indicate fullscreen
     */
    public static boolean isFullScreen(Window window) {
        // Reflects the flags at the time of the call only.
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    static boolean isFitsSystemWindows(Window window) {

        ViewGroup viewGroup = window.findViewById(android.R.id.content);
        // Gives false when the content view is missing or has no child yet, for example before
        // content is set.
        if (viewGroup == null) {
            return false;
        }
        View contentView = viewGroup.getChildAt(0);
        if (contentView == null) {
            return false;
        }
        return contentView.getFitsSystemWindows();
    }

    /**
     * Whether the activity is translucent status.
     *
     * @param window window
     * @return true indicate translucent status
     */
    public static boolean isTranslucentStatus(Window window) {
        // Like isFullScreen, this checks a single attribute flag at the time of the call.
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                != 0;
    }
}
