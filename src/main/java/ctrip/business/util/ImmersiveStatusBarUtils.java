package ctrip.business.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Immersive status bar helpers: the app draws under a transparent status bar and, where a page
 * asks for it, puts a coloured bar of status-bar height at the top and pushes the content below it.
 */
public class ImmersiveStatusBarUtils {

    private static final String STATUS_BAR_VIEW_TAG = "immersive_status_bar_view";
    private static final int KEYBOARD_WORKAROUND_TAG = 0x7f5e0001;

    /** Immersive status bars need the transparent status bar of Lollipop and later. */
    public static boolean isNeedImmersive(Context context) {
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Drops the title feature, then makes the status bar immersive. Call before setContentView. */
    public static void initWindowSetting(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initWindowSettingImmersiveNotRequestWindowFeature(activity);
    }

    /** Makes the status bar transparent with the content laid out under it. */
    public static void initWindowSettingImmersiveNotRequestWindowFeature(Activity activity) {
        if (activity == null || !isNeedImmersive(activity)) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    /** Immersive window for pages that place their own status bar placeholder. */
    public static void initWindowSettingForCustomImmersive(Activity activity) {
        initWindowSettingImmersiveNotRequestWindowFeature(activity);
    }

    /** Dark (true) or light (false) status bar icons and text. */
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

    /** Colours the status bar itself. */
    public static void setStatusBarBgColor(Activity activity, int color) {
        if (activity == null || !isNeedImmersive(activity)) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Puts a bar of the given colour and status-bar height at the top of the window and pads the
     * content below it, so an immersive page does not draw under the status bar.
     */
    public static void setStatusBarBgColorAndOffset(Activity activity, int color) {
        if (activity == null || !isNeedImmersive(activity)) {
            return;
        }
        initWindowSettingImmersiveNotRequestWindowFeature(activity);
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
            content.setPadding(content.getPaddingLeft(), height, content.getPaddingRight(), content.getPaddingBottom());
        }
    }

    /** Undoes {@link #setStatusBarBgColorAndOffset}: removes the bar and the content offset. */
    public static void removeStatusBarBgColorAndOffset(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View bar = decor.findViewWithTag(STATUS_BAR_VIEW_TAG);
        if (bar != null) {
            decor.removeView(bar);
        }
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.setPadding(content.getPaddingLeft(), 0, content.getPaddingRight(), content.getPaddingBottom());
        }
    }

    /** Height of the status bar in pixels, 0 when unknown. */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * In immersive full-screen windows adjustResize does not shrink the content when the soft
     * keyboard shows; this resizes it by hand (once per activity).
     */
    public static void adaptShowKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content == null || content.getTag(KEYBOARD_WORKAROUND_TAG) != null) {
            return;
        }
        content.setTag(KEYBOARD_WORKAROUND_TAG, Boolean.TRUE);
        new AndroidBug5497Workaround(activity);
    }
}
