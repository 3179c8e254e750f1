package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "HyHttp_a".fetch: the request goes to the server and its answer comes back to the page. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5HttpPluginV2Test {

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    /** The answer's param: fetch hands the page its result as a JSON string. */
    private static JSONObject param(JSONObject got) throws Exception {
        Object p = got.get("param");
        return p instanceof JSONObject ? (JSONObject) p : new JSONObject((String) p);
    }

    @Test
    public void pageFetchesFromTheServerAndHearsItsErrors() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        String base = StandInEnvironment.pointAppAtStandIn().httpBase();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5HttpPluginV2 http = (H5HttpPluginV2) web.getJavascriptInterface("HyHttp_a");

        // (restapi/soa2 links are upgraded to https, which the stand-in does not speak.)
        String url = base + "/restful/soa2/13012/json/getCity";
        http.fetch("{\"callback_tagname\":\"city\",\"url\":\"" + url + "\",\"timeout\":15000,\"body\":{\"cityId\":2}}");
        JSONObject got = CFH5ContainerV2Test.answer(web, "city");
        assertTrue(got.toString(), !got.has("error_code"));
        got = param(got);
        assertEquals(200, got.getInt("statusCode"));
        JSONObject data = got.getJSONObject("data");
        assertEquals("/restful/soa2/13012/json/getCity", data.getString("path"));
        JSONObject sent = data.getJSONObject("request");
        assertEquals(2, sent.getInt("cityId"));
        // A body without a head is sent with the app's common SOA head.
        assertTrue(sent.toString(), sent.has("head"));

        // The server refuses GET: the page gets an error answer carrying the HTTP status.
        http.fetch("{\"callback_tagname\":\"get\",\"url\":\"" + url + "\",\"method\":\"GET\"}");
        got = CFH5ContainerV2Test.answer(web, "get");
        assertTrue(got.toString(), got.has("error_code"));
        assertEquals(got.toString(), 405, got.getJSONObject("param").getInt("ErrorCode"));
    }
}
