package com.elvalio.base.hybrid.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5ContainerTest;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.backend.StandInEnvironment;
import ctrip.business.CTBaseConfig;
import ctrip.foundation.FoundationContextHolder;

/** A local hybrid page in the older container asks "Util_a" to upload the app list, which only a logged-in member may. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class, shadows = H5ContainerTest.PlainEncodeUtil.class)
public class H5UtilPluginTest {

    private CTBaseConfig.ILoginBusinessConfig savedLogin;

    @Before
    public void saveLogin() {
        savedLogin = ReflectionHelpers.getStaticField(CTBaseConfig.class, "mLoginBusinessConfig");
    }

    @After
    public void restore() {
        CTBaseConfig.init(savedLogin);
        FoundationContextHolder.correctCurrentActivity(null);
    }

    /** The JSON the page's __bridge_callback got last (this container loads it as a javascript: URL). */
    private static JSONObject answer(ShadowWebView web) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return CFH5ContainerV2Test.decode(web.getLastLoadedUrl());
    }

    @Test
    public void uploadAppListAnswersByLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        HybridInit.initHybrid(); // as AppInitializer.initAll does, with initUIWatch (the page needs its watch entry)
        CTUIWatch.getInstance().init(app, new CTUIWatch.CTUIWatchConfigBuilder()
                .setWatchBlackList(new HashSet<>()).build(), new WatchCallback() {
                    public void startCheck() { }
                    public void callback(WatchEntry entry) { }
                });
        File html = new File(app.getFilesDir(), "hybrid/util/index.html");
        html.getParentFile().mkdirs();
        Files.write(html.toPath(), "<html><body>util</body></html>".getBytes());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CtripH5Manager.openHybridUrl(from, "file://" + html.getPath(), "工具");
        Intent opened = shadowOf(from).getNextStartedActivity();
        H5Container page = Robolectric.buildActivity(H5Container.class, opened).setup().get();
        FoundationContextHolder.correctCurrentActivity(page);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5UtilPlugin util = (H5UtilPlugin) web.getJavascriptInterface("Util_a");

        CTBaseConfig.init(null);
        util.uploadAppList("{\"callback_tagname\":\"out\"}");
        JSONObject got = answer(web);
        assertEquals("out", got.getString("tagname"));
        assertEquals("0", got.getJSONObject("param").getString("status"));
        assertEquals("(-101) 用户未登录禁止调用", got.getJSONObject("param").getString("des"));

        // A logged-in member: the upload is handed to the user centre and the page is told so.
        CTBaseConfig.init((CTBaseConfig.ILoginBusinessConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CTBaseConfig.ILoginBusinessConfig.class},
                (proxy, method, args) -> method.getName().equals("isMemberLogin") ? Boolean.TRUE : null));
        util.uploadAppList("{\"callback_tagname\":\"in\"}");
        got = answer(web);
        assertEquals("in", got.getString("tagname"));
        assertEquals("1", got.getJSONObject("param").getString("status"));
        assertFalse(got.getJSONObject("param").has("des"));
    }
}
