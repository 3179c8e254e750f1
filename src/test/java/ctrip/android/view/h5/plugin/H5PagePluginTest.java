package ctrip.android.view.h5.plugin;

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
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5ContainerTest;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.FoundationContextHolder;

/** Two local hybrid pages in the older container: the second names itself and goes back to the first by name ("Page_a"). */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class, shadows = H5ContainerTest.PlainEncodeUtil.class)
public class H5PagePluginTest {
    private H5Container list;
    private H5Container detail;

    @After
    public void restore() {
        // H5PageManager's list and H5Global are static; the fragments' onDestroy would drop them from it.
        for (H5Container page : new H5Container[]{list, detail}) {
            if (page != null) {
                H5PageManager.popH5PageFromList(page.h5Fragment);
            }
        }
        H5Global.h5WebViewCallbackString = "";
        FoundationContextHolder.correctCurrentActivity(null);
    }

    /** The JSON the page's __bridge_callback got last (this container loads it as a javascript: URL). */
    private static JSONObject answer(ShadowWebView web) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return CFH5ContainerV2Test.decode(web.getLastLoadedUrl());
    }

    /** Opens a local page from the given activity, as CtripH5Manager opens a hybrid URL. */
    private static H5Container open(Activity from, String dir) throws Exception {
        File html = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hybrid/" + dir + "/index.html");
        html.getParentFile().mkdirs();
        Files.write(html.toPath(), ("<html><body>" + dir + "</body></html>").getBytes());
        assertTrue(CtripH5Manager.openHybridUrl(from, "file://" + html.getPath(), dir));
        Intent opened = shadowOf(from).getNextStartedActivity();
        H5Container page = Robolectric.buildActivity(H5Container.class, opened).setup().get();
        FoundationContextHolder.correctCurrentActivity(page);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static H5PagePlugin plugin(H5Container page) {
        return (H5PagePlugin) shadowOf(page.h5Fragment.mWebView).getJavascriptInterface("Page_a");
    }

    @Test
    public void secondPageGoesBackToTheFirstByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        HybridInit.initHybrid(); // as AppInitializer.initAll does, with initUIWatch (the page needs its watch entry)
        CTUIWatch.getInstance().init(app, new CTUIWatch.CTUIWatchConfigBuilder()
                .setWatchBlackList(new HashSet<>()).build(), new WatchCallback() {
                    public void startCheck() { }
                    public void callback(WatchEntry entry) { }
                });
        list = open(Robolectric.buildActivity(Activity.class).setup().get(), "list");
        ShadowWebView listWeb = shadowOf(list.h5Fragment.mWebView);
        plugin(list).setPageName("{\"callback_tagname\":\"named\",\"pageName\":\"orderList\"}");
        assertEquals("named", answer(listWeb).getString("tagname"));
        detail = open(list, "detail");
        ShadowWebView detailWeb = shadowOf(detail.h5Fragment.mWebView);
        plugin(detail).setPageName("{\"callback_tagname\":\"named\",\"pageName\":\"orderDetail\"}");
        answer(detailWeb);
        int pages = H5PageManager.getPageListSize(); // each opened page is listed (pages of other tests may be too)

        plugin(detail).backToPage("{\"callback_tagname\":\"back\",\"pageName\":\"nowhere\"}");
        JSONObject got = answer(detailWeb);
        assertEquals("(-201)指定的PageName未找到", got.getString("error_code"));
        assertFalse(detail.isFinishing());

        plugin(detail).backToPage("{\"callback_tagname\":\"back\",\"pageName\":\"ORDERLIST\",\"callbackString\":\"paid\"}");
        got = answer(detailWeb);
        assertEquals("back", got.getString("tagname"));
        assertFalse(got.has("error_code"));
        assertTrue(detail.isFinishing());
        assertFalse(list.isFinishing());
        assertEquals(pages - 1, H5PageManager.getPageListSize());
        assertEquals("paid", H5Global.h5WebViewCallbackString); // what the first page reads back on return
    }
}
