/*
 * Posts and cancels notifications through one lazily fetched NotificationManager, on a channel
 * that the subclass defines. Subclasses supply the channel id and name and may override
 * getNotificationChannel. On Android 8 (API 26) and above, the channel is registered the first
 * time the manager is fetched. notify and cancel always go through getNotificationManager, so the
 * channel exists before anything is posted. getBuilder prepares auto-cancelling builders tied to
 * the same channel id.
 */
package com.elvalio.atom.uc.utils.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.lantalio.tools.log.QLog;

/**
 * Base class for notifications with their own channel.
 *
 */
public abstract class BaseNotification {

    /**
     * if sdk >= android 8.
     */
    private static final int ANDROID_O_VERSION = 26;

    private final Context mContext;

    /**
     * Cached channel, built once per instance by getNotificationChannel.
     */
    private NotificationChannel mChannel;

    private NotificationManager mManager;

    public BaseNotification(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * init channel.
     *
     * @return the channel to register
     */
    @TargetApi(ANDROID_O_VERSION)
    protected @NonNull
    NotificationChannel getNotificationChannel() {
        // High importance is the default; subclasses that want a quieter channel override this
        // method. The description is set only when non-empty, so the default "" leaves it unset.
        final NotificationChannel channel = new NotificationChannel(getChannelId(), getChannelName(),
                NotificationManager.IMPORTANCE_HIGH);
        if (!TextUtils.isEmpty(getChannelDescription())) {
            channel.setDescription(getChannelDescription());
        }
        return channel;
    }

    protected NotificationManager getNotificationManager() {
        if (mManager == null) {
            mManager = (NotificationManager) mContext.getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Registration sits inside the null check, so it happens once per instance, on the
            // first notify or cancel.
            if (Build.VERSION.SDK_INT >= ANDROID_O_VERSION) {
                // Android O and above need a channel
                if (mChannel == null) {
                    mChannel = getNotificationChannel();
                    if (mChannel == null) {
                        throw new RuntimeException("getNotificationChannel() cont be null");
                    }
                }
                mManager.createNotificationChannel(mChannel);
            }
        }
        return mManager;
    }

    protected NotificationCompat.Builder getBuilder(int iconId, String title, String content, PendingIntent pendingIntent) {
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, getChannelId());
        // Any id of zero or less selects getIcon, so callers can pass 0 to get the default icon.
        mBuilder.setSmallIcon(iconId <= 0 ? getIcon(mContext) : iconId)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setTicker(title);
        if (pendingIntent != null) {
            mBuilder.setContentIntent(pendingIntent);
        }
        return mBuilder;
    }

    protected void notify(int id, Notification notification) {
        getNotificationManager().notify(id, notification);
    }

    protected void cancel(int id) {
        getNotificationManager().cancel(id);
    }

    /**
     * notification small icon, falls back to the app icon.
     *
     * @param context
     * @return the icon resource id
     */
    public int getIcon(Context context) {
        final int defaultIcon = context.getApplicationInfo().icon;
        // The named drawable is looked up only above API 18. getIdentifier returns 0 when the
        // app's package has no such resource, and that falls through to the application icon, as
        // does any exception.
        if (Build.VERSION.SDK_INT > 18) {
            try {
                int resId = context.getResources().getIdentifier("spider_ic_notify", "drawable", context.getPackageName());
                if (resId > 0) {
                    return resId;
                }
            } catch (Throwable e) {
                QLog.e(e);
            }
        }
        return defaultIcon;
    }

    /**
     * channel id of notification manager.
     *
     * @return the id of your channel
     */
    @NonNull
    public abstract String getChannelId();

    /**
     *
     * @return the name of your channel
     */
    public abstract String getChannelName();

    /**
     *
     * @return the description of your channel
     */
    public String getChannelDescription() {
        return "";
    }

}
