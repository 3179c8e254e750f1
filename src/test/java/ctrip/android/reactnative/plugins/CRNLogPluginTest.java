package ctrip.android.reactnative.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import ctrip.android.reactnative.manager.CrnPluginCalls;

/** A React Native page logs its page views and clicks through "Log"; an action it lacks is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNLogPluginTest {

    @Rule
    public final CrnPluginCalls crn = new CrnPluginCalls();
    // The tracker is a JVM-wide singleton: the test uses a fresh one and puts the old one back.
    private Field instance;
    private Object savedAgent;

    @Before
    public void freshTracker() throws Exception {
        instance = UBTMobileAgent.class.getDeclaredField("instance");
        instance.setAccessible(true);
        savedAgent = instance.get(null);
        instance.set(null, null);
    }

    @After
    public void restoreTracker() throws Exception {
        instance.set(null, savedAgent);
    }

    /** The last record of a kind the tracker wrote ("action: {...}"). */
    private static JSONObject lastRecord(String kind) {
        JSONObject found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UBTMobileAgent")) {
            if (item.msg.startsWith(kind + ": {")) {
                found = JSON.parseObject(item.msg.substring(kind.length() + 2));
            }
        }
        return found;
    }

    @Test
    public void pageViewAndClickReachTheTrackerAndAnUnknownActionIsRefused() {
        Activity rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(crn.send(rnPage, "Log", "logPage", "{\"page\":\"10650012345\",\"info\":{\"from\":\"home\"}}").isEmpty());
        assertEquals("10650012345", UBTMobileAgent.getInstance().getCurrentPage().get("page"));
        assertEquals("home", lastRecord("pageview").getJSONObject("data").getString("from"));

        assertTrue(crn.send(rnPage, "Log", "logCode", "{\"code\":\"c_pay_submit\",\"info\":{\"orderId\":\"88\"}}").isEmpty());
        JSONObject click = lastRecord("action");
        assertEquals("c_pay_submit", click.getString("key"));
        assertEquals("10650012345", click.getJSONObject("page").getString("page"));
        assertEquals("88", click.getJSONObject("data").getJSONObject("data").getString("orderId"));

        ReadableMap refused = (ReadableMap) crn.answer(rnPage, "Log", "logFoo", "{}")[0];
        assertEquals(-1, refused.getInt("status"));
        assertEquals("logFoo", refused.getString("function"));
        assertEquals("unknow action for Log", refused.getString("errorDesc"));
    }
}
