/*
 * Checks that the "PayCookie" CRN plugin's setCookie turns a key and value into a cookie on the
 * cookie manager's domain and sets the pay network client's ticket flag. The test sets up the
 * foundation context and the bus, looks up "payCommon" so the plugins register, clears the flag,
 * and then invokes the plugin through CRNPluginManager.
 */
package ctrip.android.pay.common.plugin;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.bus.BusManager;
import ctrip.android.pay.foundation.http.PayNetworkClient;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.util.CtripCookieManager;
import ctrip.common.bus.BusInit;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;

/** A pay React Native page hands over its ticket through "PayCookie.setCookie". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNPayCookiePluginTest {

    /**
     * The flag lives on a shared singleton, so its value when the test is built is kept and
     * restored in tearDown, leaving other tests unaffected.
     */
    private final boolean ticketBefore = PayNetworkClient.INSTANCE.isHaveTicket();

    @After
    public void tearDown() {
        PayNetworkClient.INSTANCE.setHaveTicket(ticketBefore);
    }

    @Test
    public void ticketBecomesACookieOnTheAppDomainAndMarksPayRequests() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        BusManager.init(new BusInit());
        // The pay module's bus object registers its CRN plugins when it is first looked up.
        BusManager.findBusObject("payCommon");
        CtripCookieManager cookies = CtripCookieManager.instance();
        String domain = cookies.getCookieDomain();
        // Clearing the flag first lets the later true assertion prove that the plugin set it.
        PayNetworkClient.INSTANCE.setHaveTicket(false);

        CRNPluginManager.get().invokeCallback(null, "PayCookie", "setCookie",
                ReactNativeJson.convertJsonToMap("{\"key\":\"cticket\",\"value\":\"T-42\"}"), null, false);
        // The domain's cookie string is used as the failure message, so a miss shows what the
        // domain actually held.
        assertTrue(cookies.getCookie(domain), String.valueOf(cookies.getCookie(domain)).contains("cticket=T-42"));
        assertTrue(PayNetworkClient.INSTANCE.isHaveTicket());
    }
}
