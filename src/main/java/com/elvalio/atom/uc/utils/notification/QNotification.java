/*
 * Posts general push notifications on a "<package name>_push" channel, where tapping a
 * notification fires a broadcast. notifyWithBroadcast wraps the caller's Intent in a one-shot
 * broadcast PendingIntent and builds the notification through the base builder. It then posts the
 * notification either under the NotifyType's tag and ordinal, so a newer one of that type replaces
 * the older, or under the per-call request code, so each one stays separate.
 */
package com.elvalio.atom.uc.utils.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app2.AppFlavor;

/**
 * General notification
 *
 */

public class QNotification extends BaseNotification {

    /**
     * if sdk >= android 8.
     */
    private static final int ANDROID_O_VERSION = 26;

    /**
     * The channel id is the package name followed by "_push".
     */
    private static final String ID = "_push";

    public QNotification(Context context) {
        super(context);
    }

    @Override
    public String getChannelId() {
        return AppFlavor.getPackageName2() + ID;
    }

    /**
     * Push notification with broadcast.(need Type)
     */
    public void notifyWithBroadcast(NotifyType notifyType, String title, String text, Intent intent, boolean bitsBoolean) {
        notifyWithBroadcast(notifyType, title, text, null, intent, bitsBoolean);
    }

    /**
     * Push notification with broadcast.(need Type)
     */
    public void notifyWithBroadcast(NotifyType notifyType, String title, String text, Bitmap icon, Intent intent, boolean bitsBoolean) {
        int requestCode = notifyType.getRequestCode();
        // FLAG_ONE_SHOT lets the PendingIntent be sent once, and the time-based request code keeps
        // successive calls from sharing one.
        final PendingIntent mIntent = PendingIntent.getBroadcast(getContext(), requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
        final NotificationCompat.Builder mBuilder = getBuilder(0, title, text, mIntent);
        if (icon != null) {
            mBuilder.setLargeIcon(icon);
        }
        // Below Android 8 there is no channel, so sound, vibration, lights and high priority are
        // set on the notification itself.
        if (Build.VERSION.SDK_INT < ANDROID_O_VERSION) {
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
        }
        final Notification mNotification = mBuilder.build();
        if (bitsBoolean) {
            notify(notifyType, mNotification);
        } else {
            notifyUnbitted(requestCode, mNotification);
        }
    }

    public void notify(NotifyType notifyType, Notification notification) {
        getNotificationManager().notify(notifyType.tag, notifyType.type, notification);
    }

    public void cancel(NotifyType notifyType) {
        // Matches only notifications posted through notify(NotifyType, ...), since those from
        // notifyUnbitted carry no tag.
        getNotificationManager().cancel(notifyType.tag, notifyType.type);
    }

    public void notifyUnbitted(int id, Notification notification) {
        getNotificationManager().notify(id, notification);
    }

    @Override
    public String getChannelName() {
        return "消息通知";
    }

    public enum NotifyType {
        GPush;
        private final int requestCode;
        private final int type;
        private final String tag;

        private NotifyType(int requestCode) {
            this.requestCode = requestCode;
            // For GPush, the only constant, this gives tag "GPush" and id 0.
            this.type = ordinal();
            this.tag = name();
        }

        private NotifyType() {
            this.requestCode = ordinal();
            this.type = ordinal();
            this.tag = name();
        }

        /**
         * Returns the current time in milliseconds cast to int, so the value differs for calls at
         * least a millisecond apart and may be negative.
         */
        public final int getRequestCode() {
            return (int) System.currentTimeMillis();
        }
    }

}
