/*
 * Shows and updates a download notification for one upgrade package while DownLoader reports
 * progress, then runs the installer on completion. onStart posts a custom RemoteViews notification
 * whose button broadcasts a pause or proceed action to NotificationReceiver. Progress repaints are
 * throttled, and onCancel swaps the button to proceed and drops the task. Android O and later use
 * the platform NotificationManager and a channel, while older releases use the compat classes. The
 * notification object, its content view and the manager are created on the first show and reused
 * by every later call.
 */
package com.lantalio.atom.attemper.pupgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.tools.log.QLog;
import com.lantalio.upgrader.QunarUtils;
import com.lantalio.upgrader.downloader.DownLoadCallback;
import com.lantalio.upgrader.downloader.DownLoadTask;
import com.lantalio.upgrader.downloader.DownLoader;
import com.lantalio.upgrader.model.UpdateResult;
import com.lantalio.upgrader.platform.Installer;

public class UpgradeCallback2 implements DownLoadCallback{
    /**
     * Evaluated when the class loads, so the application context must already be available at that
     * point.
     */
    public static final String NOTIFICATION_CHANNEL_ID = AttemperApp.getContext().getPackageName() + "_download_channel_id";
    public static final String KEY_ACTION = "notification_key_action";
    public static final String KEY_DOWNLOAD_DATA = "notification_key_download_data";
    public static final String ACTION_PAUSE = "notification_action_download_pause";
    public static final String ACTION_PROCEED = "notification_action_download_proceed";

    /**
     * Only one manager and builder pair is used on a device: the platform pair from Android O on,
     * the compat pair below it.
     */
    private NotificationManagerCompat compatManager;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder compatBuilder;
    private Notification.Builder builder;
    private String downloadUrl;
    private UpdateResult.UpgradeInfo upgradeInfo;
    /**
     * Stays null until the first show, and the progress, error and completion handlers skip their
     * notification work while it is null.
     */
    private Notification notification;
    /**
     * Holds the last progress value drawn, under "tmp_progress".
     */
    private Bundle extras;
    private int notificationId;

    /**
     * downloadUrl must be set before notificationId, because hashCode reads downloadUrl and
     * upgradeInfo.
     */
    public UpgradeCallback2(UpdateResult.UpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
        downloadUrl = getDownloadUrl();
        extras = new Bundle();
        notificationId = this.hashCode();
    }

    /**
     * Uses the same rule as NotificationReceiver.resolveDownloadUrl, so both sides refer to the
     * same DownLoader entry.
     */
    private String getDownloadUrl() {
        if (upgradeInfo == null) {
            return null;
        }
        //patch apk
        if (QunarUtils.hasDiffPatch() && !TextUtils.isEmpty(upgradeInfo.patchUrl)) {
            return upgradeInfo.patchUrl;
        }
        //normal apk
        return upgradeInfo.upgradeUrl;

    }

    private void installApk(DownLoadTask task){
        // Passes the finished task and the upgrade info to Installer, which handles the downloaded
        // package.
        Installer installer = new Installer(upgradeInfo, AttemperApp.getContext(), task);
        installer.handleApk();
    }

    @Override
    public int hashCode() {
        int result = 0;
        if (downloadUrl != null) {
            result += downloadUrl.hashCode();
        }
        if (upgradeInfo != null && upgradeInfo.nversion != null) {
            result += upgradeInfo.nversion.hashCode();
        }
        return result;
    }

