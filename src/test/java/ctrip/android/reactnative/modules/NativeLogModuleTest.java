/*
 * Checks that the "Log" module hands page views and click codes to the tracker, tagged with the
 * product of the page's React instance. The context is initialized with a catalyst instance built
 * from a CRNInstanceInfo, and the module reads the product name and package id from there.
 * FreshTracker's lastRecord returns the latest record of a given type for the asserts. logPage
 * runs first because the click record carries the current page it set.
 */
package ctrip.android.reactnative.modules;

import static com.ctrip.ubt.mobile.FreshTracker.lastRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.FreshTracker;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.reactnative.TurboModules;
import ctrip.crn.instance.CRNInstanceInfo;

/** A page's "Log" module hands its page views and clicks to the tracker, marked with the page's package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeLogModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    @Rule
    public final FreshTracker tracker = new FreshTracker();

    @Test
    public void pageViewAndClickReachTheTrackerWithThePagesPackage() {
        Application app = TurboModules.app();
        // The page's React instance, running the package rn_pay.
        CRNInstanceInfo info = new CRNInstanceInfo();
        info.inUseProductName = "rn_pay";
        info.inUseProductPkgId = "42";
        info.needReportUsage = false;
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.initializeWithInstance(new CatalystInstanceImpl(info));
        NativeLogModule log = TurboModules.module("Log", context);

        WritableNativeMap from = new WritableNativeMap();
        from.putString("from", "home");
        log.logPage("10650012345", from);
        // Besides recording the page view, logPage sets the agent's current page, which the later
        // click record reports as its page.
        assertEquals("10650012345", UBTMobileAgent.getInstance().getCurrentPage().get("page"));
        JSONObject pageView = lastRecord("pageview");
        assertNotNull(pageView);
        assertEquals("home", pageView.getJSONObject("data").getString("from"));
        // The product name is merged into the page view's data next to the fields the page passed.
        assertEquals("rn_pay", pageView.getJSONObject("data").getString("__product_name"));

        WritableNativeMap order = new WritableNativeMap();
        order.putString("orderId", "88");
        log.logCode("c_pay_submit", order);
        JSONObject click = lastRecord("action");
        assertEquals("c_pay_submit", click.getString("key"));
        assertEquals("10650012345", click.getJSONObject("page").getString("page"));
        // A click's own fields sit one level deeper, under data.data, with the product name and
        // package id beside them. The package id is checked only here.
        JSONObject data = click.getJSONObject("data").getJSONObject("data");
        assertEquals("88", data.getString("orderId"));
        assertEquals("rn_pay", data.getString("__product_name"));
        assertEquals("42", data.getString("__pkg_id"));
    }
}
