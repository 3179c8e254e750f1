package com.elvalio.atom.uc.hytive.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvalio.atom.uc.hytive.model.CFHyFilterConfigResponse;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.init.InitInfoResponse;
import com.elvalio.base.hy.HybridInitV2;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchCallback;
import com.ctrip.apm.uiwatch.WatchEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ctrip.android.basebusiness.ui.ActionSheet;

import ctrip.android.view.h5v2.view.H5WebView;
import hybrid.HybridCommonBridge;
import ctrip.backend.StandInEnvironment;

@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class CFHyWebActivityV2Test {

    /** The app's init data before a test put its own (kept JVM-wide: the login state reads its cookie domains). */
    private InitInfoResponse initBefore;

    @After
    public void restoreTheInitData() {
        if (initBefore != null) {
            InitDataManager.getInstance().cacheInitInfo(initBefore);
        }
    }

    private static CFHyFilterConfigResponse.ConfigInfo rule(int priority, String overrideReg, String type, String replaceUrl) {
        CFHyFilterConfigResponse.ConfigInfo rule = new CFHyFilterConfigResponse.ConfigInfo();
        rule.configId = type;
        rule.priority = priority;
        rule.overrideUrlReg = overrideReg;
        rule.action = new CFHyFilterConfigResponse.InterceptAction();
        rule.action.type = type;
        if (replaceUrl != null) {
            rule.action.jumpInfo = new CFHyFilterConfigResponse.JumpInfo();
            rule.action.jumpInfo.replaceUrl = replaceUrl;
        }
        return rule;
    }

    /** Opens the finance web page as CTRouter opens a "cfhy" link (see HybridRouterTest). */
    private static CFHyWebActivityV2 open(String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        HybridInitV2.initHybrid(); // as AppInitializer.initAll does, with initUIWatch (the page needs its watch entry)
        CTUIWatch.getInstance().init(app, new CTUIWatch.CTUIWatchConfigBuilder()
                .setWatchBlackList(new HashSet<>()).build(), new WatchCallback() {
                    public void startCheck() { }
                    public void callback(WatchEntry entry) { }
                });
        Intent intent = new Intent(app, CFHyWebActivityV2.class)
                .putExtra("load url", url).putExtra("params", "{\"title\":\"A\"}");
        CFHyWebActivityV2 page = Robolectric.buildActivity(CFHyWebActivityV2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void financePageLoadsItsUrlAndItsFilterRulesCatchTheNavigations() throws Exception {
        String web = StandInEnvironment.pointAppAtStandIn().httpBase();
        // The jump-filter rules come with the app's init data (listed out of priority order).
        InitInfoResponse init = new InitInfoResponse();
        init.data = new InitInfoResponse.InitData();
        init.data.jumpFilterConfigs = new ArrayList<>();
        init.data.jumpFilterConfigs.add(rule(5, "/old", "load", web + "/new"));
        init.data.jumpFilterConfigs.add(rule(1, "/old", "loadJS", null));
        init.data.jumpFilterConfigs.add(rule(2, "/blocked", "stop", null));
        init.data.jumpFilterConfigs.add(rule(3, "/free", "none", null));
        init.data.jumpFilterConfigs.add(rule(4, "/bye", "close", null));
        init.data.jumpFilterConfigs.add(rule(9, "/bye", "stop", null));
        initBefore = InitDataManager.getInstance().getInitInfo();
        InitDataManager.getInstance().cacheInitInfo(init);

        CFHyWebActivityV2 page = open(web + "/webapp/a?title=A");
        H5WebView view = page.getWebView();
        ShadowWebView shadow = shadowOf(view);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith(web + "/webapp/a?title=A"));
        // The page's own bridge tells the page where it was opened.
        HybridCommonBridge common = (HybridCommonBridge) shadow.getJavascriptInterface("cfhycommon");
        assertTrue(common.getOriginUrl().startsWith(web + "/webapp/a?title=A"));

        WebViewClient client = shadow.getWebViewClient();
        // A loadJS rule lets matching go on: the "load" rule then loads its replacement.
        assertTrue(client.shouldOverrideUrlLoading(view, web + "/old"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(web + "/new", shadow.getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(view, web + "/blocked"));
        assertEquals(web + "/new", shadow.getLastLoadedUrl());
        assertFalse(client.shouldOverrideUrlLoading(view, web + "/free"));
        assertFalse(client.shouldOverrideUrlLoading(view, web + "/other"));
        assertFalse(page.isFinishing());
        // The first matching rule wins: "close" ends the page.
        assertTrue(client.shouldOverrideUrlLoading(view, web + "/bye"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFileInputOfThePagePicksFilesThroughTheSystemChooser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CFHyWebActivityV2 page = open(StandInEnvironment.pointAppAtStandIn().httpBase() + "/webapp/upload");
        H5WebView view = page.getWebView();
        WebChromeClient.FileChooserParams images = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        final List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> input = answers::add;

        // The page's <input type=file> shows a sheet: camera (for images), file, cancel.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, input, images));
        ViewGroup menu = (ViewGroup) ((ViewGroup) ((ActionSheet) ShadowDialog.getLatestDialog()).getActionSheetRootView()).getChildAt(0);
        assertEquals("相机", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(1).performClick(); // 文件
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // The picked file goes back to the page's input.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(1, answers.size());
        assertEquals(Uri.parse("content://media/1"), answers.get(0)[0]);

        // Cancelling the sheet answers the input with no file.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, input, images));
        menu = (ViewGroup) ((ViewGroup) ((ActionSheet) ShadowDialog.getLatestDialog()).getActionSheetRootView()).getChildAt(0);
        menu.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.size());
        assertEquals(0, answers.get(1).length);
    }
}