    @Override
    public void onDownloadComplete(String url, DownLoadTask task) {
        if (notification != null) {
            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                notificationManager.cancel(notificationId);
            } else {
                compatManager.cancel(notificationId);
            }
        }
        DownLoader.getInstance().remove(downloadUrl);
        installApk(task);
    }

    @Override
    public void onDownloadError() {
        if (notification != null) {
            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                notificationManager.cancelAll();
            } else {
                compatManager.cancelAll();
            }
        }
    }

    @Override
    public void onDownloadProgressUpdate(long totalSize, int progress) {
        if (notification != null) {
            int tmpProgress = extras.getInt("tmp_progress", 110);
            if (progress % 5 == 0 && progress != tmpProgress) {
                extras.putInt("tmp_progress", progress);
                updateNotificationProgress(progress);
            }
        }
    }

    @Override
    public void onCancel() {
        try {
            if (notification != null) {
                showNotification(true);
            }
        } catch (Exception e) {
            QLog.e(e);
        }
        DownLoader.getInstance().remove(downloadUrl);
    }

    @Override
    public void onStart() {
        showNotification(false);
    }


    /**
     * Reuses the existing notification and mutates its content view once it exists, so later calls
     * only change button visibility and the click intent. The first call inflates the layout found
     * by name through getIdentifier.
     */
    private Notification buildNotification(boolean cancel) {
        Context context = AttemperApp.getContext();
        RemoteViews remoteViews = null;
        if (notification == null) {
            int layoutId = context.getResources().getIdentifier("spider_notification_contentview", "layout", context.getPackageName());
            remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        } else {
            remoteViews = notification.contentView;
        }
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int pauseId = context.getResources().getIdentifier("spider_noti_pause", "id", context.getPackageName());
        int proceedId = context.getResources().getIdentifier("spider_noti_proceed", "id", context.getPackageName());
        int actionId = context.getResources().getIdentifier("spider_noti_action", "id", context.getPackageName());
        // cancel true means the download is stopped, so proceed is shown and the click sends
        // ACTION_PROCEED; otherwise pause is shown and sends ACTION_PAUSE.
        if (cancel) {
            remoteViews.setInt(pauseId, "setVisibility", View.GONE);
            remoteViews.setInt(proceedId, "setVisibility", View.VISIBLE);
            intent.putExtra(KEY_ACTION, ACTION_PROCEED);
        } else {
            remoteViews.setInt(pauseId, "setVisibility", View.VISIBLE);
            remoteViews.setInt(proceedId, "setVisibility", View.GONE);
            intent.putExtra(KEY_ACTION, ACTION_PAUSE);
        }
        intent.putExtra(KEY_DOWNLOAD_DATA, upgradeInfo);
        // The request code is this download's notificationId, so each download has its own
        // PendingIntent, whose extras are replaced by the latest call.
        remoteViews.setOnClickPendingIntent(actionId, PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // The builder runs only once; afterwards the same Notification is returned, carrying the
        // content view changed above.
        if (notification == null) {
            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                if (builder == null) {
                    // channelId is static and is first assigned here, before showNotification
                    // calls createChannel, which reads it.
                    if (channelId == null) {
                        channelId = NOTIFICATION_CHANNEL_ID;
                    }
                    builder = new Notification.Builder(context, channelId);
                }
                notification = builder.setSmallIcon(android.R.drawable.stat_sys_download)
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setCustomContentView(remoteViews)
                        .build();
            } else {
                if (compatBuilder == null) {
                    compatBuilder = new NotificationCompat.Builder(context);
                }
                notification = compatBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setContent(remoteViews)
                        .build();
            }
        }
        return notification;
    }

    /**
     * buildNotification must run before createChannel, because it sets the static channelId that
     * the channel is created with.
     */
    public void showNotification(boolean cancel) {
        notification = buildNotification(cancel);
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            // The manager and channel are set up once, on the first show, and progress updates
            // depend on that manager already existing.
            if (notificationManager == null) {
                notificationManager = (NotificationManager) AttemperApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                createChannel();
            }
            notificationManager.notify(notificationId, notification);
        } else {
            if (compatManager == null) {
                compatManager = NotificationManagerCompat.from(AttemperApp.getContext());
            }
            compatManager.notify(notificationId, notification);
        }

    }

    private NotificationChannel channel;
    private static String channelId = null;

    private void createChannel() {
        // Removes any channel whose ID is the bare package name, then registers the download
        // channel at low importance.
        notificationManager.deleteNotificationChannel(AttemperApp.getContext().getPackageName());
        channel = new NotificationChannel(channelId, "示例应用", NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Writes into the shared content view with a maximum of 100 and a text such as "45%", then
     * re-posts under the same ID so the visible notification is replaced.
     */
    public void updateNotificationProgress(int progress) {
        if (notification == null)
            notification = buildNotification(false);
        Context context = AttemperApp.getContext();
        int progressBarId = context.getResources().getIdentifier("spider_noti_progress_bar", "id", context.getPackageName());
        int progressTextId = context.getResources().getIdentifier("spider_noti_progress_text", "id", context.getPackageName());
        notification.contentView.setProgressBar(progressBarId, 100, progress, false);
        notification.contentView.setTextViewText(progressTextId, progress + "%");

        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            notificationManager.notify(notificationId, notification);
        } else {
            compatManager.notify(notificationId, notification);
        }
    }
}
