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
import com.facebook.react.config.ReactFeatureFlags;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.reactnative.CRNProvider;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.foundation.FoundationContextHolder;

/** A page's "Log" module hands its page views and clicks to the tracker, marked with the page's package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeLogModuleTest {

    @Rule
    public final FreshTracker tracker = new FreshTracker();

    @After
    public void turboModulesOff() {
        ReactFeatureFlags.useTurboModules = false;
    }

    @Test
    public void pageViewAndClickReachTheTrackerWithThePagesPackage() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        ReactFeatureFlags.useTurboModules = true;
        // The page's React instance, running the package rn_pay.
        CRNInstanceInfo info = new CRNInstanceInfo();
        info.inUseProductName = "rn_pay";
        info.inUseProductPkgId = "42";
        info.needReportUsage = false;
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.initializeWithInstance(new CatalystInstanceImpl(info));
        NativeLogModule log = (NativeLogModule) CRNProvider.provideTurboReactPackage().getModule("Log", context);

        WritableNativeMap from = new WritableNativeMap();
        from.putString("from", "home");
        log.logPage("10650012345", from);
        assertEquals("10650012345", UBTMobileAgent.getInstance().getCurrentPage().get("page"));
        JSONObject pageView = lastRecord("pageview");
        assertNotNull(pageView);
        assertEquals("home", pageView.getJSONObject("data").getString("from"));
        assertEquals("rn_pay", pageView.getJSONObject("data").getString("__product_name"));

        WritableNativeMap order = new WritableNativeMap();
        order.putString("orderId", "88");
        log.logCode("c_pay_submit", order);
        JSONObject click = lastRecord("action");
        assertEquals("c_pay_submit", click.getString("key"));
        assertEquals("10650012345", click.getJSONObject("page").getString("page"));
        JSONObject data = click.getJSONObject("data").getJSONObject("data");
        assertEquals("88", data.getString("orderId"));
        assertEquals("rn_pay", data.getString("__product_name"));
        assertEquals("42", data.getString("__pkg_id"));
    }
}
