package com.elvalio.atom.uc.utils;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.lantalio.core.basectx.application.QApplication;

/**
 * Leaving the app from the home page, and whether the user allows its notifications.
 */
public class AppExitHelper {

    /** Closes every activity of the task that {@code activity} belongs to. */
    public static void exit(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
    }

    /** Whether notifications of this app are enabled in the system settings. */
    public static boolean areNotificationsEnabled() {
        Context context = QApplication.getContext();
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
