/*
 * Starts the liveness loading page in token mode by setting static launch fields on
 * LoadingActivity and resetting EventReporter's event list before creation. One test checks that
 * the page's resources use the launch language and that the enter_loading_page event carries the
 * token as biz_token. The other checks that the token and language survive the activity being
 * recreated. The rule is given the two classes whose static fields the tests set.
 */
package com.evvemex.csg.lv5.sdk.loading;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melsalio.core.EventReporter;
import com.melsalio.core.RawDetectConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.foundation.KeptStatics;

/** The liveness loading page opened with a detection token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingActivityTest {

    @Rule
    public final KeptStatics state = new KeptStatics(LoadingActivity.class, EventReporter.class);

    @Test
    public void aTokenLaunchKeysThePageEventsByTheTokenAndUsesTheGivenLanguage() throws Exception {
        RawDetectConfig launch = new RawDetectConfig();
        launch.token = "biz-token-1";
        launch.language = "fr";
        // Static inputs read when the page is created; they must be set before the build.
        LoadingActivity.tokenMode = true;
        LoadingActivity.tokenBean = launch;
        // A fresh list, so the search below sees only events from this page.
        EventReporter.events = new JSONArray();

        LoadingActivity page = Robolectric.buildActivity(LoadingActivity.class).create().get();

        // The launch's language must be applied to the page's own resource configuration.
        assertEquals("fr", page.getResources().getConfiguration().getLocales().get(0).getLanguage());
        JSONObject entered = null;
        // Keeps the last matching event; if none matches, entered stays null and the next line
        // fails the test.
        for (int i = 0; i < EventReporter.events.length(); i++) {
            if ("enter_loading_page".equals(EventReporter.events.getJSONObject(i).getString("event_id"))) {
                entered = EventReporter.events.getJSONObject(i);
            }
        }
        assertEquals("biz-token-1", entered.getString("biz_token"));
    }

    @Test
    public void aTokenLaunchSurvivesTheScreenBeingRecreated() {
        RawDetectConfig launch = new RawDetectConfig();
        launch.token = "biz-token-2";
        launch.language = "fr";
        LoadingActivity.tokenMode = true;
        LoadingActivity.tokenBean = launch;
        EventReporter.events = new JSONArray();

        // recreate() destroys the page and builds a new instance, so the token and locale must be
        // restored on the new one.
        LoadingActivity page = Robolectric.buildActivity(LoadingActivity.class).setup().recreate().get();

        assertEquals("biz-token-2", page.token);
        assertEquals("fr", page.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
