package ctrip.common.util;

import android.app.Activity;

import ctrip.foundation.FoundationContextHolder;

/**
 * The app's activity stack as the common module sees it: the base business ActivityStack, plus
 * the activity now on top.
 */
public class ActivityStack extends ctrip.android.basebusiness.activity.ActivityStack {

    /** The activity currently on top, or null when none is alive. */
    public static Activity getTopActivity() {
        return FoundationContextHolder.getTopActivity();
    }
}
