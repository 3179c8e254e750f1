/*
 * Creates notification channels and posts simple text notifications. The static methods create or
 * rename one shared default channel at default importance. An instance binds one channel id,
 * channel name and notification id for its own posts. sendNotification creates that instance's
 * channel at high importance, builds a Notification.Builder tied to the channel, and posts it
 * under the stored id through a NotificationManager that is looked up once and cached.
 */
package ctrip.android.pushsdkv2.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class NotificationUtils {

    public static final String DEFAULT_CHANNEL_ID = "ctrip_public_channel";
    public static final String DEFAULT_CHANNEL_NAME = "预订及服务消息";

    /**
     * 更新默认推送通道
     */
    public static void createDefaultChannel(Context context, String name) {
        if (PatchProxy.proxy(new Object[]{context, name}, null, changeQuickRedirect, true, 25386, new Class[]{Context.class, String.class}).isSupported) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager nothing happens and no error is raised.
        if (manager != null) {
            // Every call uses DEFAULT_CHANNEL_ID, so a later call with another name targets the
            // same channel instead of adding a second one.
            NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 更新默认推送通道
     */
    public static void createDefaultChannel(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25387, new Class[]{Context.class}).isSupported) {
            return;
        }
        // Falls back to the DEFAULT_CHANNEL_NAME label.
        createDefaultChannel(context, DEFAULT_CHANNEL_NAME);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private String id;
    private String name;
    private int nofifyId;
    private NotificationManager manager;
    /**
     * Only stores the arguments; no system service is looked up until getManager is first called.
     */
    public NotificationUtils(Context context, String ChannelId, String channelName, int Nofifyid) {

        this.context = context;
        this.id = ChannelId;
        this.name = channelName;
        this.nofifyId = Nofifyid;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25381, new Class[0]).isSupported) {
            return;
        }
        // A new channel object is built on every call, but the system keeps one channel per id, so
        // repeated sends do not multiply channels.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        getManager().createNotificationChannel(channel);
    }

    private NotificationManager getManager() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25382, new Class[0]);
        if (proxy.isSupported) {
            return (NotificationManager) proxy.result;
        }
        // Looked up on first use and cached in the field, so later calls reuse the same instance.
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }


    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String contentText, int icon) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{title, contentText, new Integer(icon)}, this, changeQuickRedirect, false, 25383, new Class[]{String.class, String.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (Notification.Builder) proxy.result;
        }
        // This constructor takes the channel id and needs API 26 or newer. The annotation only
        // silences lint, so callers must check the SDK level themselves.
        return new Notification.Builder(context, id)
                .setContentTitle(title)
                .setContentText(contentText)
                .setSmallIcon(icon);
    }

    public NotificationCompat.Builder getNotification_25(String title, String contentText, int icon) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{title, contentText, new Integer(icon)}, this, changeQuickRedirect, false, 25384, new Class[]{String.class, String.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (NotificationCompat.Builder) proxy.result;
        }
        // No channel id is passed here, and sendNotification never uses this builder.
        return new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(contentText)
                .setSmallIcon(icon);
    }


    public void sendNotification(String title, String contentText, int icon) {
        if (PatchProxy.proxy(new Object[]{title, contentText, new Integer(icon)}, this, changeQuickRedirect, false, 25385, new Class[]{String.class, String.class, Integer.TYPE}).isSupported) {
            return;
        }
        // The channel must exist before posting; on API 26 and newer a notification built for a
        // missing channel id is not shown.
        createNotificationChannel();
        Notification build = getChannelNotification(title, contentText, icon).build();
        // Reusing nofifyId means a later send replaces the notification this instance already
        // shows rather than adding another.
        getManager().notify(nofifyId, build);
    }

}
