package ctrip.android.basebusiness.badge;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;

/**
 * One launcher's way of showing the unread count on the app icon. BadgeManager picks the one that
 * fits the device brand.
 */
public interface Badge {

    /**
     * Shows count on the icon of componentName (the launcher activity); 0 clears it. Some
     * launchers read the count from the notification being posted.
     */
    void setBadge(Context context, ComponentName componentName, Notification notification, int count);
}
