/*
 * Drives the finance web page under Robolectric and checks how jump-filter rules from the app's
 * init data act on its web view's navigations, along with the file chooser of a page's file input.
 * Each test opens the page through open, which sets up the network, the hybrid layer and the UI
 * watch before it builds the activity. It then installs rules, either directly in the init data or
 * through useRules, which also re-reads them. Init data, router fields and the base UI config live
 * JVM-wide, so tests record what was there and restoreTheInitData puts it back after each test.
 */
package com.elvalio.atom.uc.hytive.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.atom.uc.hytive.model.CFHyFilterConfigResponse;
import com.elvalio.atom.uc.hytive.model.HytiveModelHelper;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.init.InitInfoResponse;
import com.elvalio.base.crouter.CtripRouterManager;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import androidx.fragment.app.DialogFragment;

import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.SilentUiLog;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.ServerAnswers;
import ctrip.android.basebusinessui.R;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.foundation.crouter.CTRouter;
import ctrip.business.orm.DbManage;
import ctrip.common.db.DBManager;

import ctrip.android.view.h5v2.view.H5WebView;
import hybrid.HybridCommonBridge;
import ctrip.backend.StandInEnvironment;

@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class CFHyWebActivityV2Test {

    /** The app's init data before a test put its own (kept JVM-wide: the login state reads its cookie domains). */
    private InitInfoResponse initBefore;
    /**
     * Set only by useRules; the after-step re-reads the rules from the restored data only when a
     * test re-read them itself, so a test that just caches init data leaves it false.
     */
    private boolean refreshedRules;
    /** Puts back the JVM-wide hooks a test set. */
    private final List<Runnable> undo = new ArrayList<>();

    /**
     * Order matters: the init data goes back first so that HytiveModelHelper.init reads the
     * restored rules, and only then do the undo hooks run.
     */
    @After
    public void restoreTheInitData() {
        // Null both when the test never replaced the init data and when the prior info was itself
        // null; either way nothing is cached back.
        if (initBefore != null) {
            InitDataManager.getInstance().cacheInitInfo(initBefore);
        }
        if (refreshedRules) {
            HytiveModelHelper.init(); // the rules kept JVM-wide follow the restored init data
        }
        // Hooks run in the order they were queued, and each puts back one static field or config.
        for (Runnable r : undo) {
            r.run();
        }
    }

    /** Puts the rules in the app's init data and reads them again, as the user centre's init does. */
    private void useRules(CFHyFilterConfigResponse.ConfigInfo... rules) {
        // The fresh response holds only these rules, so other init data such as a login url is
        // absent while the test runs.
        InitInfoResponse init = new InitInfoResponse();
        init.data = new InitInfoResponse.InitData();
        init.data.jumpFilterConfigs = new ArrayList<>(Arrays.asList(rules));
        // Meant to be called once per test: the saved value is whatever was cached at the call, so
        // a second call would save this test's own rules as the state to restore.
        initBefore = InitDataManager.getInstance().getInitInfo();
        InitDataManager.getInstance().cacheInitInfo(init);
        HytiveModelHelper.init();
        refreshedRules = true;
    }

    /** CTRouter takes only its first init: clears what it has for the app's init, and puts it back after. */
    private void clearRouter() throws Exception {
        // Each of the three static fields is read, set to null, and a hook that writes the old
        // value back is queued, so a later CtripRouterManager.init sets the router up again and
        // later tests still see the earlier router.
        for (String name : new String[]{"handlerCenter", "mGlobalCompleteListener", "switchHandler"}) {
            final Field field = CTRouter.class.getDeclaredField(name);
            field.setAccessible(true);
            // A null receiver works here because the fields are static.
            final Object before = field.get(null);
            field.set(null, null);
            undo.add(() -> {
                try {
                    field.set(null, before);
                } catch (IllegalAccessException e) {
                    // Wrapped because Runnable.run cannot throw a checked exception.
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /**
     * The rule's configId repeats its action type, and a JumpInfo is made only when replaceUrl is
     * not null, so callers that pass null and need jump flags must create the JumpInfo themselves.
     */
    static CFHyFilterConfigResponse.ConfigInfo rule(int priority, String overrideReg, String type, String replaceUrl) {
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
    static CFHyWebActivityV2 open(String url) throws Exception {
        // Order: network, hybrid layer, UI watch, then the activity, which is built only after
        // these JVM-wide parts exist.
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        HybridInitV2.initHybrid(); // as AppInitializer.initAll does, with initUIWatch (the page needs its watch entry)
        // An empty black list and a callback that does nothing: the page only needs the watch to
        // be initialised.
        CTUIWatch.getInstance().init(app, new CTUIWatch.CTUIWatchConfigBuilder()
                .setWatchBlackList(new HashSet<>()).build(), new WatchCallback() {
                    public void startCheck() { }
                    public void callback(WatchEntry entry) { }
                });
        // The url goes under the "load url" extra and the title as JSON under "params".
        Intent intent = new Intent(app, CFHyWebActivityV2.class)
                .putExtra("load url", url).putExtra("params", "{\"title\":\"A\"}");
        // setup() takes the activity through create, start, post-create, resume and visible.
        CFHyWebActivityV2 page = Robolectric.buildActivity(CFHyWebActivityV2.class, intent).setup().get();
        // Idling the main looper runs the work posted during start before the caller inspects the
        // page.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * The rules are listed out of priority order, and the assertions show the lower priority value
     * is tried first: for /old, loadJS (1) runs before load (5), and for /bye, close (4) wins over
     * stop (9).
     */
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
        // This test caches the data but does not call HytiveModelHelper.init, so refreshedRules
        // stays false and the after-step only puts the data back.
        initBefore = InitDataManager.getInstance().getInitInfo();
        InitDataManager.getInstance().cacheInitInfo(init);

        CFHyWebActivityV2 page = open(web + "/webapp/a?title=A");
        H5WebView view = page.getWebView();
        ShadowWebView shadow = shadowOf(view);
        // The check accepts a loaded url that carries more after the given one.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith(web + "/webapp/a?title=A"));
        // The page's own bridge tells the page where it was opened.
        HybridCommonBridge common = (HybridCommonBridge) shadow.getJavascriptInterface("cfhycommon");
        assertTrue(common.getOriginUrl().startsWith(web + "/webapp/a?title=A"));

        WebViewClient client = shadow.getWebViewClient();
        // A loadJS rule lets matching go on: the "load" rule then loads its replacement.
        assertTrue(client.shouldOverrideUrlLoading(view, web + "/old"));
        // Idled before reading so that work the override posted to the main looper has loaded the
        // replacement.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(web + "/new", shadow.getLastLoadedUrl());
        // A stop rule catches the navigation and loads nothing, so the last url is still /new.
        assertTrue(client.shouldOverrideUrlLoading(view, web + "/blocked"));
        assertEquals(web + "/new", shadow.getLastLoadedUrl());
        // A none rule and an unmatched url both return false, leaving the web view to load the url
        // itself.
        assertFalse(client.shouldOverrideUrlLoading(view, web + "/free"));
        assertFalse(client.shouldOverrideUrlLoading(view, web + "/other"));
        assertFalse(page.isFinishing());
        // The first matching rule wins: "close" ends the page.
        assertTrue(client.shouldOverrideUrlLoading(view, web + "/bye"));
        assertTrue(page.isFinishing());
    }

    /** What a page's {@code <input type=file accept="image/*" multiple>} asks the chooser for. */
    public static WebChromeClient.FileChooserParams images() {
        // Only the mode and the accept types carry data; title, filename hint and createIntent
        // return null, so the chooser intent the test reads back is built by the page from the
        // accept type.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void aFileInputOfThePagePicksFilesThroughTheSystemChooser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the page opens, so the chooser path runs with storage permission held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CFHyWebActivityV2 page = open(StandInEnvironment.pointAppAtStandIn().httpBase() + "/webapp/upload");
        H5WebView view = page.getWebView();
        WebChromeClient.FileChooserParams images = images();
        final List<Uri[]> answers = new ArrayList<>();
        // Each answer the page gives is appended, so the list's size counts how many times the
        // input was answered.
        ValueCallback<Uri[]> input = answers::add;

        // The page's <input type=file> shows a sheet: camera (for images), file, cancel.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, input, images));
        // The sheet's items are the children of the first child of its root view: index 0 the
        // camera, 1 the file item, 2 cancel.
        ViewGroup menu = (ViewGroup) ((ViewGroup) ((ActionSheet) ShadowDialog.getLatestDialog()).getActionSheetRootView()).getChildAt(0);
        assertEquals("相机", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(1).performClick(); // 文件
        shadowOf(Looper.getMainLooper()).idle();
        // The page starts the system chooser for a result, and the GET_CONTENT request sits inside
        // it under EXTRA_INTENT.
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
        // The sheet is looked up again because the second onShowFileChooser shows a new dialog.
        menu = (ViewGroup) ((ViewGroup) ((ActionSheet) ShadowDialog.getLatestDialog()).getActionSheetRootView()).getChildAt(0);
        menu.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.size());
        // Cancel answers with an empty array rather than leaving the callback unanswered.
        assertEquals(0, answers.get(1).length);
    }

    @Test
    public void aRemoteRuleWhoseAnswerHasNoActionLoadsTheOriginalUrl() throws Exception {
        String web = StandInEnvironment.pointAppAtStandIn().httpBase();
        // remote marks a rule whose action comes from a server request; the answer here is an
        // empty response, and the navigation, though caught, ends with the original url loaded.
        CFHyWebActivityV2 page = open(web + "/webapp/a");
        // As the start does: the request lists the hybrid packages the package database records.
        DbManage.setContext(RuntimeEnvironment.getApplication());
        DBManager.doDatabaseUpgrade(RuntimeEnvironment.getApplication());
        CFHyFilterConfigResponse.ConfigInfo remote = rule(1, "/remote", "stop", null);
        remote.remote = true;
        useRules(remote);
        // The server answers the rule's request without an action (through the HTTP client's own hook).
        ServerAnswers.answer(url -> new CFHyFilterConfigResponse(), null);
        // Queued so the HTTP client's interceptor is cleared after the test, since ServerAnswers
        // leaves it set JVM-wide.
        undo.add(() -> CTHTTPClient.setInterceptor(null));

        H5WebView view = page.getWebView();
        ShadowWebView shadow = shadowOf(view);
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, web + "/remote"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(web + "/remote", shadow.getLastLoadedUrl());
    }

    @Test
    public void aJumpRuleOpensItsRewrittenLinkThroughTheRouter() throws Exception {
        String web = StandInEnvironment.pointAppAtStandIn().httpBase();
        CFHyWebActivityV2 page = open(web + "/webapp/a");
        // Must come before CtripRouterManager.init because the router keeps only its first init;
        // the queued hooks bring back the earlier router afterwards.
        clearRouter();
        CtripRouterManager.init(); // as AppInitializer.initAll does
        // replaceReg picks the part of the url that replaceUrl replaces: in /stay?x=1, /stay
        // becomes /webapp/b, giving /webapp/b?x=1 with the query kept.
        CFHyFilterConfigResponse.ConfigInfo stay = rule(1, "/stay", "jump", "/webapp/b");
        stay.action.jumpInfo.replaceReg = "/stay";
        CFHyFilterConfigResponse.ConfigInfo go = rule(2, "/go", "jump", "/webapp/c");
        go.action.jumpInfo.replaceReg = "/go";
        go.action.jumpInfo.closeOriWebView = true;
        useRules(stay, go);
        H5WebView view = page.getWebView();
        WebViewClient client = shadowOf(view).getWebViewClient();

        // The link is rewritten by the rule and opened in the web container; the page stays.
        assertTrue(client.shouldOverrideUrlLoading(view, web + "/stay?x=1"));
        shadowOf(Looper.getMainLooper()).idle();
        // The rewritten link is opened in CFH5ContainerV2, with the url under "load url".
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(CFH5ContainerV2.class.getName(), opened.getComponent().getClassName());
        assertEquals(web + "/webapp/b?x=1", opened.getStringExtra("load url"));
        assertFalse(page.isFinishing());
        // A rule that closes the original page ends it.
        assertTrue(client.shouldOverrideUrlLoading(view, web + "/go"));
        shadowOf(Looper.getMainLooper()).idle();
        // /go with /go replaced gives /webapp/c, and closeOriWebView then finishes this page.
        assertEquals(web + "/webapp/c", shadowOf(page).getNextStartedActivity().getStringExtra("load url"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aJumpRuleWithOnlyTheCloseFlagOpensTheLinkAsItIsAndEndsThePage() throws Exception {
        String web = StandInEnvironment.pointAppAtStandIn().httpBase();
        CFHyWebActivityV2 page = open(web + "/webapp/a");
        clearRouter();
        CtripRouterManager.init(); // as AppInitializer.initAll does
        // With a JumpInfo that has neither replaceUrl nor replaceReg, the url is opened unchanged:
        // /go goes to the container as /go.
        CFHyFilterConfigResponse.ConfigInfo go = rule(1, "/go", "jump", null);
        // Set by hand because rule() leaves jumpInfo null when replaceUrl is null.
        go.action.jumpInfo = new CFHyFilterConfigResponse.JumpInfo(); // no replace pattern
        go.action.jumpInfo.closeOriWebView = true;
        useRules(go);
        H5WebView view = page.getWebView();

        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, web + "/go"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(web + "/go", shadowOf(page).getNextStartedActivity().getStringExtra("load url"));
        assertTrue(page.isFinishing());
    }

    /**
     * The action string is what the dialog checks when a button is clicked; "call" is the one that
     * dials.
     */
    private static CFHyFilterConfigResponse.ButtonData button(String name, String action) {
        CFHyFilterConfigResponse.ButtonData button = new CFHyFilterConfigResponse.ButtonData();
        button.name = name;
        button.action = action;
        return button;
    }

    /**
     * Idles first so the dialog fragment tagged "cfhyDialog" has been added before it is looked
     * up; the caller finds the text and buttons in the returned view.
     */
    private static View shownDialog(CFHyWebActivityV2 page) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("cfhyDialog")).getView();
    }

    @Test
    public void aPopRuleAsksInADialogWhoseCallButtonDialsTheHelpNumber() throws Exception {
        // The base UI config is JVM-wide: the current log and business configs are captured, and a
        // hook re-inits with them after the test.
        final BaseUIConfig.BaseUILogConfig log = BaseUIConfig.getBaseUILogConfig();
        final BaseUIConfig.BaseUIBusinessConfig business = BaseUIConfig.getBaseUIBusinessConfig();
        undo.add(() -> BaseUIConfig.init(log, business));
        // in place of AppInitializer.initBaseBusinessUI: the dialog's buttons trace through it
        BaseUIConfig.init(new SilentUiLog(), new BaseUIConfig.BaseUIBusinessConfig() {
            public void goNext(Class c, CacheBean b, CtripBussinessExchangeModel m, androidx.fragment.app.Fragment f, androidx.fragment.app.FragmentActivity a) { }
            public Map<String, Integer> getConstantCode() { return new HashMap<>(); }
            public void getTargetNow(CtripBussinessExchangeModel m, androidx.fragment.app.Fragment f, androidx.fragment.app.FragmentActivity a) { }
        });
        String web = StandInEnvironment.pointAppAtStandIn().httpBase();
        CFHyWebActivityV2 page = open(web + "/webapp/a");
        CFHyFilterConfigResponse.ConfigInfo pop = rule(1, "/help", "pop", null);
        pop.action.popInfo = new CFHyFilterConfigResponse.PopInfo();
        // The dialog shows the content and both button names as given, and the help number becomes
        // the tel: uri of the dial intent.
        pop.action.popInfo.content = "联系客服?";
        pop.action.popInfo.helpCenterNo = "95010";
        pop.action.popInfo.leftButton = button("取消", "close");
        pop.action.popInfo.rightButton = button("拨打", "call");
        useRules(pop);
        H5WebView view = page.getWebView();
        WebViewClient client = shadowOf(view).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(view, web + "/help"));
        View dialog = shownDialog(page);
        assertEquals("联系客服?", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.lef_btn)).getText().toString());
        assertEquals("拨打", ((TextView) dialog.findViewById(R.id.right_btn)).getText().toString());
        // A button that is not "call" dials nothing.
        dialog.findViewById(R.id.lef_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());

        // The rule is triggered again so that a dialog is showing for the right button's click.
        assertTrue(client.shouldOverrideUrlLoading(view, web + "/help"));
        shownDialog(page).findViewById(R.id.right_btn).performClick();
        // No idle between click and read: the dial intent is already started when the click
        // returns.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95010", dial.getDataString());
    }

    @Test
    public void aHomeRuleOpensTheHomeAtItsTab() throws Exception {
        String web = StandInEnvironment.pointAppAtStandIn().httpBase();
        CFHyWebActivityV2 page = open(web + "/webapp/a");
        CFHyFilterConfigResponse.ConfigInfo home = rule(1, "/home", "home", null);
        home.action.tabId = "wealth";
        useRules(home);
        H5WebView view = page.getWebView();

        // The home rule starts the home activity at once, with the rule's tabId passed as the
        // "tabId" extra; no looper idle is needed before reading it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, web + "/home"));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(UCHomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("wealth", opened.getStringExtra("tabId"));
    }
}
