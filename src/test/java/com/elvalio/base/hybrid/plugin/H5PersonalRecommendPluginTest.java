/*
 * Drives the older container's FinancePersonalRecommendSwitch_a plugin. It saves the switch as "0"
 * and then "1", and reads the value back through getStatus and directly from DataUtils preferences
 * under KEY_RECOMMEND_SWITCH.
 */
package com.elvalio.base.hybrid.plugin;

import static ctrip.android.view.h5.view.H5ContainerTest.answer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.elvalio.base.util.DataUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5ContainerTest;
import ctrip.foundation.FoundationContextHolder;

/** A local hybrid page in the older container reads and sets the personal-recommendation switch ("FinancePersonalRecommendSwitch_a"). */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5PersonalRecommendPluginTest {

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pageTurnsTheSwitchTheAppReadsOffAndOn() throws Exception {
        H5Container page = H5ContainerTest.openLocalPage("settings", "设置");
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5PersonalRecommendPlugin plugin =
                (H5PersonalRecommendPlugin) web.getJavascriptInterface("FinancePersonalRecommendSwitch_a");

        // The status is sent as the string "0", not a number, and the saved preference is compared
        // as a string too.
        plugin.saveStatus("{\"callback_tagname\":\"off\",\"status\":\"0\"}");
        assertEquals("off", answer(web).getString("tagname"));
        plugin.getStatus("{\"callback_tagname\":\"get\"}");
        JSONObject got = answer(web);
        assertEquals("get", got.getString("tagname"));
        // For getStatus, param is the bare status string, not a JSON object.
        assertEquals("0", got.getString("param"));
        // The same switch the React Native plugin and the app's recommend config (AppInitializer) read.
        assertEquals("0", DataUtils.getPreferences("KEY_RECOMMEND_SWITCH", "1"));

        plugin.saveStatus("{\"callback_tagname\":\"on\",\"status\":\"1\"}");
        // The default given here is "0", the opposite of the expected value, so the check passes
        // only if the save actually wrote "1".
        assertEquals("1", DataUtils.getPreferences("KEY_RECOMMEND_SWITCH", "0"));
    }
}
