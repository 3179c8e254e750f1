package com.elvalio.atom.pagetracev2.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elvalio.atom.pagetracev2.api.TalneLioLogV2;
import com.elvalio.base.hy.plugin.h5v2.H5FinanceUtilPluginV2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.foundation.FoundationContextHolder;
import talnelio.cache.LocalFileManager;
import talnelio.cache.TraceFileHelper;

/**
 * The page trace's watcher times a web page that gave its page info ("FinanceUtil_a.updatePageInfo"):
 * each time the page is left a PV-time entry goes into the trace batch. The watcher registers once
 * per JVM on the first trace init's application, so this test runs in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class PageWatcherTest {

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    /** The aid "7" (PV time) entries of the trace batch files written since before. */
    private static List<JSONObject> pvEntries(List<String> before, int expected) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < 300 && found.size() < expected; i++) { // up to 15 s: the batch is written off the main thread
            Thread.sleep(50);
            found.clear();
            for (String path : LocalFileManager.getInstance().getNotUploadingFiles()) {
                JSONArray ctx = before.contains(path) ? new JSONArray()
                        : TraceFileHelper.readCacheFile(new File(path)).getJSONArray("ctx");
                for (int j = 0; j < ctx.length(); j++) {
                    if ("7".equals(ctx.getJSONObject(j).optString("aid"))) {
                        found.add(ctx.getJSONObject(j));
                    }
                }
            }
        }
        return found;
    }

    @Test
    public void leavingAWebPageWithPageInfoWritesItsPvTimeAndCountsItsShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        TalneLioLogV2.forbidUpload(true); // privacy not agreed: nothing goes to the outside trace host
        trace.TalneLioManager.init(app); // as UCInitApp does
        List<String> before = new ArrayList<>(LocalFileManager.getInstance().getNotUploadingFiles());

        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        H5FinanceUtilPluginV2 util = (H5FinanceUtilPluginV2) shadowOf(page.h5Fragment.mWebView)
                .getJavascriptInterface("FinanceUtil_a");
        util.updatePageInfo("{\"callback_tagname\":\"pi\",\"pageInfo\":{\"pageId\":\"p_bill\"}}");

        // The user leaves the page, comes back and leaves again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);

        List<JSONObject> pv = pvEntries(before, 2);
        assertEquals(2, pv.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("p_bill", pv.get(i).getString("pageId"));
            assertEquals(i, pv.get(i).getInt("pinc"));
            assertTrue(pv.get(i).toString(), pv.get(i).getLong("rpst") >= 0 && pv.get(i).getLong("npst") >= 0);
        }
        assertTrue(LocalFileManager.getInstance().getUploadingFiles().isEmpty());
    }
}
