/*
 * Turns a push's title and content into a system notification for the dispatcher. deal reads both
 * fields from the JSON param and gives up when both are empty or there is no notification service.
 * On Android O and later it registers and uses its own channel. The dispatcher's open intent, when
 * given, is pinned to this app and wrapped in a broadcast PendingIntent. One time-derived number
 * serves as both the pending-intent request code and the notification id.
 */
package com.lantalio.atom.push.hotel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.push.GPushReceiver;
import com.lantalio.atom.push.PushDispatcher;
import com.lantalio.atom.push.PushUtils;

/**
 * Dealer of "hotel" pushes: posts a system notification with the push's title and content.
 * Tapping it sends the dispatcher's click intent (GPushReceiver marks the message read and opens
 * its link).
 */
public class PushHotelDealer implements PushDispatcher.IPushDealer {
    /**
     * Creating a channel whose id already exists leaves the system's existing channel in place, so
     * registering it on every push is harmless.
     */
    private static final String CHANNEL_ID = "atom_push_hotel";
    private final Context mContext;

    public PushHotelDealer(Context context) {
        mContext = context;
    }

    @Override
    public void deal(String event, JSONObject param, Intent openIntent) {
        String title = PushUtils.getJsonString(param, GPushReceiver.KEY_TITLE);
        String content = PushUtils.getJsonString(param, GPushReceiver.KEY_CONTENT);
        // Only one of the two needs text; a title with no content still posts a notification, just
        // without a body line.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            return;
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        android.app.Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Hotel",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new android.app.Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new android.app.Notification.Builder(mContext);
        }
        // Masking with 0x7fffffff clears the sign bit, so the number is non-negative. Pushes in
        // different milliseconds get different ids and request codes, so a new notification does
        // not replace an older one. FLAG_UPDATE_CURRENT then does not overwrite the older one's
        // extras.
        int requestCode = (int) (System.currentTimeMillis() & 0x7fffffff);
        if (openIntent != null) {
            // Setting the package makes the broadcast explicit, so only a receiver inside this app
            // gets the tap.
            openIntent.setPackage(mContext.getPackageName());
            builder.setContentIntent(PendingIntent.getBroadcast(mContext, requestCode, openIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // The app's own icon is the small icon; auto-cancel removes the notification once it is
        // tapped.
        builder.setSmallIcon(mContext.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        manager.notify(requestCode, builder.build());
    }
}
