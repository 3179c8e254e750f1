/*
 * Writes the count through the content resolver as one inserted row, keyed by the launcher
 * component, and needs no setup beforehand. Any throwable from the insert sets the static
 * isSupport flag off for good, so every later call in the process returns at once.
 */
package ctrip.android.basebusiness.badge;

import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Support Device:
 * Nova Launcher, through the TeslaUnread content provider.
 */
public class NovaBadge implements Badge {

    private static final String CONTENT_URI = "content://com.teslacoilsw.notifier/unread_count";
    private static final String COUNT = "count";
    private static final String TAG = "tag";

    /** Turned off for the process after the first failure (no provider on this device). */
    private static boolean isSupport = true;

    @Override
    public void setBadge(Context context, ComponentName componentName, Notification notification, int count) {
        if (!isSupport) {
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();
            // The tag is the package and class joined by a slash, e.g. "pkg/pkg.Main".
            contentValues.put(TAG, componentName.getPackageName() + "/" + componentName.getClassName());
            contentValues.put(COUNT, count);
            context.getContentResolver().insert(Uri.parse(CONTENT_URI), contentValues);
        } catch (Throwable e) {
            e.printStackTrace();
            isSupport = false;
        }
    }
}
