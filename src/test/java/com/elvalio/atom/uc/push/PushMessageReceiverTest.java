/*
 * Drives the push receiver's onMessage under Robolectric and counts posts through the notification
 * manager's shadow. A message with a title, body, link and a pushMessageId gives one notification
 * carrying those texts, a tap intent and a small icon. Three more inputs follow: a title-less
 * message, a vendor-type model handed straight to PushMsgManager, and a null model. The count
 * still being one afterwards shows that none of them posted anything.
 */
package com.elvalio.atom.uc.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.pushsdkv2.CtripPushMessage;
import ctrip.foundation.FoundationContextHolder;

/** The app's push receiver turning a pushed message into a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMessageReceiverTest {

    @Test
    public void messageBecomesNotificationOnlyWhenValid() {
        Application app = RuntimeEnvironment.getApplication();
        // Both context holders point at the Robolectric application before the first message is
        // sent, so code that looks them up during onMessage finds one.
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // pushMessageId is the only extra field, and the same map is reused for the title-less
        // message below.
        Map<String, String> data = new HashMap<>();
        data.put("pushMessageId", "m-1");
        new PushMessageReceiver().onMessage(app,
                new CtripPushMessage("Fare alert", "Prices fell", "ctrip://wireless/x", "", "", "", data));
        // Exactly one post: the valid message yields one notification, not one per field or per
        // extra.
        assertEquals(1, nm.size());
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("Fare alert", n.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Prices fell", String.valueOf(n.extras.getCharSequence(NotificationCompat.EXTRA_TEXT)));
        assertNotNull(n.contentIntent);
        assertNotNull("a device posts no notification without a small icon", n.getSmallIcon());

        // a message without a title is dropped; so is a non-ctpush type reaching the manager
        new PushMessageReceiver().onMessage(app, new CtripPushMessage("", "body", "", "", "", "", data));
        PushMsgManager.getInstance().onReceiveMsg(app, new PushMsgModel(PushMsgModel.PUSH_TYPE_MI, "{}").setTitle("t"));
        PushMsgManager.getInstance().onReceiveMsg(app, null);
        // Still one, so the notification from the first message is the only post and each of the
        // three later calls posted nothing.
        assertEquals(1, nm.size());
    }
}
