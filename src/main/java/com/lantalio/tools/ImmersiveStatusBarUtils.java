package com.lantalio.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Immersive status bar: the activity draws under a transparent status bar, a view of the status
 * bar's height and the chosen color stands in for its background, and the content is moved down
 * by that height.
 */
public class ImmersiveStatusBarUtils {

    private static final String STATUS_BAR_VIEW_TAG = "immersive_status_bar_view";

    private ImmersiveStatusBarUtils() {
    }

    /** Immersion needs Lollipop or later. */
    public static boolean isNeedImmersive(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Lets the activity draw under a transparent status bar. */
    public static void initWindowSetting(Activity activity) {
        if (activity == null || !isNeedImmersive(activity)) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Colors the status bar area and moves the content below it. */
    public static void setStatusBarBgColorAndOffset(Activity activity, int color) {
        if (activity == null || !isNeedImmersive(activity)) {
            return;
        }
        initWindowSetting(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int height = getStatusBarHeight(activity);
        View bar = decor.findViewWithTag(STATUS_BAR_VIEW_TAG);
        if (bar == null) {
            bar = new View(activity);
            bar.setTag(STATUS_BAR_VIEW_TAG);
            decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        bar.setBackgroundColor(color);
        bar.setVisibility(View.VISIBLE);
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.setPadding(content.getPaddingLeft(), height, content.getPaddingRight(),
                    content.getPaddingBottom());
        }
    }

    /** Undoes setStatusBarBgColorAndOffset. */
    public static void removeStatusBarBgColorAndOffset(Activity activity) {
        if (activity == null || !isNeedImmersive(activity)) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View bar = decor.findViewWithTag(STATUS_BAR_VIEW_TAG);
        if (bar != null) {
            decor.removeView(bar);
        }
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.setPadding(content.getPaddingLeft(), 0, content.getPaddingRight(),
                    content.getPaddingBottom());
        }
    }

    /** Dark status bar icons and text (Marshmallow and later) when dark is true, else light. */
    public static void setStatusBarTextColor(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** The status bar height in pixels, from the system dimension. */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
