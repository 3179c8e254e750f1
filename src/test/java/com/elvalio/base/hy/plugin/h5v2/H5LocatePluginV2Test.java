/*
 * Exercises the "Locate_a" bridge: a real simulated position, then a cached read, then a (0, 0)
 * position and a second read. The bridge and restore both go through CTLocationUtil's static mock
 * coordinate, which outlives a test, so it is nulled before the test starts and again after it.
 */
package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "Locate_a": setting a simulated position and reading the cached location back. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5LocatePluginV2Test {

    @After
    public void restore() {
        // Nulled so that the simulated Shanghai does not reach other tests through the static
        // mock.
        CTLocationUtil.setMockCoordinate(null);
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pageSimulatesAPositionAndReadsItBackFromTheCache() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5LocatePluginV2 locate = (H5LocatePluginV2) web.getJavascriptInterface("Locate_a");
        // Cleared again here so that a mock left by an earlier test cannot make the first read
        // pass.
        CTLocationUtil.setMockCoordinate(null);

        // Shanghai: a valid position becomes the one every cached read gives (latitude/longitude not swapped).
        locate.setSimulatedLocation("{\"callback_tagname\":\"sim\",\"latitude\":31.23,\"longitude\":121.47}");
        assertEquals("sim", CFH5ContainerV2Test.answer(web).getString("tagname"));
        locate.getCachedLocationData("{\"callback_tagname\":\"cache\"}");
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("cache", got.getString("tagname"));
        JSONObject geo = got.getJSONObject("param").getJSONObject("cachedGeo");
        // The 1e-9 tolerance compares doubles that have passed through JSON without relying on
        // exact equality.
        assertEquals(31.23, geo.getDouble("lat"), 1e-9);
        assertEquals(121.47, geo.getDouble("lng"), 1e-9);

        // (0, 0) is no position: the page is answered, but the simulated Shanghai stays.
        locate.setSimulatedLocation("{\"callback_tagname\":\"zero\",\"latitude\":0,\"longitude\":0}");
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("zero", got.getString("tagname"));
        // No error_code: the zero position is dropped quietly rather than reported to the page.
        assertFalse(got.has("error_code"));
        locate.getCachedLocationData("{\"callback_tagname\":\"again\"}");
        geo = CFH5ContainerV2Test.answer(web).getJSONObject("param").getJSONObject("cachedGeo");
        // Reading the same 31.23 and 121.47 shows that the (0, 0) call did not overwrite the
        // earlier position.
        assertEquals(31.23, geo.getDouble("lat"), 1e-9);
        assertEquals(121.47, geo.getDouble("lng"), 1e-9);
    }
}
