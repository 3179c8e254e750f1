package ctrip.android.view.h5.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.elvalio.base.hybrid.HybridInit;
import com.elvalio.base.hybrid.plugin.H5BusinessPlugin;
import com.elvalio.base.hybrid.plugin.H5HyAppPlugin;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchCallback;
import com.ctrip.apm.uiwatch.WatchEntry;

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
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.plugin.H5StoragePlugin;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.backend.StandInEnvironment;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.FoundationContextHolder;

/** A local (file://) hybrid page opens in the older H5 container, whose plugins (HybridInit's list) answer the page. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5ContainerTest {
    /**
     * The static APP_ID is captured before a test changes it and put back after each test.
     */
    private final String appId = ConfigConstantsHolder.APP_ID;

    @After
    public void restore() {
        ConfigConstantsHolder.APP_ID = appId;
        FoundationContextHolder.correctCurrentActivity(null);
    }

    /** The JSON the page's __bridge_callback got last (this container loads it as a javascript: URL). */
    public static JSONObject answer(ShadowWebView web) throws Exception {
        // Idles first so answers posted to the main looper have been loaded.
        shadowOf(Looper.getMainLooper()).idle();
        return CFH5ContainerV2Test.decode(web.getLastLoadedUrl());
    }

    /** Readies hybrid pages as AppInitializer.initAll does: HybridInit, with initUIWatch (the page needs its watch entry). */
    public static void initHybrid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // StandInEnvironment's network setup runs first, then HybridInit, then the UI watch with
        // an empty black list and callbacks that do nothing.
        StandInEnvironment.initNetwork(app);
        HybridInit.initHybrid();
        CTUIWatch.getInstance().init(app, new CTUIWatch.CTUIWatchConfigBuilder()
                .setWatchBlackList(new HashSet<>()).build(), new WatchCallback() {
                    public void startCheck() { }
                    public void callback(WatchEntry entry) { }
                });
    }

    /** Writes hybrid/folder/index.html and opens it from the given activity through CtripH5Manager; the page becomes current. */
    public static H5Container open(Activity from, String folder, String title) throws Exception {
        // The page lives under the app's files dir at hybrid/<folder>/index.html, with the folder
        // name as its body.
        File html = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hybrid/" + folder + "/index.html");
        html.getParentFile().mkdirs();
        Files.write(html.toPath(), ("<html><body>" + folder + "</body></html>").getBytes());
        // openHybridUrl must accept the file URL and start an activity; the intent it started is
        // then built into a real H5Container.
        assertTrue(CtripH5Manager.openHybridUrl(from, "file://" + html.getPath(), title));
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(H5Container.class.getName(), opened.getComponent().getClassName());
        H5Container page = Robolectric.buildActivity(H5Container.class, opened).setup().get();
        FoundationContextHolder.correctCurrentActivity(page);
        // Idling runs whatever the new page posted to the main looper before the page is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** initHybrid, then opens a local page from a new activity. */
    public static H5Container openLocalPage(String folder, String title) throws Exception {
        initHybrid();
        return open(Robolectric.buildActivity(Activity.class).setup().get(), folder, title);
    }

    @Test
    public void localHybridPageOpensInTheOlderContainerAndItsPluginsAnswer() throws Exception {
        initHybrid();
        // Set after initHybrid and read back by getAppInfo below; restore puts the old value back.
        ConfigConstantsHolder.APP_ID = "5125";
        H5Container page = open(Robolectric.buildActivity(Activity.class).setup().get(), "old", "旧页");
        String url = "file://" + new File(RuntimeEnvironment.getApplication().getFilesDir(), "hybrid/old/index.html").getPath();
        H5WebView view = page.h5Fragment.mWebView;
        assertNotNull(view);
        ShadowWebView web = shadowOf(view);
        // The container reports the file URL it was opened with.
        assertEquals(url, page.getLoadURL());

        H5StoragePlugin storage = (H5StoragePlugin) web.getJavascriptInterface("Storage_a");
        // The save is acknowledged under its tag, and a get with the same domain and key returns
        // the stored value.
        storage.save("{\"callback_tagname\":\"save\",\"domain\":\"uc\",\"key\":\"city\",\"value\":\"上海\"}");
        assertEquals("save", answer(web).getString("tagname"));
        storage.get("{\"callback_tagname\":\"get\",\"domain\":\"uc\",\"key\":\"city\"}");
        JSONObject got = answer(web);
        assertEquals("get", got.getString("tagname"));
        assertEquals("上海", got.getJSONObject("param").getString("value"));

        ((H5HyAppPlugin) web.getJavascriptInterface("HyApp_a")).getAppInfo("{\"callback_tagname\":\"app\"}");
        got = answer(web);
        assertEquals("app", got.getString("tagname"));
        // The appID in the answer is the APP_ID set above.
        assertEquals("5125", got.getJSONObject("param").getJSONObject("data").getString("appID"));
    }

    @Test
    public void businessJobAskedForOnceIsAnsweredOnceWithItsSequenceId() throws Exception {
        H5Container page = openLocalPage("biz", "业务");
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5BusinessPlugin business = (H5BusinessPlugin) web.getJavascriptInterface("Business_a");
        business.doBusinessJob("{\"callback_tagname\":\"get\",\"businessType\":1,\"businessCode\":\"getMobileToken\","
                + "\"sequenceId\":\"s1\",\"jsonParam\":{}}");
        // Runs the main looper's tasks one by one, counting the answers the page gets meanwhile.
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // Each task run that changes the last loaded URL counts as one answer, so a duplicate
        // answer would raise the count above 1.
        String last = web.getLastLoadedUrl();
        int answers = 0;
        while (!looper.isIdle()) {
            looper.runOneTask();
            // Compared by reference: any new load that stores a different string object counts.
            if (web.getLastLoadedUrl() != last) {
                answers++;
                last = web.getLastLoadedUrl();
            }
        }
        assertEquals(1, answers);
        JSONObject got = answer(web);
        assertEquals("get", got.getString("tagname"));
        // The answer echoes the job's tag and sequenceId.
        assertEquals("s1", got.getJSONObject("param").getString("sequenceId"));
    }

    @Test
    public void theWebViewBlocksPlainHttpScriptsOnSecurePages() throws Exception {
        H5Container page = openLocalPage("mixed", "混合");
        // The web view's settings are left in compatibility mode for mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.h5Fragment.mWebView.getSettings().getMixedContentMode());
    }

    @Test
    public void aPageReadsSdcardFilesOnlyFromSharedStorage() throws Exception {
        H5Container page = openLocalPage("sd", "卡");
        H5WebView view = page.h5Fragment.mWebView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        // One file goes under external storage and one under the app's private files dir, each
        // with known text.
        File shared = new File(Environment.getExternalStorageDirectory(), "pic.txt");
        File inner = new File(RuntimeEnvironment.getApplication().getFilesDir(), "secret.txt");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), "shared".getBytes());
        Files.write(inner.toPath(), "secret".getBytes());

        WebResourceResponse got = client.shouldInterceptRequest(view, CFH5ContainerV2Test.get("sdcard://" + shared.getPath()));
        assertEquals("shared", new String(got.getData().readAllBytes()));
        // The same request for the app-internal file is not intercepted, so the client returns
        // null.
        assertNull(client.shouldInterceptRequest(view, CFH5ContainerV2Test.get("sdcard://" + inner.getPath())));
    }
}
