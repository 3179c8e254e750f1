/*
 * Drives the dispatcher page under Robolectric with outside links and push taps, then checks the
 * intent it starts next. Setup sets the app scheme, starts the network environment and the Bus,
 * and gives the rule a map from page class to scheme hosts before starting the router manager.
 * Each test starts the page, idles the main looper so posted work runs, and reads the started
 * intents from the Robolectric shadows. The push test goes one hop further and runs the
 * SchemeControl page it was sent to.
 */
package com.elvalio.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.elvalio.atom.uc.scheme.SchemeControl;
import com.elvalio.base.crouter.CtripRouterManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.bus.BusManager;
import ctrip.backend.StandInEnvironment;
import ctrip.common.ConfigConstantsHolder;
import ctrip.common.bus.BusInit;

/** Links and push taps that reach the app's dispatcher page (DispatcherActivity) from outside. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DispatcherActivityTest {

    /**
     * open() marks the splash shown and the privacy notice agreed, so links are not turned aside
     * to the splash; after each test the rule puts the earlier state back.
     */
    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();
    /**
     * Kept because the push page's own start of the deep link is read from the application's
     * shadow, not from the page.
     */
    private Application app;

    @Before
    public void initAsAppInitHelperDoes() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The scheme that the app's other schemes are rewritten to; every expected data string
        // below uses it.
        ConfigConstantsHolder.APP_SCHEME = "ctripfinanceaphone";
        StandInEnvironment.initNetwork(app);
        BusManager.init(new BusInit());
        // SchemeControl takes the pcenter, push and cthy hosts, so those links land on it; Home
        // takes main and home, which the transfer-home case needs.
        Map<String, List<String>> map = new HashMap<>();
        map.put(SchemeControl.class.getName(), Arrays.asList("pcenter", "push", "cthy"));
        map.put(SchemeDispatcherTest.Home.class.getName(), Arrays.asList("main", "home"));
        // Only the first open() call records the dispatcher's earlier state, so after() restores
        // what was there before this test.
        dispatcher.open(DispatcherLogicTest.Splash.class, map);
        CtripRouterManager.init();
    }

    /** Starts the dispatcher page with the intent and returns the intent it sends on. */
    private static Intent dispatch(Intent in) {
        // setup() runs create, start and resume, so the page handles its intent before the looper
        // is idled; getNextStartedActivity returns null if nothing was started.
        Activity page = Robolectric.buildActivity(DispatcherActivity.class, in).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getNextStartedActivity();
    }

    private static Intent link(String url) {
        return dispatch(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Test
    public void aPushTapOpensTheDeepLinkOfItsPayload() {
        String payload = "{\"DeepLink\":\"ctripfinanceaphone://pcenter/aboutus\"}";
        // The tap is not opened directly: it goes to SchemeControl under the push host, and the
        // whole JSON payload travels as the push_payload_key query parameter.
        Intent toPush = dispatch(new Intent().putExtra("push_payload_key", payload));
        assertEquals(SchemeControl.class.getName(), toPush.getComponent().getClassName());
        assertEquals("ctripfinanceaphone", toPush.getData().getScheme());
        assertEquals("push", toPush.getData().getHost());
        assertEquals(payload, toPush.getData().getQueryParameter("push_payload_key"));

        // Second hop: the push page finishes itself and starts SchemeControl again with the
        // payload's DeepLink as its data.
        SchemeControl push = Robolectric.buildActivity(SchemeControl.class, toPush).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(push.isFinishing());
        Intent deepLink = shadowOf(app).getNextStartedActivity();
        assertEquals(SchemeControl.class.getName(), deepLink.getComponent().getClassName());
        assertEquals("ctripfinanceaphone://pcenter/aboutus", deepLink.getDataString());
    }

    @Test
    public void otherSchemesOfTheAppAreReadAsTheAppSchemeAndTransferHomeLinksGoHomeFirst() {
        // Two other schemes of the app are rewritten to the app scheme with host, path and query
        // kept; the hy host becomes cthy and its encoded url query stays encoded.
        assertEquals("ctripfinanceaphone://pcenter/aboutus?a=1",
                link("ctripfinancephone://pcenter/aboutus?a=1").getDataString());
        assertEquals("ctripfinanceaphone://pcenter/aboutus",
                link("ctripfinanceaphonepush://pcenter/aboutus").getDataString());
        assertEquals("ctripfinanceaphone://cthy?url=https%3A%2F%2Fm.ctrip.com",
                link("ctripfinanceaphone://hy?url=https%3A%2F%2Fm.ctrip.com").getDataString());

        // A transfer-home link clears the stack back to home, then opens its page without the marker.
        String target = "ctripfinanceaphone://pcenter/aboutus?a=1&isTransferHome=true";
        // Built here rather than through dispatch because this link starts two pages and dispatch
        // reads only the first.
        Activity page = Robolectric.buildActivity(DispatcherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(target))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Intent> opened = new HashMap<>();
        // Drains every started intent, keyed by class name; the size check at the end then shows
        // exactly two distinct pages were opened.
        for (Intent next; (next = shadowOf(page).getNextStartedActivity()) != null; ) {
            opened.put(next.getComponent().getClassName(), next);
        }
        Intent home = opened.get(SchemeDispatcherTest.Home.class.getName());
        // Home receives the full link, marker included, as an extra together with CLEAR_TOP, while
        // SchemeControl receives the link with &isTransferHome=true removed.
        assertEquals(target, home.getStringExtra(SchemeDispatcher.TARGET_SCHEME_URI));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("ctripfinanceaphone://pcenter/aboutus?a=1",
                opened.get(SchemeControl.class.getName()).getDataString());
        assertEquals(2, opened.size());
    }
}
