/*
 * Drives a push notification end to end under Robolectric. The helper hands a message to
 * PushMessageReceiver, fires the content intent of the notification that results, and drains the
 * main looper. A RecordingSwitchHandler rule records every URL the router is asked to open, and
 * the test checks which links land there. Before the first tap, the test sets the foundation
 * context and scheme, records a created home activity and registers NotifyReceiver.
 */
package com.ctrip.jr.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.atom.uc.push.PushMessageReceiver;
import com.elvalio.atom.uc.push.PushMsgManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import ctrip.android.pushsdkv2.CtripPushMessage;
import ctrip.business.manager.AppActivityManager;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.RecordingSwitchHandler;

/** Tapping a push notification: the registered NotifyReceiver hands it on and its link is opened through the router. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifyReceiverTest {

    /**
     * JUnit rule that catches router opens; the test reads them through takeOpenUrl().
     */
    @Rule
    public final RecordingSwitchHandler router = new RecordingSwitchHandler();

    /**
     * Cancelling every notification first leaves only the new one in the shadow's list, so index 0
     * is always the message just posted and never an earlier one.
     */
    private void tap(Application app, String link) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        new PushMessageReceiver().onMessage(app, new CtripPushMessage("Fare alert", "Prices fell", link, "", "", "",
                Collections.singletonMap("pushMessageId", "m-1")));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // Sending the content intent only queues its delivery; idling the main looper runs it, so
        // its effects are visible when the helper returns.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingTheNotificationOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        ConfigConstantsHolder.APP_SCHEME = "ctripfinanceaphone"; // as AppInitializer sets it
        // The same list object is read after each tap, so opens from later taps show up in it
        // without taking it again.
        List<String> opened = router.takeOpenUrl().opened;
        // the app runs with its home page open, as MainApplication registers the receiver
        UCHomeActivity home = Robolectric.buildActivity(UCHomeActivity.class).get();
        // The activity manager records the home page as created; it is destroyed at the end of the
        // test so the singleton drops it.
        AppActivityManager.getInstance().onActivityCreated(home, null);
        NotifyReceiver.register(app);

        tap(app, "ctripfinanceaphone://finance/bill?id=1&isTransferHome=true");
        // The isTransferHome parameter is stripped: "…bill?id=1&isTransferHome=true" is opened as
        // "…bill?id=1".
        assertEquals(Collections.singletonList("ctripfinanceaphone://finance/bill?id=1"), opened);

        // a "scheme" parameter names the page to open; a home link or a click without its message opens nothing
        tap(app, "https://m.example/jump?scheme=ctripfinanceaphone%3A%2F%2Ffinance%2Fcard");
        tap(app, "ctripfinanceaphone://home?tab=1");
        // A broadcast with the notify action but no message extra. There are three taps and this
        // broadcast, yet only the first two taps open anything, so the list ends with two entries.
        app.sendBroadcast(new Intent(PushMsgManager.ACTION_NOTIFY_MESSAGE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, opened.size());
        // The second entry is the scheme parameter percent-decoded: "%3A%2F%2F" becomes "://".
        assertEquals("ctripfinanceaphone://finance/card", opened.get(1));
        AppActivityManager.getInstance().onActivityDestroyed(home);
    }
}
