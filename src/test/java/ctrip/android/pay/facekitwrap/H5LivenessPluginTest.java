/*
 * Checks that both H5 containers, CFH5ContainerV2 and the older H5Container, get a "Liveness_a" JS
 * object through the bus. Its getSdkSupportChannels must answer the page with the channel list
 * under the caller's tag. The bus is set up before each test. Each test opens a page, calls the
 * plugin on its web view, and reads the answer with the matching container test helper. Afterwards
 * the foundation's current activity is cleared so the next test starts without one.
 */
package ctrip.android.pay.facekitwrap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.bus.BusManager;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5ContainerTest;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;

/** A page's "Liveness_a" (handed to either container through the bus) answers which face-check channels the app can run. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5LivenessPluginTest {

    /**
     * The expected array is compared as exact JSON text, so a change in order or formatting fails
     * the test.
     */
    private static final String CHANNELS = "[\"FACEPLUS_ANDROID_V5\",\"TX_ANDROID_V1\",\"TX_ANDROID_PRI_V2\",\"ALIFACE_ANDROID_V1\"]";

    @Before
    public void initBus() {
        BusManager.init(new BusInit()); // as AppInitializer.initBus does
    }

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    private static void assertChannels(JSONObject got) throws Exception {
        assertEquals("ch", got.getString("tagname"));
        // Turning "param" into text and parsing it again works whether it arrives as a JSON object
        // or as a string.
        assertEquals(CHANNELS, new JSONObject(got.get("param").toString()).getJSONArray("sdkSupportChannels").toString());
    }

    @Test
    public void webPageGetsTheChannels() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        ((H5LivenessPluginV2) web.getJavascriptInterface("Liveness_a")).getSdkSupportChannels("{\"callback_tagname\":\"ch\"}");
        assertChannels(CFH5ContainerV2Test.answer(web));
    }

    @Test
    public void olderContainerPageGetsTheChannels() throws Exception {
        H5Container page = H5ContainerTest.openLocalPage("face", "人脸");
        // The older container binds H5LivenessPlugin rather than the V2 class under the same JS
        // name, so its cast differs from the one in the web-page test.
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        ((H5LivenessPlugin) web.getJavascriptInterface("Liveness_a")).getSdkSupportChannels("{\"callback_tagname\":\"ch\"}");
        assertChannels(H5ContainerTest.answer(web));
    }
}
