package ctrip.android.basebusiness.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up for pages that show web content.
 */
public class ActivityUtil {

    private ActivityUtil() {
    }

    /** Turns on hardware acceleration and lets the content resize above the soft keyboard. */
    public static void setupWindow(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
