/*
 * Shows download progress for an app upgrade in an ongoing notification, on a silent,
 * low-importance "<package name>_upgrade" channel. show must come first: it stores the id and
 * creates the builder that updateProgress reuses and cancel clears. hasNotification reports
 * whether that builder exists. getInstance hands out one shared instance, though the public
 * constructor also allows others.
 */
package com.elvalio.atom.uc.utils.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.elvalio.atom.uc.manager.UpgradeManager;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.log.QLog;

import app2.AppFlavor;

/**
 * 升级下载进度通知
 *
 */
public class UpgradeNotification extends BaseNotification {

    private static final String PROGRESS_PERCENTILE = "%";
    private static final String ID = "_upgrade";

    private NotificationCompat.Builder mBuilder;
    private int mNotificationId;
    private static final int PROGRESS_MAX = 100;
    private static UpgradeNotification upgradeNotification;


    public static UpgradeNotification getInstance() {
        if (upgradeNotification == null) {
            // The lock is on UpgradeManager.class, so it is shared with any code synchronizing on
            // that class.
            synchronized (UpgradeManager.class) {
                if (upgradeNotification == null) {
                    upgradeNotification = new UpgradeNotification();
                }
            }
        }
        return upgradeNotification;
    }

    public UpgradeNotification() {
        super(QApplication.getContext());
    }

    @Override
    public String getChannelId() {
        return getContext().getPackageName() + ID;
    }

    public void show(int notificationId) {
        // Only the latest id is kept, so calling show again with a different id leaves the earlier
        // notification posted and out of reach of cancel.
        mNotificationId = notificationId;
        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every show call reuse one PendingIntent;
        // FLAG_IMMUTABLE is added only from Android 6, where it exists.
        final PendingIntent mIntent = PendingIntent.getActivity(QApplication.getContext(), 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        mBuilder = getBuilder(android.R.drawable.stat_sys_download, AppFlavor.getAppName(), "0%", mIntent);
        // The bar starts indeterminate, with the text "0%", until the first updateProgress.
        mBuilder.setWhen(System.currentTimeMillis()).
                setOngoing(true).
                setProgress(PROGRESS_MAX, 0, true);
        notify(mNotificationId, mBuilder.build());
    }

    public void updateProgress(int progress) {
        if (hasNotification()) {
            // Progress is read as a share of PROGRESS_MAX: 42 gives the text "42%" and a
            // determinate bar at 42/100.
            mBuilder.setContentText(progress + PROGRESS_PERCENTILE)
                    .setProgress(PROGRESS_MAX, progress, false);
            notify(mNotificationId, mBuilder.build());
        }
    }

    public void cancel() {
        if (hasNotification()) {
            QLog.e("main thread:" + mNotificationId + " " + (Looper.myLooper() == Looper.getMainLooper()));
            cancel(mNotificationId);
            // Clearing the builder makes later updateProgress and cancel calls do nothing until
            // show runs again.
            mBuilder = null;
        }
    }

    public boolean hasNotification() {
        return mBuilder != null;
    }

    @Override
    protected NotificationChannel getNotificationChannel() {
        final NotificationChannel channel = new NotificationChannel(getChannelId(), getChannelName(),
                NotificationManager.IMPORTANCE_LOW);
        // A null sound keeps the frequent progress updates silent; this override also replaces the
        // base channel's high importance.
        channel.setSound(null, null);
        return channel;
    }

    @Override
    public String getChannelName() {
        return "应用升级下载";
    }
}
