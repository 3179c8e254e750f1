/*
 * Exercises H5StoragePlugin's save, get and delete on a bare H5WebView, with no container page
 * opened. The test sets up FoundationContextHolder and runs HybridInitV2 itself, then attaches the
 * plugin to the view so its answers reach that view's __bridge_callback, which lastCallback reads.
 * Values are kept by domain and key. Each get checks the save or delete made before it, so the
 * order of the steps matters.
 */
package ctrip.android.view.h5v2.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.elvalio.base.hy.HybridInitV2;

import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.foundation.FoundationContextHolder;

/**
 * A plain Application is used, so the test sets the context and runs the hybrid init itself before
 * it builds the view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5StoragePluginTest {

    /**
     * Held in a field so lastCallback can read this view's latest answer.
     */
    private H5WebView webView;

    /** The JSON the page's __bridge_callback got last. */
    private JSONObject lastCallback() throws Exception {
        return CFH5ContainerV2Test.answer(shadowOf(webView));
    }

    @Test
    public void pageSavesReadsAndDeletesValuesThroughTheJsBridge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        HybridInitV2.initHybrid(); // as the app's init (AppInitializer) does
        webView = new H5WebView(app);
        H5StoragePlugin plugin = new H5StoragePlugin();
        // The same view fills both arguments; every answer checked below is then read from it.
        plugin.setAttachedView(webView, webView);

        plugin.save("{\"callback_tagname\":\"save_1\",\"domain\":\"hotel\",\"key\":\"city\",\"value\":\"上海\"}");
        assertEquals("save_1", lastCallback().getString("tagname"));
        // lastCallback reads the latest answer again; no call was made in between, so it is still
        // save_1's answer.
        assertFalse(lastCallback().has("error_code"));

        plugin.get("{\"callback_tagname\":\"get_1\",\"domain\":\"hotel\",\"key\":\"city\"}");
        JSONObject got = lastCallback();
        assertEquals("get_1", got.getString("tagname"));
        assertEquals("上海", got.getJSONObject("param").getString("value"));

        // Domains keep values apart; a missing value answers "".
        plugin.get("{\"callback_tagname\":\"get_2\",\"domain\":\"flight\",\"key\":\"city\"}");
        // "city" was saved under "hotel" only, so under "flight" there is no value and the
        // answer's value is "".
        assertEquals("", lastCallback().getJSONObject("param").getString("value"));

        plugin.delete("{\"callback_tagname\":\"del_1\",\"domain\":\"hotel\",\"key\":\"city\"}");
        assertEquals("del_1", lastCallback().getString("tagname"));
        plugin.get("{\"callback_tagname\":\"get_3\",\"domain\":\"hotel\",\"key\":\"city\"}");
        assertEquals("", lastCallback().getJSONObject("param").getString("value"));

        // Unparsable arguments answer nothing.
        plugin.get("not json");
        // The unparsable call sends no answer, so the latest one is still get_3's.
        assertEquals("get_3", lastCallback().getString("tagname"));
    }
}
