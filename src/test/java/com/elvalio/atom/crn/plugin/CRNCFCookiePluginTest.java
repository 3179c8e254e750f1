package com.elvalio.atom.crn.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.crn.setup.CRNInitializer2;
import ctrip.android.bus.BusManager;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.util.CtripCookieManager;
import ctrip.common.bus.BusInit;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;

/** A React Native page sets a cookie on the domains it names through "CFCookie.setCookieForDomain". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNCFCookiePluginTest {

    private final List<Object[]> replies = new ArrayList<>();
    private Activity rnPage;

    @Before
    public void registerThePluginsAsCrnInitDoes() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        BusManager.init(new BusInit());
        CRNInitializer2.init();
        CRNPluginManager.get().registFunctions(CRNProvider.providePlugins());
        rnPage = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ReadableMap setCookie(String json) {
        replies.clear();
        CRNPluginManager.get().invokeCallback(rnPage, "CFCookie", "setCookieForDomain",
                ReactNativeJson.convertJsonToMap(json), args -> replies.add(args), false);
        assertEquals(1, replies.size());
        return (ReadableMap) replies.get(0)[0];
    }

    @Test
    public void cookieIsSetOnEachDomainAndLoginCookiesOrNoDomainsAreRefused() {
        ReadableMap ok = setCookie("{\"domainList\":[\"a.example\",\"b.example\"],\"key\":\"abt\",\"value\":\"B\"}");
        assertEquals(0, ok.getInt("status"));
        assertEquals("setCookieForDomain", ok.getString("function"));
        CtripCookieManager cookies = CtripCookieManager.instance();
        assertTrue(cookies.getCookie("https://a.example/"), cookies.getCookie("https://a.example/").contains("abt=B"));
        assertTrue(cookies.getCookie("https://b.example/").contains("abt=B"));

        // The login cookies _fx and _fs are the user centre's own; a call without domains sets nothing.
        ReadableMap refused = setCookie("{\"domainList\":[\"c.example\"],\"key\":\"_fx\",\"value\":\"x\"}");
        assertEquals(-1, refused.getInt("status"));
        assertEquals("key: _fx cannot be set", refused.getString("errorDesc"));
        assertNull(cookies.getCookie("https://c.example/"));
        ReadableMap noDomain = setCookie("{\"domainList\":[],\"key\":\"abt\",\"value\":\"C\"}");
        assertEquals("error: domainList is null", noDomain.getString("errorDesc"));
        assertTrue(cookies.getCookie("https://a.example/").contains("abt=B"));
    }
}
