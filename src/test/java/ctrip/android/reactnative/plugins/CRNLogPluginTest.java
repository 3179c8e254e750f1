/*
 * Checks the Log plugin against a fresh tracker. A logPage call sets the tracker's current page
 * and records a pageview whose data is the info map. A logCode call then records an action tied to
 * that page, and an action the plugin lacks gets a failure status. Calls go through
 * CrnPluginCalls, where an empty result from send is taken as a call that went through, and answer
 * returns the reply elements.
 */
package ctrip.android.reactnative.plugins;

import static com.ctrip.ubt.mobile.FreshTracker.lastRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.FreshTracker;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.reactnative.manager.CrnPluginCalls;

/** A React Native page logs its page views and clicks through "Log"; an action it lacks is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNLogPluginTest {

    private final CrnPluginCalls crn = new CrnPluginCalls();
    // The plugins are set up first, then the tracker is swapped for a fresh one.
    @Rule
    public final RuleChain rules = RuleChain.outerRule(crn).around(new FreshTracker());

    @Test
    public void pageViewAndClickReachTheTrackerAndAnUnknownActionIsRefused() {
        Activity rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(crn.send(rnPage, "Log", "logPage", "{\"page\":\"10650012345\",\"info\":{\"from\":\"home\"}}").isEmpty());
        assertEquals("10650012345", UBTMobileAgent.getInstance().getCurrentPage().get("page"));
        // The info object passed to logPage becomes the pageview record's data.
        assertEquals("home", lastRecord("pageview").getJSONObject("data").getString("from"));

        assertTrue(crn.send(rnPage, "Log", "logCode", "{\"code\":\"c_pay_submit\",\"info\":{\"orderId\":\"88\"}}").isEmpty());
        JSONObject click = lastRecord("action");
        assertEquals("c_pay_submit", click.getString("key"));
        // The click carries the page set by the earlier logPage, so these two calls must stay in
        // this order.
        assertEquals("10650012345", click.getJSONObject("page").getString("page"));
        // logCode's info sits one level deeper than logPage's: under data.data rather than data.
        assertEquals("88", click.getJSONObject("data").getJSONObject("data").getString("orderId"));

        // A refused action answers with a status map of -1 that names the function and carries an
        // error description.
        ReadableMap refused = (ReadableMap) crn.answer(rnPage, "Log", "logFoo", "{}")[0];
        assertEquals(-1, refused.getInt("status"));
        assertEquals("logFoo", refused.getString("function"));
        assertEquals("unknow action for Log", refused.getString("errorDesc"));
    }
}
