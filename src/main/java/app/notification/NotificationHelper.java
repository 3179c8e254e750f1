/*
 * Wraps NotificationManager so that subclasses only have to supply a channel id and name.
 * getNotificationManager fetches the system service from the application context the first time it
 * runs and, on Android O and later, registers the channel built by createChannel. showNotification
 * and cancelNotification both go through it. createBuilder prepares a NotificationCompat builder
 * on the same channel id and falls back to getDefaultSmallIcon when no icon is given.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 通知辅助类
 * 创建通知渠道，发送和取消通知
 */
public abstract class NotificationHelper {

    /**
     * Robust patch hook read by the PatchProxy.proxy calls below; a supported patch result
     * replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stored as passed in; the system service lookup and the fallback icon lookup use it.
     */
    private final Context context;
    private NotificationManager notificationManager;
    /**
     * Built at most once per instance, by createChannel inside the first getNotificationManager
     * call.
     */
    private NotificationChannel notificationChannel;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * 由子类实现，值不得为空
     *
     * @return channelId
     */
    public abstract String getChannelId();

    /**
     * 由子类实现，值不得为空
     *
     * @return ChannelName
     */
    public abstract String getChannelName();

    /**
     * 默认实现返回空字符串，可通过重写来提供描述
     *
     * @return ChannelDescription
     */
    public String getChannelDescription() {
        return "";
    }

    /**
     * Creates the manager lazily and, on Android 8.0 and later, registers the channel once per helper
     * instance, on the first call. Every show or cancel goes through here, so the channel exists
     * before any notify.
     */
    public NotificationManager getNotificationManager() {

        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3211, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (NotificationManager) patchProxyResult.result;
        }

        if (null == notificationManager) {

            notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (null == notificationChannel) {

                    notificationChannel = createChannel();

                    // A null channel from an overridden createChannel raises a RuntimeException;
                    // notificationManager is already assigned by then, so a later call returns it
                    // without trying the channel again.
                    if (null == notificationChannel) {

                        throw new RuntimeException("getNotificationChannel() cont be null");
                    }
                }
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        return notificationManager;
    }


    /**
     * Create notificationChannel
     * It'd be better that override to build channel with some custom attributes
     *
     * @return NotificationChannel
     */
    @RequiresApi(api = 26)
    public NotificationChannel createChannel() {

        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3210, new Class[]{});
        if (patchProxyResult.isSupported) {
            return (NotificationChannel) patchProxyResult.result;
        }

        // Uses the same getChannelId as createBuilder, which ties built notifications to this
        // channel; importance is fixed at HIGH unless a subclass overrides this method.
        NotificationChannel notificationChannel = new NotificationChannel(
                getChannelId(),
                getChannelName(),
                NotificationManager.IMPORTANCE_HIGH);

        // An empty description, which is the default, leaves the channel's description unset.
        if (!TextUtils.isEmpty(getChannelDescription())) {
            notificationChannel.setDescription(getChannelDescription());
        }
        return notificationChannel;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 显示一条通知
     *
     * @param id            notification ID
     * @param notification  the Notification
     */
    public void showNotification(int id, Notification notification) {

        if (PatchProxy.proxy(new Object[]{id, notification}, this, changeQuickRedirect, false, 3213, new Class[]{int.class, Notification.class}).isSupported) {
            return;
        }

        // Posting again with an id already in use replaces that notification rather than adding a
        // second one.
        getNotificationManager().notify(id, notification);
    }


    public void cancelNotification(int id) {

        if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 3214, new Class[]{int.class}).isSupported) {
            return;
        }

        // Removes the notification that showNotification posted under the same id.
        getNotificationManager().cancel(id);
    }


    /**
     * 创建一个 NotificationCompat builder
     *
     * @param smallIcon  Small Icon
     * @param title      Title
     * @param content    Content
     * @param pendingIntent  Pending Intent
     * @return NotificationCompat Builder
     */
    public NotificationCompat.Builder createBuilder(int smallIcon, String title, String
            content, PendingIntent pendingIntent) {

        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{smallIcon, title, content, pendingIntent}, this, changeQuickRedirect, false, 3212, new Class[]{int.class, String.class, String.class, PendingIntent.class});
        if (patchProxyResult.isSupported) {
            return (NotificationCompat.Builder) patchProxyResult.result;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId());
        // Any icon id of zero or less selects the default icon; auto-cancel and a ticker equal to
        // the title are always set.
        builder.setSmallIcon(smallIcon <= 0 ? getDefaultSmallIcon(context) : smallIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setTicker(title); // 滚动消息体

        // A null pendingIntent leaves the builder without a content intent.
        if (null != pendingIntent) {
            builder.setContentIntent(pendingIntent);// 点击了通知条目之后执行的动作
        }

        return builder;
    }

    public int getDefaultSmallIcon(Context context) {

        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 3215, new Class[]{Context.class});
        if (patchProxyResult.isSupported) {
            return (int) patchProxyResult.result;
        }

        // getIdentifier returns 0 when the app package has no drawable named spider_ic_notify, so
        // the application icon is the fallback; a Throwable from the lookup leads to the same
        // fallback.
        int resId = context.getApplicationInfo().icon;
        try {
            int spId = context.getResources().getIdentifier("spider_ic_notify", "drawable", context.getPackageName());
            if (spId > 0) {
                return spId;
            }
        } catch (Throwable e) {

        }
        return resId;
    }
}
