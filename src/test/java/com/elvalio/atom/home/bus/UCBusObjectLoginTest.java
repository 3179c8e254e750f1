/*
 * Checks that the login plugins taken from the Bus and registered with CRNPluginManager change the
 * session other code reads through "userCenter/..." Bus calls. Set-up starts the network
 * environment and BusManager before asking the Bus for the two plugins, then builds a plain
 * Activity that acts as the RN page for every call. The call helper sends a plugin method through
 * the plugin manager and collects callback arguments in the shared replies list, requiring exactly
 * one reply. One test logs in with UserV2.loginSuccess and reads the session back; the other
 * drives the QuickLogin methods and the GET_MOBILE_TOKEN Bus route, which all report failure.
 */
package com.elvalio.atom.home.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.backend.StandInEnvironment;
import ctrip.common.bus.BusInit;
import ctrip.crn.utils.ReactNativeJson;

/**
 * The login session other parts read through the "userCenter/..." Bus calls, and the login plugins
 * the RN set-up (CRNInitializer2) takes from the Bus and registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UCBusObjectLoginTest {

    /**
     * Callback argument arrays from the latest call; call clears it first, so index 0 always holds
     * that call's reply.
     */
    private final List<Object[]> replies = new ArrayList<>();
    private Activity rnPage;

    @Before
    public void registerTheLoginPluginsAsTheRnSetUpDoes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        // Runs before the two plugin lookups below, which go through the Bus.
        BusManager.init(new BusInit());
        // Registers both plugins so that the "UserV2" and "QuickLogin" names used by the tests can
        // be routed by invokeCallback.
        CRNPluginManager.get().registFunctions(Arrays.asList(
                (CRNPlugin) Bus.callData(app, "userCenter/GET_LOGIN_PLUGIN"),
                (CRNPlugin) Bus.callData(app, "userCenter/GET_QUICK_LOGIN_PLUGIN")));
        rnPage = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Passes plugin.method the JSON turned into a ReadableMap and returns the first argument of
     * the single callback. The assertion is labelled with the method name and fails if the method
     * answered zero times, or more than once, before invokeCallback returned.
     */
    private ReadableMap call(String plugin, String method, String json) {
        replies.clear();
        CRNPluginManager.get().invokeCallback(rnPage, plugin, method,
                ReactNativeJson.convertJsonToMap(json), args -> replies.add(args), false);
        assertEquals(method, 1, replies.size());
        return (ReadableMap) replies.get(0)[0];
    }

    @Test
    public void anRnLoginMakesTheUserLoggedInForOtherPartsWithItsInfoAndTicket() {
        // Before any login the session reads as logged out: FALSE, no user info, and an empty
        // ticket string rather than null.
        assertEquals(Boolean.FALSE, Bus.callData(rnPage, "userCenter/IS_MEMBER_LOGIN"));
        assertNull(Bus.callData(rnPage, "userCenter/GET_USER_INFO"));
        assertEquals("", Bus.callData(rnPage, "userCenter/GET_CTICKET"));

        // loginSuccess takes devToken, userInfo and the uCookie pair; for this first login the
        // reply carries isSwitch false.
        ReadableMap ok = call("UserV2", "loginSuccess", "{\"devToken\":\"d1\",\"userInfo\":{\"platOpenId\":\"u1\","
                + "\"payUserId\":\"p1\",\"loginPhoneNo\":\"13812345678\"},\"uCookie\":{\"_fx\":\"fx1\",\"_fs\":\"fs1\"}}");
        assertEquals(false, ok.getBoolean("isSwitch"));
        // Each userInfo field sent above comes back through its own Bus key: platOpenId, payUserId
        // as GET_USER_ID, and loginPhoneNo as GET_LOGIN_PHONE_NUMBER.
        assertEquals(Boolean.TRUE, Bus.callData(rnPage, "userCenter/IS_MEMBER_LOGIN"));
        assertEquals("u1", Bus.callData(rnPage, "userCenter/UC_GET_USER_PLAT_OPENID"));
        assertEquals("p1", Bus.callData(rnPage, "userCenter/GET_USER_ID"));
        assertEquals("13812345678", Bus.callData(rnPage, "userCenter/GET_LOGIN_PHONE_NUMBER"));

        // A new ticket is kept as the login cookie and handed out with the user info.
        Bus.callData(rnPage, "userCenter/UPDATE_CTICKET", "ct-1", Collections.emptyList());
        assertEquals("ct-1", Bus.callData(rnPage, "userCenter/GET_CTICKET"));
        JSONObject info = (JSONObject) Bus.callData(rnPage, "userCenter/GET_USER_INFO");
        assertEquals("u1", info.getString("platOpenId"));
        // The ticket is also placed inside the user info JSON, under data.Auth.
        assertEquals("ct-1", info.getJSONObject("data").getString("Auth"));
    }

    @Test
    public void oneKeyLoginCallsAnswerTheCarrierSdksFailureCode() {
        // No SIM in the device: the carrier SDK (a stand-in here) answers "200010", one-key login is not offered.
        for (String method : new String[]{"getMaskPhone", "getMobileToken"}) {
            // Both QuickLogin methods reply with status -1 and the carrier failure code in
            // errorDesc.
            ReadableMap failed = call("QuickLogin", method, "{}");
            assertEquals(method, -1, failed.getInt("status"));
            assertEquals(method, "200010", failed.getString("errorDesc"));
        }
        List<String> codes = new ArrayList<>();
        // The Bus route reports the same failure as code "-1". The list is checked right after
        // asyncCallData returns, so the callback must already have run.
        Bus.asyncCallData(rnPage, "userCenter/GET_MOBILE_TOKEN", (code, result) -> codes.add(code));
        assertEquals(Collections.singletonList("-1"), codes);
    }
}
