/*
 * Runs the scheme dispatcher with the Home page mapped to the main and home hosts and the splash
 * and privacy state passed by the rule. One test sends an app scheme through
 * SchemeDispatcher.sendScheme and expects Home to open with the full URI, query included. The
 * other starts the dispatcher page with an outside tel link, which is handed on as a dial intent.
 * An app-scheme link whose host no page takes starts nothing, and the dispatcher page finishes.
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

import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class SchemeDispatcherTest {

    /**
     * Marks the splash shown and privacy agreed, and restores the earlier dispatcher state after
     * each test.
     */
    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();
    /** Stands for UCHomeActivity, registered as the start does. */
    public static class Home extends Activity {
    }

    @Before
    public void initDispatcherAsTheStartDoes() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        Map<String, List<String>> map = new HashMap<>();
        // Home takes main and home; no other host is mapped, so nowhere has no page.
        map.put(Home.class.getName(), Arrays.asList("main", "home"));
        dispatcher.open(DispatcherLogicTest.Splash.class, map);
    }

    @Test
    public void theHomeSchemeOpensTheHomePageWithItsQuery() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // sendScheme's work may be posted, so the looper is idled before the started intent is
        // read.
        SchemeDispatcher.sendScheme(from, "ctripfinanceaphone://home?tab=wallet");
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(Home.class.getName(), opened.getComponent().getClassName());
        assertEquals("ctripfinanceaphone://home?tab=wallet", opened.getDataString());
    }

    @Test
    public void externalIntentsGoToTheSystemOrCloseTheDispatcherWhenNothingMatches() {
        // A tel link is not an app scheme; the test expects it to go out as ACTION_DIAL with the
        // same data.
        Activity dial = Robolectric.buildActivity(DispatcherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent system = shadowOf(dial).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, system.getAction());
        assertEquals("tel:10086", system.getDataString());

        Activity unknown = Robolectric.buildActivity(DispatcherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ctripfinanceaphone://nowhere"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means no intent was started at all, not even to the system.
        assertEquals(null, shadowOf(unknown).getNextStartedActivity());
        assertTrue(unknown.isFinishing());
    }
}
