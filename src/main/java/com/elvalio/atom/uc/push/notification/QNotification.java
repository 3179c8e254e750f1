/*
 * Builds and posts push notifications on a channel named after the app package. A caller picks a
 * NotifyType and calls postNotification or postNotificationWithIcon. The latter wraps the Intent
 * in a one-shot broadcast PendingIntent keyed by a time-based request code, builds the
 * notification through the inherited createBuilder, and posts it one of two ways. Posts flagged
 * isFromGTPush go out under the type's tag and ordinal, so each new one replaces the last of that
 * type. The rest use the request code as their id, so they normally appear as separate entries.
 */
package com.elvalio.atom.uc.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app2.AppFlavor;
import app.notification.NotificationHelper;

public class QNotification extends NotificationHelper {
    /**
     * Patch hook read by every PatchProxy.proxy call in this class. When a patch reports a call as
     * supported, the method returns the patch's result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Both constants use the no-argument constructor, so requestCode, type and tag come from the
     * ordinal and name: GPush gives 0 and "GPush", CTPush gives 1 and "CTPush".
     */
    public enum NotifyType {
        GPush,
        CTPush;

        public static ChangeQuickRedirect changeQuickRedirect;
        private final int requestCode;
        /**
         * Paired with tag as the notification id in notifyWithTag.
         */
        private final int type;
        private final String tag;

        NotifyType(int requestCode) {
            this.requestCode = requestCode;
            type = ordinal();
            tag = name();
        }

        NotifyType() {
            requestCode = ordinal();
            type = ordinal();
            tag = name();
        }

        /**
         * 以当前时间作为请求码
         */
        public int getRequestCode() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3224,
                    new Class[0]);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // The cast keeps only the low 32 bits of the millisecond clock, so the value wraps and
            // can be negative. Calls made in the same millisecond return the same value.
            return (int) System.currentTimeMillis();
        }
    }

    public QNotification(Context context) {
        super(context);
    }

    @Override
    public String getChannelId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3216, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The channel id is the package name from AppFlavor.getPackageName2 with "_push" appended.
        return AppFlavor.getPackageName2() + "_push";
    }

    @Override
    public String getChannelName() {
        return "消息通知";
    }

    public void notifyWithTag(NotifyType type, Notification notification) {
        if (PatchProxy.proxy(new Object[]{type, notification}, this, changeQuickRedirect, false, 3219,
                new Class[]{NotifyType.class, Notification.class}).isSupported) {
            return;
        }
        // The tag and id together identify the notification, so posting again with the same type
        // replaces the one shown for it.
        getNotificationManager().notify(type.tag, type.type, notification);
    }

    public void notifyWithId(int type, Notification notification) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), notification}, this, changeQuickRedirect, false, 3221,
                new Class[]{int.class, Notification.class}).isSupported) {
            return;
        }
        // Posted without a tag, so only this integer id decides whether an earlier notification is
        // replaced.
        getNotificationManager().notify(type, notification);
    }

    public void postNotification(NotifyType type, String title, String message, Intent intent, boolean isFromGTPush) {
        if (PatchProxy.proxy(new Object[]{type, title, message, intent, new Byte(isFromGTPush ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 3217,
                new Class[]{NotifyType.class, String.class, String.class, Intent.class, boolean.class}).isSupported) {
            return;
        }
        // Equivalent to posting with a null large icon.
        postNotificationWithIcon(type, title, message, null, intent, isFromGTPush);
    }

    public void postNotificationWithIcon(NotifyType type, String title, String message, Bitmap largeIcon, Intent intent, boolean isFromGTPush) {
        if (PatchProxy.proxy(new Object[]{type, title, message, largeIcon, intent, new Byte(isFromGTPush ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 3218,
                new Class[]{NotifyType.class, String.class, String.class, Bitmap.class, Intent.class, boolean.class}).isSupported) {
            return;
        }
        // Read once so that the PendingIntent and, on the untagged path, the notification id share
        // one value.
        int requestCode = type.getRequestCode();
        // A different request code keeps this PendingIntent from matching an earlier one for an
        // equal intent. FLAG_ONE_SHOT lets it be sent only once. The intent goes out as a
        // broadcast, so it must target a receiver.
        NotificationCompat.Builder builder = createBuilder(0, title, message, PendingIntent.getBroadcast(this.getContext(), requestCode, intent, PendingIntent.FLAG_ONE_SHOT));
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        Notification not = builder.build();
        // Tagged posts replace the previous notification of the same type; untagged posts are
        // keyed by the time-based code.
        if (isFromGTPush) {
            notifyWithTag(type, not);
        } else {
            notifyWithId(requestCode, not);
        }
    }

}
