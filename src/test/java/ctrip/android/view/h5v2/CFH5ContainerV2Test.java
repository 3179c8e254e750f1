package ctrip.android.view.h5v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.elvalio.base.hy.HybridInitV2;
import com.elvalio.base.hy.plugin.h5v2.H5HyAppPluginV2;
import com.elvalio.base.hy.plugin.h5v2.H5NavBarPluginV2;
import com.elvalio.base.hy.plugin.h5v2.H5UtilPluginV2;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;
import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchCallback;
import com.ctrip.apm.uiwatch.WatchEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5v2.plugin.H5EncryptPlugin;
import ctrip.android.view.h5v2.plugin.H5EventPlugin;
import ctrip.android.view.h5v2.plugin.H5PagePlugin;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class CFH5ContainerV2Test {

    private ShadowWebView web;

    /** The page set as the current activity below is of this test's app: later tests must not get it. */
    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    /** The JSON the page's __bridge_callback got last (the script carries it Base64-encoded). */
    private JSONObject answer() throws Exception {
        return answer(web);
    }

    /** The JSON a page's __bridge_callback got last; the H5 plugin tests read their answers through it. */
    public static JSONObject answer(ShadowWebView web) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return decode(web.getLastEvaluatedJavascript());
    }

    /** Waits (the answer may come on another thread) for the page's __bridge_callback for tag. */
    public static JSONObject answer(ShadowWebView web, String tag) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = web.getLastEvaluatedJavascript();
            if (js != null && js.contains("__bridge_callback(\"")) {
                JSONObject got = decode(js);
                if (tag.equals(got.getString("tagname"))) {
                    return got;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer for " + tag);
    }

    /** The JSON of a "try{ __bridge_callback("<Base64>");}..." script (the old container loads it as a javascript: URL). */
    public static JSONObject decode(String js) throws Exception {
        String payload = js.substring(js.indexOf("__bridge_callback(\"") + 19, js.indexOf("\");}"));
        return new JSONObject(new String(Base64.decode(payload, Base64.NO_WRAP), "UTF-8"));
    }

    /** Opens the stand-in's page /webapp/a/index.html in the container; the H5 plugin tests open their page so. */
    public static CFH5ContainerV2 openAtStandIn() throws Exception {
        return open(StandInEnvironment.pointAppAtStandIn().httpBase() + "/webapp/a/index.html");
    }

    /** Opens a web page in the container as CTRouter opens a web link (see HybridRouterTest). */
    public static CFH5ContainerV2 open(String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        HybridInitV2.initHybrid(); // as AppInitializer.initAll does, with initUIWatch (the page needs its watch entry)
        CTUIWatch.getInstance().init(app, new CTUIWatch.CTUIWatchConfigBuilder()
                .setWatchBlackList(new HashSet<>()).build(), new WatchCallback() {
                    public void startCheck() { }
                    public void callback(WatchEntry entry) { }
                });
        Intent intent = new Intent(app, CFH5ContainerV2.class).putExtra("load url", url);
        CFH5ContainerV2 page = Robolectric.buildActivity(CFH5ContainerV2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void webPageOpensInTheContainerAndTheBridgeAnswersThePage() throws Exception {
        String url = StandInEnvironment.pointAppAtStandIn().httpBase() + "/webapp/a/index.html";
        CFH5ContainerV2 page = openAtStandIn();
        H5WebView view = page.h5Fragment.mWebView;
        assertNotNull(view);
        web = shadowOf(view);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(url));

        // The plugins of HybridInitV2's list answer the page under their JS names.
        assertTrue(web.getJavascriptInterface("Util_a") instanceof H5UtilPluginV2);
        assertTrue(web.getJavascriptInterface("NavBar_a") instanceof H5NavBarPluginV2);
        assertTrue(web.getJavascriptInterface("HyApp_a") instanceof H5HyAppPluginV2);
        for (String name : new String[]{"Storage_a", "File_a", "Business_a", "CFUtil_a", "Photo_a", "Calendar_a",
                "Locate_a", "Permission_a", "Network_a", "Downloader_a", "Share_a", "HyHttp_a", "Image_a"}) {
            assertNotNull(name, web.getJavascriptInterface(name));
        }

        H5EncryptPlugin encrypt = (H5EncryptPlugin) web.getJavascriptInterface("Encrypt_a");
        encrypt.base64Encode("{\"callback_tagname\":\"b64\",\"toIncodeString\":\"abc\"}");
        JSONObject got = answer();
        assertEquals("b64", got.getString("tagname"));
        assertEquals("YWJj", got.getJSONObject("param").getString("encodedString"));
        encrypt.md5Hash("{\"callback_tagname\":\"md5\",\"inString\":\"abc\"}");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", answer().getJSONObject("param").getString("outString").toLowerCase());

        // A page listening to an event hears what a page sends.
        FoundationContextHolder.correctCurrentActivity(page);
        H5EventPlugin event = (H5EventPlugin) web.getJavascriptInterface("Event_a");
        event.addEventListener("{\"callback_tagname\":\"ev\",\"eventName\":\"paid\"}");
        event.sendEvent("{\"callback_tagname\":\"send\",\"eventName\":\"paid\",\"eventInfo\":{\"orderId\":7}}");
        got = answer();
        assertEquals("ev", got.getString("tagname"));
        assertEquals(7, got.getJSONObject("param").getInt("orderId"));

        ((H5HyAppPluginV2) web.getJavascriptInterface("HyApp_a")).getNetworkType("{\"callback_tagname\":\"net\"}");
        got = answer();
        assertEquals("net", got.getString("tagname"));
        assertTrue(got.getJSONObject("param").getBoolean("ret"));

        // The page's "back" closes its container.
        ((H5PagePlugin) web.getJavascriptInterface("Page_a")).back("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theWebViewBlocksPlainHttpScriptsOnSecurePages() throws Exception {
        CFH5ContainerV2 page = openAtStandIn();
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE,
                page.h5Fragment.mWebView.getSettings().getMixedContentMode());
    }

    /** A GET of url as the web view hands it to its client; OfflineResourceTest asks so too. */
    public static WebResourceRequest get(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void aCtripPageReadsSdcardFilesOnlyFromSharedStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CFH5ContainerV2 page = open("https://m.ctrip.com/webapp/a/index.html");
        H5WebView view = page.h5Fragment.mWebView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        File shared = new File(Environment.getExternalStorageDirectory(), "pic.txt");
        File inner = new File(app.getFilesDir(), "secret.txt");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), "shared".getBytes());
        Files.write(inner.toPath(), "secret".getBytes());

        WebResourceResponse got = client.shouldInterceptRequest(view, get("sdcard://" + shared.getPath()));
        assertEquals("shared", new String(got.getData().readAllBytes()));
        assertNull(client.shouldInterceptRequest(view, get("sdcard://" + inner.getPath())));
        // Not even by climbing out of shared storage with "..".
        File ext = Environment.getExternalStorageDirectory();
        assertNull(client.shouldInterceptRequest(view, get("sdcard://" + ext + "/" + ext.toPath().relativize(inner.toPath()))));
    }
}
