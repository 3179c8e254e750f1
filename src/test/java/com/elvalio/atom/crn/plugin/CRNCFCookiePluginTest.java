/*
 * Drives the CFCookie plugin's setCookieForDomain through the CrnPluginCalls rule. The rule
 * answers a named plugin method with a JSON argument against a Robolectric activity and returns
 * the reply arguments. One test sets a cookie on two domains. It then checks that the key _fx is
 * refused with status -1 and leaves no cookie, and that an empty domainList is refused while the
 * earlier cookie stays. The cookie store is the process-wide manager instance, so later calls in
 * the test see what earlier ones wrote.
 */
package com.elvalio.atom.crn.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.reactnative.manager.CrnPluginCalls;
import ctrip.business.util.CtripCookieManager;

/** A React Native page sets a cookie on the domains it names through "CFCookie.setCookieForDomain". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNCFCookiePluginTest {

    @Rule
    public final CrnPluginCalls crn = new CrnPluginCalls();
    private Activity rnPage;

    @Before
    public void openPage() {
        rnPage = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the first reply argument, the status map with status, function and, on failure,
     * errorDesc. The plugin is called against rnPage, so openPage must have run first.
     */
    private ReadableMap setCookie(String json) {
        return (ReadableMap) crn.answer(rnPage, "CFCookie", "setCookieForDomain", json)[0];
    }

    @Test
    public void cookieIsSetOnEachDomainAndLoginCookiesOrNoDomainsAreRefused() {
        ReadableMap ok = setCookie("{\"domainList\":[\"a.example\",\"b.example\"],\"key\":\"abt\",\"value\":\"B\"}");
        assertEquals(0, ok.getInt("status"));
        assertEquals("setCookieForDomain", ok.getString("function"));
        CtripCookieManager cookies = CtripCookieManager.instance();
        // The first argument is the assertion message, so a failure prints the cookie string
        // actually stored for a.example.
        assertTrue(cookies.getCookie("https://a.example/"), cookies.getCookie("https://a.example/").contains("abt=B"));
        assertTrue(cookies.getCookie("https://b.example/").contains("abt=B"));

        // The login cookies _fx and _fs are the user centre's own; a call without domains sets nothing.
        ReadableMap refused = setCookie("{\"domainList\":[\"c.example\"],\"key\":\"_fx\",\"value\":\"x\"}");
        assertEquals(-1, refused.getInt("status"));
        assertEquals("key: _fx cannot be set", refused.getString("errorDesc"));
        // Null rather than an empty string: the refused key left c.example with no cookie at all.
        assertNull(cookies.getCookie("https://c.example/"));
        ReadableMap noDomain = setCookie("{\"domainList\":[],\"key\":\"abt\",\"value\":\"C\"}");
        assertEquals("error: domainList is null", noDomain.getString("errorDesc"));
        // Still B rather than C, because the call with no domains wrote nothing anywhere.
        assertTrue(cookies.getCookie("https://a.example/").contains("abt=B"));
    }
}
