package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchCallback;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.elvalio.base.hy.HybridInitV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashSet;

import ctrip.android.view.h5v2.CFH5ContainerV2;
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

    /** Waits (the answer comes on a network thread) for the page's __bridge_callback for tag. */
    private static JSONObject answer(ShadowWebView web, String tag) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = web.getLastEvaluatedJavascript();
            if (js != null && js.contains("__bridge_callback(\"")) {
                String payload = js.substring(js.indexOf("__bridge_callback(\"") + 19, js.indexOf("\");}"));
                JSONObject got = new JSONObject(new String(Base64.decode(payload, Base64.NO_WRAP), "UTF-8"));
                if (tag.equals(got.getString("tagname"))) {
                    return got;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer for " + tag);
    }

    /** The answer's param: fetch hands the page its result as a JSON string. */
    private static JSONObject param(JSONObject got) throws Exception {
        Object p = got.get("param");
        return p instanceof JSONObject ? (JSONObject) p : new JSONObject((String) p);
    }

    @Test
    public void pageFetchesFromTheServerAndHearsItsErrors() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        HybridInitV2.initHybrid(); // as AppInitializer.initAll does, with initUIWatch
        CTUIWatch.getInstance().init(app, new CTUIWatch.CTUIWatchConfigBuilder()
                .setWatchBlackList(new HashSet<>()).build(), new WatchCallback() {
                    public void startCheck() { }
                    public void callback(WatchEntry entry) { }
                });
        String base = StandInEnvironment.pointAppAtStandIn().httpBase();
        Intent intent = new Intent(app, CFH5ContainerV2.class).putExtra("load url", base + "/webapp/a/index.html");
        CFH5ContainerV2 page = Robolectric.buildActivity(CFH5ContainerV2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5HttpPluginV2 http = (H5HttpPluginV2) web.getJavascriptInterface("HyHttp_a");

        // (restapi/soa2 links are upgraded to https, which the stand-in does not speak.)
        String url = base + "/restful/soa2/13012/json/getCity";
        http.fetch("{\"callback_tagname\":\"city\",\"url\":\"" + url + "\",\"timeout\":15000,\"body\":{\"cityId\":2}}");
        JSONObject got = answer(web, "city");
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
        got = answer(web, "get");
        assertTrue(got.toString(), got.has("error_code"));
        assertEquals(got.toString(), 405, got.getJSONObject("param").getInt("ErrorCode"));
    }
}
