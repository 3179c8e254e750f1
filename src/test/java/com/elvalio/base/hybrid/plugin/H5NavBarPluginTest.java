package com.elvalio.base.hybrid.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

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

/** A local hybrid page in the older container sets, hides and shows its title bar through "NavBar_a". */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class, shadows = H5ContainerTest.PlainEncodeUtil.class)
public class H5NavBarPluginTest {

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    /** The JSON the page's __bridge_callback got last (this container loads it as a javascript: URL). */
    private static JSONObject answer(ShadowWebView web) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return CFH5ContainerV2Test.decode(web.getLastLoadedUrl());
    }

    @Test
    public void pageSetsHidesAndShowsTheTitleBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        HybridInit.initHybrid(); // as AppInitializer.initAll does, with initUIWatch (the page needs its watch entry)
        CTUIWatch.getInstance().init(app, new CTUIWatch.CTUIWatchConfigBuilder()
                .setWatchBlackList(new HashSet<>()).build(), new WatchCallback() {
                    public void startCheck() { }
                    public void callback(WatchEntry entry) { }
                });
        File html = new File(app.getFilesDir(), "hybrid/nav/index.html");
        html.getParentFile().mkdirs();
        Files.write(html.toPath(), "<html><body>nav</body></html>".getBytes());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CtripH5Manager.openHybridUrl(from, "file://" + html.getPath(), "导航");
        Intent opened = shadowOf(from).getNextStartedActivity();
        H5Container page = Robolectric.buildActivity(H5Container.class, opened).setup().get();
        FoundationContextHolder.correctCurrentActivity(page);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5NavBarPlugin nav = (H5NavBarPlugin) web.getJavascriptInterface("NavBar_a");

        // The page's refresh: a centre title and a right text button.
        nav.refresh("{\"callback_tagname\":\"nav\",\"center\":[{\"tagname\":\"title\",\"value\":\"My orders\"}],"
                + "\"right\":[{\"tagname\":\"help\",\"value\":\"Help\"}]}");
        assertEquals("nav", answer(web).getString("tagname"));
        assertEquals("My orders", page.h5Fragment.mCenterTitle.getText().toString());

        nav.setNavBarHidden("{\"callback_tagname\":\"hide\",\"isHidden\":true}");
        assertEquals("hide", answer(web).getString("tagname"));
        assertEquals(View.GONE, page.h5Fragment.mTitleView.getVisibility());
        nav.setNavBarHidden("{\"callback_tagname\":\"show\",\"isHidden\":false}");
        assertEquals("show", answer(web).getString("tagname"));
        assertEquals(View.VISIBLE, page.h5Fragment.mTitleView.getVisibility());
    }
}
