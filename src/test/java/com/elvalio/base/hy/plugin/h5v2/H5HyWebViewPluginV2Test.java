/*
 * Drives the "HyWebView_a" bridge of two H5 container activities: the first page names itself
 * "list" and pushes a page named "detail", and the second page pops back by name. Each bridge call
 * is checked through the answer the web view receives. The pushed page is built from the Intent
 * that the first page started. The H5PageManager list and the H5Global receive-data callback are
 * static and outlive a test, so they are snapshotted when the instance is made and put back after
 * each test.
 */
package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elvalio.base.crouter.CtripRouterManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.android.view.h5v2.plugin.H5PageManager;
import ctrip.android.view.h5v2.plugin.H5PageObject;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "HyWebView_a": naming its page, pushing a new web page and popping back to a named one. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5HyWebViewPluginV2Test {
    /**
     * JUnit builds a new instance for each test, so this snapshot is taken before the test clears
     * the list; restore puts it back.
     */
    private final List<H5PageObject> pages = new ArrayList<>(H5PageManager.getH5PageList());
    private final String receiveData = H5Global.getH5CallbackOnReceiveData();

    @After
    public void restore() {
        // Restored in place through the list that getH5PageList returns, which is the same list
        // the test cleared and the pages registered into.
        H5PageManager.getH5PageList().clear();
        H5PageManager.getH5PageList().addAll(pages);
        H5Global.setH5CallbackOnReceiveData(receiveData); // pop hands its data to the page below through it
        FoundationContextHolder.correctCurrentActivity(null);
    }

    /**
     * Reads the next answer and checks its callback tag, so an answer meant for another call fails
     * here; only the "param" object is returned.
     */
    private static JSONObject answer(ShadowWebView web, String tag) throws Exception {
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals(tag, got.getString("tagname"));
        return got.getJSONObject("param");
    }

    @Test
    public void pagePushesANamedPageThatPopsBackToIt() throws Exception {
        // Emptied so that a pop by name can only find the two pages this test opens.
        H5PageManager.getH5PageList().clear();
        CtripRouterManager.init(); // as AppInitializer.initAll does
        CFH5ContainerV2 list = CFH5ContainerV2Test.openAtStandIn();
        String base = StandInEnvironment.pointAppAtStandIn().httpBase();
        ShadowWebView web = shadowOf(list.h5Fragment.mWebView);
        H5HyWebViewPluginV2 hy = (H5HyWebViewPluginV2) web.getJavascriptInterface("HyWebView_a");
        hy.setName("{\"callback_tagname\":\"name\",\"name\":\"list\"}");
        assertTrue(answer(web, "name").getBoolean("ret"));

        // The nav bar type asked for travels in the new page's URL.
        hy.push("{\"callback_tagname\":\"push\",\"url\":\"" + base + "/webapp/b/index.html\",\"name\":\"detail\","
                + "\"naviBar\":{\"type\":\"classical-white\",\"title\":\"B\"}}");
        assertTrue(answer(web, "push").getBoolean("ret"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CFH5ContainerV2.class.getName(), started.getComponent().getClassName());
        // For example, "classical-white" arrives as "?navBarStyle=white" appended to the URL the
        // page gave.
        assertEquals(base + "/webapp/b/index.html?navBarStyle=white", started.getStringExtra("load url"));
        // setup() takes the activity through create, start and resume, and idle lets posted
        // main-looper work finish, so the second bridge exists before it is fetched.
        CFH5ContainerV2 detail = Robolectric.buildActivity(CFH5ContainerV2.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web2 = shadowOf(detail.h5Fragment.mWebView);
        H5HyWebViewPluginV2 hy2 = (H5HyWebViewPluginV2) web2.getJavascriptInterface("HyWebView_a");

        // A name no page has closes nothing.
        hy2.pop("{\"callback_tagname\":\"none\",\"name\":\"cart\"}");
        JSONObject got = answer(web2, "none");
        assertFalse(got.getBoolean("ret"));
        // The errmsg text is passed as the assertion message, so a failure shows what the bridge
        // actually said.
        assertTrue(got.getString("errmsg"), got.getString("errmsg").contains("-201"));
        // The failed pop must leave the stack as it was.
        assertFalse(detail.isFinishing());

        // Popping to "list" (in any case) closes the pages above it and keeps it.
        hy2.pop("{\"callback_tagname\":\"back\",\"name\":\"LIST\"}");
        assertTrue(answer(web2, "back").getBoolean("ret"));
        // Only the page above "list" is finished, which shows the name matched although the case
        // differed.
        assertTrue(detail.isFinishing());
        assertFalse(list.isFinishing());
    }
}
