package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import com.elvalio.base.util.DataUtils;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;

/** A web page reads and sets the personal-recommendation switch through "FinancePersonalRecommendSwitch_a". */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5PersonalRecommendPluginV2Test {

    @Test
    public void pageTurnsTheSwitchOffAndOnAndHearsAMissingStatus() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5PersonalRecommendPluginV2 plugin =
                (H5PersonalRecommendPluginV2) web.getJavascriptInterface("FinancePersonalRecommendSwitch_a");

        // On until the page saves it off; the saved status is what the page reads back.
        plugin.getStatus("{\"callback_tagname\":\"get1\"}");
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("get1", got.getString("tagname"));
        assertEquals("1", got.getString("param"));
        plugin.saveStatus("{\"callback_tagname\":\"save0\",\"status\":\"0\"}");
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("save0", got.getString("tagname"));
        assertFalse(got.has("error_code"));
        plugin.getStatus("{\"callback_tagname\":\"get0\"}");
        assertEquals("0", CFH5ContainerV2Test.answer(web).getString("param"));
        // The same switch the React Native plugin and the app's recommend config (AppInitializer) read.
        assertEquals("0", DataUtils.getPreferences("KEY_RECOMMEND_SWITCH", "1"));

        // No status: the page hears the error and the switch keeps its value.
        plugin.saveStatus("{\"callback_tagname\":\"bad\"}");
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("bad", got.getString("tagname"));
        assertEquals("status is missing", got.getString("error_code"));
        plugin.getStatus("{\"callback_tagname\":\"get2\"}");
        assertEquals("0", CFH5ContainerV2Test.answer(web).getString("param"));

        plugin.saveStatus("{\"callback_tagname\":\"save1\",\"status\":\"1\"}");
        plugin.getStatus("{\"callback_tagname\":\"get3\"}");
        assertEquals("1", CFH5ContainerV2Test.answer(web).getString("param"));
    }
}
