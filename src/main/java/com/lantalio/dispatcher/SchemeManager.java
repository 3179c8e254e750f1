package com.lantalio.dispatcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elvalio.base.router.DispatcherActivity;

import java.util.List;

/**
 * Scheme resolution for the Qunar-side code; it uses the app's scheme manager
 * (com.elvalio.base.router.SchemeManager), so both sides resolve intents the same way.
 */
public class SchemeManager {
    /** The activity that receives every app scheme and dispatches it (the app's dispatcher). */
    public static final String SELF_ACTIVITY = DispatcherActivity.class.getName();

    /** Class names of the app's activities that can handle the intent, at most maxNum. */
    public static List<String> resolveSchemeActivities(Context context, Intent intent, int maxNum, String ignoreActivityName) {
        return com.elvalio.base.router.SchemeManager.getMappingActivityName(context, intent, maxNum, ignoreActivityName);
    }

    /** Schemes tried in turn when an intent's own scheme matches no activity. */
    public static void setPriorityMatchSchemeHeaders(Application application, String... schemes) {
        com.elvalio.base.router.SchemeManager.setPriorityMatchSchemeHeaders(schemes);
    }
}
