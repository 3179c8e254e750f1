/*
 * Keeps the single download-progress notification for the upgrade flow. showNotification posts an
 * ongoing, indeterminate progress notification under a given id, updateProgress rewrites its
 * percentage and bar, and dismiss cancels it. The stored builder doubles as the showing flag, so
 * updates and dismissals made before showNotification or after dismiss do nothing. The
 * notification uses a low-importance, silent channel whose id is the package name plus "_upgrade".
 */
package app.upgrade;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import app.notification.NotificationHelper;
import app2.BrandText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

public class DownloadNotification extends NotificationHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static DownloadNotification instance;
    /**
     * Non-null exactly while the notification is shown; updateProgress mutates it and then
     * rebuilds the notification.
     */
    private NotificationCompat.Builder builder;
    /**
     * Id given to showNotification and reused by updateProgress and dismiss so they address the
     * same notification.
     */
    private int notificationId;

    public DownloadNotification() {
        super(FoundationContextHolder.getContext());
    }

    /**
     * Lazily creates one shared instance with double-checked locking.
     */
    public static DownloadNotification getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null,
                changeQuickRedirect, true, 3388, new Class[]{});
        if (result.isSupported) {
            return (DownloadNotification) result.result;
        }

        if (instance == null) {
            synchronized (AppUpgradeHelper.class) {
                if (instance == null) {
                    instance = new DownloadNotification();
                }
            }
        }
        return instance;
    }


    @Override
    public String getChannelId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this,
                changeQuickRedirect, false, 3389, new Class[]{});
        if (result.isSupported) {
            return (String) result.result;
        }
        String id = getContext().getPackageName() + "_upgrade";
        return id;
    }

    @Override
    public String getChannelName() {
        return "应用升级下载";
    }

    /**
     * Channels exist only from Android O. Low importance and a null sound keep each progress
     * update from making a noise.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public NotificationChannel createChannel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this,
                changeQuickRedirect, false, 3393, new Class[]{});
        if (result.isSupported) {
            return (NotificationChannel) result.result;
        }
        NotificationChannel channel = new NotificationChannel(getChannelId(), getChannelName(), NotificationManager.IMPORTANCE_LOW);
        channel.setSound(null, null);
        return channel;
    }

    public void dismiss() {
        if (PatchProxy.proxy(new Object[]{}, this,
                changeQuickRedirect, false, 3392, new Class[]{}).isSupported) {
            return;
        }
        if (isShowing()) {
            cancelNotification(notificationId);
            // Clearing the builder makes isShowing false, so late progress events cannot bring
            // back a dismissed notification.
            builder = null;
        }
    }

    public boolean isShowing() {
        return builder != null;
    }

    public void showNotification(int id) {
        if (PatchProxy.proxy(new Object[]{id}, this,
                changeQuickRedirect, false, 3390, new Class[]{int.class}).isSupported) {
            return;
        }
        this.notificationId = id;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE exists only from API 23, hence the version check around it.
        PendingIntent contentIntent = PendingIntent.getActivity(FoundationContextHolder.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        builder = createBuilder(android.R.drawable.stat_sys_download, BrandText.getUpgradeTip(), "0%", contentIntent);
        // Starts with an indeterminate bar and "0%" text; the first updateProgress switches it to
        // a determinate bar.
        builder.setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setProgress(100, 0, true);
        showNotification(this.notificationId, builder.build());
    }

    public void updateProgress(int progress) {
        if (PatchProxy.proxy(new Object[]{progress}, this,
                changeQuickRedirect, false, 3391, new Class[]{int.class}).isSupported) {
            return;
        }
        if (isShowing()) {
            // Progress is a 0 to 100 percentage, shown both as text and as a determinate bar with
            // maximum 100.
            builder.setContentText(progress + "%")
                    .setProgress(100, progress, false);
            showNotification(notificationId, builder.build());
        }
    }
}
