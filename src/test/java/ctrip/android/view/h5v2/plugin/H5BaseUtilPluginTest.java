/*
 * Opens a page in `CFH5ContainerV2` through `CFH5ContainerV2Test.openAtStandIn` and takes its
 * "Util_a" JavaScript interface. Its methods are called as the page's script would, with JSON
 * argument strings. Each answer is read with `CFH5ContainerV2Test.answer`, which idles the main
 * looper and decodes the last evaluated callback script, so every check reads the most recent
 * call's answer. One test covers install checks, including a request with no package list. The
 * other sets and reads screen brightness and then closes the page. `H5Global`'s static callback
 * string and the current activity are put back after each test.
 */
package ctrip.android.view.h5v2.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.foundation.FoundationContextHolder;

/** The utilities every web page's "Util_a" has from H5BaseUtilPlugin: installed apps, screen brightness, closing itself. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5BaseUtilPluginTest {

    /**
     * Captured when the test instance is created, before the test runs, so `restore()` can put
     * back the static value that `backToLast` overwrites.
     */
    private final String callbackStringBefore = H5Global.h5WebViewCallbackString;

    @After
    public void restore() {
        H5Global.h5WebViewCallbackString = callbackStringBefore;
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pageAsksWhichAppsAreInstalled() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5BaseUtilPlugin util = (H5BaseUtilPlugin) web.getJavascriptInterface("Util_a");
        // The app's own package is surely installed, giving one known true answer next to the
        // absent package's false.
        String self = page.getPackageName();

        // `param` keys each answer by the package name that was asked for.
        util.checkAppsInstallStatus("{\"callback_tagname\":\"apps\",\"packageIdList\":[\"" + self + "\",\"com.example.absent\"]}");
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("apps", got.getString("tagname"));
        assertTrue(got.getJSONObject("param").getBoolean(self));
        assertFalse(got.getJSONObject("param").getBoolean("com.example.absent"));
        util.checkAppInstallStatus("{\"callback_tagname\":\"app\",\"packageName\":\"com.example.absent\"}");
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("app", got.getString("tagname"));
        assertFalse(got.getJSONObject("param").getBoolean("isInstalledApp"));

        // Without a list the page still gets its (empty) answer.
        util.checkAppsInstallStatus("{\"callback_tagname\":\"none\"}");
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("none", got.getString("tagname"));
        // A request without `packageIdList` still gets its callback, with an empty `param` object.
        assertEquals(0, got.getJSONObject("param").length());
    }

    @Test
    public void pageSetsAndReadsItsBrightnessThenClosesItself() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5BaseUtilPlugin util = (H5BaseUtilPlugin) web.getJavascriptInterface("Util_a");

        // Brightness is sent as a string but lands on the window as a float, checked to within
        // 1e-6.
        util.setScreenBrightness("{\"callback_tagname\":\"set\",\"brightness\":\"0.3\"}");
        assertEquals("set", CFH5ContainerV2Test.answer(web).getString("tagname"));
        assertEquals(0.3f, page.getWindow().getAttributes().screenBrightness, 1e-6);
        // Reads back the brightness just set; JSON yields it as a double, hence the double
        // comparison.
        util.getScreenBrightness("{\"callback_tagname\":\"get\"}");
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("get", got.getString("tagname"));
        assertEquals(0.3, got.getJSONObject("param").getDouble("screen_brightness"), 1e-6);

        // backToLast closes the page and leaves its callbackString for the page below.
        util.backToLast("{\"callbackString\":\"reload\",\"isDeleteH5Page\":true}");
        // Idled so that any finishing work the call posted has run before `isFinishing` is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // The static string outlives the finished page, which is why `restore()` resets it.
        assertEquals("reload", H5Global.h5WebViewCallbackString);
    }
}
