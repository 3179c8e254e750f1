package com.elvalio.base.hybrid.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchCallback;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.elvalio.base.hybrid.HybridInit;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5ContainerTest;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.FoundationContextHolder;

/** A local hybrid page in the older container fetches from the server through "HyHttp_a" and gets its answer. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class, shadows = H5ContainerTest.PlainEncodeUtil.class)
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
        Application app = RuntimeEnvironment.getApplication();
        String base = StandInEnvironment.pointAppAtStandIn().httpBase();
        StandInEnvironment.initNetwork(app);
        HybridInit.initHybrid(); // as AppInitializer.initAll does, with initUIWatch (the page needs its watch entry)
        CTUIWatch.getInstance().init(app, new CTUIWatch.CTUIWatchConfigBuilder()
                .setWatchBlackList(new HashSet<>()).build(), new WatchCallback() {
                    public void startCheck() { }
                    public void callback(WatchEntry entry) { }
                });
        File html = new File(app.getFilesDir(), "hybrid/http/index.html");
        html.getParentFile().mkdirs();
        Files.write(html.toPath(), "<html><body>http</body></html>".getBytes());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CtripH5Manager.openHybridUrl(from, "file://" + html.getPath(), "请求");
        Intent opened = shadowOf(from).getNextStartedActivity();
        H5Container page = Robolectric.buildActivity(H5Container.class, opened).setup().get();
        FoundationContextHolder.correctCurrentActivity(page);
        shadowOf(Looper.getMainLooper()).idle();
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
