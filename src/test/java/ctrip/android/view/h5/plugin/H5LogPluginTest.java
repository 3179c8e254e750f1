/*
 * Sends click codes from a local page's "Log_a" interface and reads the action the FreshTracker
 * rule recorded last. One call carries info and the other none.
 */
package ctrip.android.view.h5.plugin;

import static com.ctrip.ubt.mobile.FreshTracker.lastRecord;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.FreshTracker;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5ContainerTest;
import ctrip.foundation.FoundationContextHolder;

/** A local hybrid page in the older container logs a click through "Log_a" (HybridInit's list); it reaches the tracker. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5LogPluginTest {

    /**
     * The rule whose records lastRecord reads.
     */
    @Rule
    public final FreshTracker tracker = new FreshTracker();

    @After
    public void forgetTheCurrentActivity() {
        // The current activity is static, so it is cleared after each test.
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pageClickReachesTheTracker() throws Exception {
        H5Container page = H5ContainerTest.openLocalPage("logpkg", "日志");
        H5LogPlugin log = (H5LogPlugin) shadowOf(page.h5Fragment.mWebView).getJavascriptInterface("Log_a");

        log.logCode("{\"code\":\"c_h5_submit\",\"info\":{\"orderId\":\"88\"}}");
        // Runs the main looper's pending tasks before the tracker is read.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject click = lastRecord("action");
        assertEquals("c_h5_submit", click.getString("key"));
        // The info object ends up nested under data.data of the recorded action.
        assertEquals("88", click.getJSONObject("data").getJSONObject("data").getString("orderId"));
    }

    @Test
    public void aClickWithoutInfoStillReachesTheTracker() throws Exception {
        H5Container page = H5ContainerTest.openLocalPage("logpkg", "日志");
        H5LogPlugin log = (H5LogPlugin) shadowOf(page.h5Fragment.mWebView).getJavascriptInterface("Log_a");

        log.logCode("{\"code\":\"c_h5_back\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Without info, the action is still recorded under its code.
        assertEquals("c_h5_back", lastRecord("action").getString("key"));
    }
}
