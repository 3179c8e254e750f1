/*
 * Asks the page's "UBT_a" interface for the current page info and compares five fields of its
 * answer with the current page that UBTMobileAgent reports. The answer's tag must be "pv", the
 * callback_tagname the call was made with.
 */
package ctrip.android.view.h5v2.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "UBT_a": it learns the tracking page it is counted under, to log its own records with it. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5UBTPluginTest {

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pageReadsTheCurrentTrackingPage() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        // The interface object the page's script reaches as "UBT_a", cast so its methods can be
        // called directly.
        H5UBTPlugin ubt = (H5UBTPlugin) web.getJavascriptInterface("UBT_a");

        ubt.getCurrentPageInfo("{\"callback_tagname\":\"pv\"}");
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("pv", got.getString("tagname"));
        // Read after the answer, from the same agent instance, so both sides describe the same
        // current page.
        Map<String, String> current = UBTMobileAgent.getInstance().getCurrentPage();
        JSONObject param = got.getJSONObject("param");
        // A missing key compares equal on both sides: String.valueOf(null) gives "null", and
        // optString falls back to "null" when param lacks the key.
        for (String key : new String[]{"page", "pvid", "prevpage", "vid", "sid"}) {
            assertEquals(key, String.valueOf(current.get(key)), param.optString(key, "null"));
        }
    }
}
