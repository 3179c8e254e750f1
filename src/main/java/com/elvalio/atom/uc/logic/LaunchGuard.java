package com.elvalio.atom.uc.logic;

import android.app.Activity;
import android.content.Intent;

/**
 * Guards the launcher page against a second copy: when the launcher icon starts it again on top of
 * a task that already runs the app (some launchers and installers do this), the new copy only has
 * to finish so the user returns to where the app was.
 */
public final class LaunchGuard {

    private LaunchGuard() {
    }

    public static boolean shouldFinish(Activity activity) {
        if (activity == null || activity.isTaskRoot()) {
            return false;
        }
        Intent intent = activity.getIntent();
        return intent != null
                && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }
}
