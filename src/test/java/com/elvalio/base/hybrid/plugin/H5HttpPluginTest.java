package com.elvalio.base.hybrid.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5ContainerTest;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.FoundationContextHolder;

/** A local hybrid page in the older container fetches from the server through "HyHttp_a" and gets its answer. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5HttpPluginTest {

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    /** Waits (the answer comes from the network thread) for the page's __bridge_callback for tag; its param is a JSON string. */
    private static JSONObject answer(ShadowWebView web, String tag) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = web.getLastLoadedUrl();
            if (js != null && js.contains("__bridge_callback(\"")) {
                JSONObject got = CFH5ContainerV2Test.decode(js);
                if (tag.equals(got.getString("tagname"))) {
                    assertFalse(got.toString(), got.has("error_code"));
                    return new JSONObject(got.getString("param"));
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer for " + tag);
    }

    @Test
    public void pageFetchesFromTheServer() throws Exception {
        String base = StandInEnvironment.pointAppAtStandIn().httpBase();
        H5Container page = H5ContainerTest.openLocalPage("http", "请求");
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5HttpPlugin http = (H5HttpPlugin) web.getJavascriptInterface("HyHttp_a");

        // (restapi/soa2 links are upgraded to https, which the stand-in does not speak.)
        String url = base + "/restful/soa2/13012/json/getCity";
        http.fetch("{\"callback_tagname\":\"city\",\"url\":\"" + url + "\",\"timeout\":15000,\"body\":{\"cityId\":2}}");
        JSONObject got = answer(web, "city");
        assertEquals(200, got.getInt("statusCode"));
        JSONObject sent = got.getJSONObject("data").getJSONObject("request");
        assertEquals(2, sent.getInt("cityId"));
        assertTrue(sent.toString(), sent.has("head")); // the app's common SOA head

        // A body with the page's own head is sent as it is.
        http.fetch("{\"callback_tagname\":\"own\",\"url\":\"" + url + "\",\"body\":{\"head\":{\"cid\":\"page\"},\"cityId\":3}}");
        sent = answer(web, "own").getJSONObject("data").getJSONObject("request");
        assertEquals(3, sent.getInt("cityId"));
        assertEquals("page", sent.getJSONObject("head").getString("cid"));
    }
}
