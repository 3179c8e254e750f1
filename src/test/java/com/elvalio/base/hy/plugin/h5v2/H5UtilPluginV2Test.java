/*
 * Tests for the H5UtilPluginV2 bridge registered as "Util_a" on a CFH5ContainerV2 page. Each test
 * calls the plugin with a JSON string, as the page's script would. It then checks either the
 * device state the call changed (clipboard, last loaded URL, log flag) or the callback that
 * CFH5ContainerV2Test.answer decodes from the web view. Robolectric records started activities
 * without running them, so the scan test builds each activity in the router chain by hand and
 * feeds the results back in reverse order. The current activity is cleared after each test so one
 * test's page does not carry into the next.
 */
package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.elvalio.atom.qrcode.QrScanActivity;
import com.elvalio.atom.uc.UcTestKit;
import com.elvalio.atom.uc.scheme.SchemeControl;
import com.elvalio.atom.uc.scheme.SchemeControlTest;
import com.elvalio.base.router.DispatcherPastSplash;
import com.elvalio.base.router.TransferActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.bus.BusManager;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.backend.StandInEnvironment;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

/** A web page's "Util_a" bridge: copy to and read back from the clipboard, open a link in the same page, scan a QR code, and turn on debug logs only in a debuggable build. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5UtilPluginV2Test {

    /**
     * Held as a field so the scan test can hand it to UcTestKit.dispatchLinks.
     */
    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();

    @After
    public void forgetTheCurrentActivity() {
        // Clears the activity FoundationContextHolder holds, so no test starts with a page left
        // over from an earlier one.
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pageCopiesTextReadsItBackAndOpensALinkInPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        String base = StandInEnvironment.pointAppAtStandIn().httpBase();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        // The plugin is taken from the shadow web view by its interface name, so each call reaches
        // the same Java object the page's script would reach.
        H5UtilPluginV2 util = (H5UtilPluginV2) web.getJavascriptInterface("Util_a");

        util.copyToClipboard("{\"callback_tagname\":\"copy\",\"copyString\":\"CTRIP-42\"}");
        // Runs any work the copy queued on the main looper before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CTRIP-42", clipboard.getText().toString());
        util.readCopiedStringFromClipboard("{\"callback_tagname\":\"paste\"}");
        // The callback's tagname echoes callback_tagname, and the text read back is under
        // param.copiedString.
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("paste", got.getString("tagname"));
        assertEquals("CTRIP-42", got.getJSONObject("param").getString("copiedString"));

        // targetMode 0: the link loads in the page's own web view.
        util.openUrl("{\"callback_tagname\":\"open\",\"openUrl\":\"" + base + "/webapp/b/index.html\",\"targetMode\":0}");
        shadowOf(Looper.getMainLooper()).idle();
        // getLastLoadedUrl gives the URL most recently loaded into this web view, which shows the
        // link did not open in another page.
        assertEquals(base + "/webapp/b/index.html", web.getLastLoadedUrl());
    }

    @Test
    public void pageGetsTheScannedCodeOrTheCancel() throws Exception {
        // Link dispatch is set up through the rule before the page opens, because the scan goes
        // through the router.
        UcTestKit.dispatchLinks(dispatcher, SchemeControlTest.Splash.class, "commonbusiness");
        BusManager.init(new BusInit()); // the Bus modules, as the app's init registers them
        // The camera permission is granted up front so a permission check on the scan path passes
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5UtilPluginV2 util = (H5UtilPluginV2) web.getJavascriptInterface("Util_a");

        // The scanner opens through the router (TransferActivity, then the scheme page) and hands its code back.
        util.scanQRCode("{\"callback_tagname\":\"scan\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The page's next started intent is built into a TransferActivity, and the looper is idled
        // so whatever it posts on start runs.
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // TransferActivity starts the scheme page for a result, so that result must later be fed
        // back to the transfer activity.
        ShadowActivity.IntentForResult toScheme = shadowOf(transfer).getNextStartedActivityForResult();
        SchemeControl scheme = Robolectric.buildActivity(SchemeControl.class, toScheme.intent).setup().get();
        ShadowActivity.IntentForResult toScan = shadowOf(scheme).getNextStartedActivityForResult();
        QrScanActivity scan = Robolectric.buildActivity(QrScanActivity.class, toScan.intent).setup().get();
        scan.handleResult("CTRIP-42"); // as the decoder hands a code it read
        // Results go back in reverse order: the scanner's code and intent go into the scheme page,
        // then the scheme page's go into the transfer activity. Only after both does the page get
        // its callback.
        shadowOf(scheme).receiveResult(toScan.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        shadowOf(transfer).receiveResult(toScheme.intent, shadowOf(scheme).getResultCode(), shadowOf(scheme).getResultIntent());
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("scan", got.getString("tagname"));
        assertEquals("CTRIP-42", got.getJSONObject("param").getString("keyWords"));

        // A cancelled scan: the page gets an answer without a code.
        util.scanQRCode("{\"callback_tagname\":\"scan\"}");
        shadowOf(Looper.getMainLooper()).idle();
        transfer = Robolectric.buildActivity(TransferActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Here the scheme page and scanner are never built: the transfer activity gets
        // RESULT_CANCELED with no intent, and the page is answered without keyWords.
        shadowOf(transfer).receiveResult(shadowOf(transfer).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("scan", got.getString("tagname"));
        assertFalse(got.getJSONObject("param").has("keyWords"));
    }

    @Test
    public void pageCannotTurnOnDebugLogsInAReleaseBuild() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        H5UtilPluginV2 util = (H5UtilPluginV2) shadowOf(page.h5Fragment.mWebView).getJavascriptInterface("Util_a");
        // Clears the debuggable bit on the application info so the app reads as a release build.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        LogUtil.setxlgEnable(false); // as a release build starts

        // An empty JSON object is enough input; after the looper runs, the log flag must still be
        // false.
        util.sgDAV("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LogUtil.xlgEnabled());
    }
}
