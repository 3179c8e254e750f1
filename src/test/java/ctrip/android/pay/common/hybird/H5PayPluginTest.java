/*
 * Tests that the pay plugin, which the bus binds onto a fresh H5 web view, answers JS calls by
 * loading a callback script into that same web view. setUp builds an activity and a web view,
 * gives the web view to a fragment, and calls the bus name, which attaches the plugin as the web
 * view's "Pay_a" interface. Each test calls one plugin method with a callback_tagname. answerTo
 * then reads the last loaded script, checks that it carries that tag, and returns its param
 * object.
 */
package ctrip.android.pay.common.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.bus.Bus;
import ctrip.android.pay.PaySetUp;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;

/** An H5 page's web view gets the pay plugin from the Bus ("payCommon/H5PayPlugin") as its "Pay_a" JS object. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5PayPluginTest {

    private H5WebView webView;
    private H5PayPlugin plugin;

    @Before
    public void setUp() {
        PaySetUp.signedOut();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new H5WebView(page);
        H5Fragment fragment = new H5Fragment();
        // The fragment holds the same web view it is handed with, so the plugin the bus builds
        // from both talks to a single page.
        fragment.mWebView = webView;
        Bus.callData(page, "payCommon/H5PayPlugin", webView, fragment);
        // The shadow returns whatever object was registered under that JS name, so null here means
        // the bus call bound nothing.
        plugin = (H5PayPlugin) shadowOf(webView).getJavascriptInterface("Pay_a");
        assertNotNull("the plugin is bound to the page's web view", plugin);
    }

    /** The page gets "javascript:try{ __bridge_callback("<base64 of {tagname, param}>");}...". */
    private JSONObject answerTo(String tag) throws Exception {
        // The answer may be posted to the main looper, so the looper is drained before the last
        // loaded URL is read; otherwise the check could find no script yet.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastLoadedUrl();
        assertNotNull("nothing was sent back to the page", js);
        JSONObject message = CFH5ContainerV2Test.decode(js);
        assertEquals(tag, message.getString("tagname"));
        return message.getJSONObject("param");
    }

    @Test
    public void getVersionAnswersThePayVersion() throws Exception {
        // The tag sent here must come back as the answer's "tagname", which answerTo checks before
        // it reads param.
        plugin.getVersion("{\"callback_tagname\":\"v1\"}");
        assertTrue(answerTo("v1").has("payVersion"));
    }

    @Test
    public void checkPayAppInstallStatusAnswersWhichPayAppsAreInstalled() throws Exception {
        plugin.checkPayAppInstallStatus("{\"callback_tagname\":\"i1\"}");
        JSONObject answer = answerTo("i1");
        assertEquals("Android", answer.getString("platform"));
        // a bare device has neither Alipay nor WeChat
        assertFalse(answer.getBoolean("aliWalet"));
        assertFalse(answer.getBoolean("weixinPay"));
    }
}
