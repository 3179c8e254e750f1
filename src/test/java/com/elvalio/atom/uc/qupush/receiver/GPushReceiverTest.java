/*
 * Sends a QPush broadcast through the receiver's real registration and reads the posted
 * notification's title and text from its shadow. It then fires the notification's content intent
 * and returns the activity that starts. The test first makes the app look running: the scheme is
 * set, SchemeControl is mapped to the "cthy" host, the splash is marked shown, privacy is agreed
 * and one activity is registered as created. restore() puts back the scheme, component map and
 * splash flag captured when the test instance was built, and unregisters that activity. A message
 * with a url opens that url in the hybrid container; one without a url opens the notice list.
 */
package com.elvalio.atom.uc.qupush.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ctrip.jr.notify.NotifyReceiver;
import com.elvalio.atom.uc.scheme.SchemeControl;
import com.elvalio.base.router.DispatcherManager;
import com.elvalio.base.util.PrivacyStateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import ctrip.business.manager.AppActivityManager;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.FoundationContextHolder;

/** A QPush message: GPushReceiver shows it as a notification, and tapping it opens its page through the dispatcher. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GPushReceiverTest {

    /**
     * Captured when the test instance is created so restore() can put the shared singletons back
     * after the test changes them.
     */
    private final String appScheme = ConfigConstantsHolder.APP_SCHEME;
    private final Map<String, List<String>> components = DispatcherManager.getInstance().getDefaultComponentsActivityMap();
    private final boolean splashDisplayed = DispatcherManager.getInstance().isSplashDisplayed();
    /**
     * The activity registered as created during the test; restore() reports it destroyed only if
     * it was set.
     */
    private Activity open;

    @After
    public void restore() {
        ConfigConstantsHolder.APP_SCHEME = appScheme;
        DispatcherManager.getInstance().setDefaultComponentsActivityMap(components);
        DispatcherManager.getInstance().setSplashDisplayed(splashDisplayed);
        if (open != null) {
            AppActivityManager.getInstance().onActivityDestroyed(open);
        }
    }

    private Intent receiveAndTap(Application app, String message) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared first so that get(0) below is this message's notification, not one left by the
        // previous call.
        nm.cancelAll();
        Intent push = new Intent("com.lantalio.atom.qutui.ACTION_MESSAGE_RECEIVED");
        push.putExtra("com.lantalio.atom.qutui.OBJ_MESSAGE", message);
        app.sendBroadcast(push);
        // Runs the broadcast delivery and the receiver's posting of the notification on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Bill due", shadowOf(n).getContentTitle().toString());
        assertEquals("Pay today", shadowOf(n).getContentText().toString());
        // Firing the content intent does what a tap on the notification would; the next idle lets
        // the dispatcher start the target page.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tappingAQPushNotificationOpensItsPageOrElseTheNoticeList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        ConfigConstantsHolder.APP_SCHEME = "ctripfinanceaphone"; // as AppInitializer sets it
        // the hybrid component as AppInitHelper maps it, and the receiver MainApplication registers
        DispatcherManager.getInstance().setDefaultComponentsActivityMap(
                Collections.singletonMap(SchemeControl.class.getName(), Collections.singletonList("cthy")));
        // the app is running: its splash has shown and the privacy terms are agreed
        DispatcherManager.getInstance().setSplashDisplayed(true);
        PrivacyStateManager.getInstance().setPrivacyAgreed();
        NotifyReceiver.register(app);
        open = Robolectric.buildActivity(Activity.class).get();
        // Registers a created activity, the last part of the running-app state set up above.
        AppActivityManager.getInstance().onActivityCreated(open, null);

        // The message field holds JSON as a string value, so its inner quotes are escaped for both
        // the outer JSON and Java: the field's value is the inner JSON text.
        String content = "\"message\":\"{\\\"messageText\\\":\\\"Pay today\\\",\\\"finMessageId\\\":\\\"f1\\\"}\"";
        Intent page = receiveAndTap(app, "{\"title\":\"Bill due\",\"url\":\"https://m.example/bill\"," + content + "}");
        assertEquals(SchemeControl.class.getName(), page.getComponent().getClassName());
        // type=navibar-none comes first and the url follows URL-encoded; the notice-list case
        // below has no type parameter.
        assertEquals("ctripfinanceaphone://cthy?type=navibar-none&url=" + Uri.encode("https://m.example/bill"),
                page.getDataString());

        // without a url the notice list opens, with the container's title bar
        page = receiveAndTap(app, "{\"title\":\"Bill due\"," + content + "}");
        // Here url is the first parameter; decoding before endsWith compares the notice-list path
        // whatever its encoding.
        assertTrue(page.getDataString(), page.getDataString().startsWith("ctripfinanceaphone://cthy?url="));
        assertTrue(page.getDataString(), Uri.decode(page.getDataString()).endsWith("/m/finweb/ssr/finapp/noticeList"));
    }
}
