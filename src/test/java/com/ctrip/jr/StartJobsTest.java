package com.ctrip.jr;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.atom.home.manager.TabViewManager;
import com.elvalio.atom.uc.UcTestKit;
import com.elvalio.atom.uc.manager.userinfo.SyncInfoManager;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.page.login.LoginActivity;
import com.elvalio.atom.uc.page.login.LoginDispatchActivity;
import com.elvalio.atom.uc.page.support.sms.SMSVCodeVerifyActivity;
import com.elvalio.atom.uc.scheme.SchemeControl;
import com.elvalio.atom.uc.scheme.SchemeControlTest;
import com.elvalio.base.hy.plugin.h5v2.H5UtilPluginV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ctrip.android.bus.Bus;
import ctrip.android.pay.business.activity.CtripAliPayCallBackActivity;
import ctrip.android.pay.fastpay.sdk.FastPayActivity;
import ctrip.android.pay.fastpay.sdk.FastPayActivityTest;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.android.network.serverip.ServerIPConfigManager;
import ctrip.android.pkg.Error;
import ctrip.android.pkg.PackageListRequest;
import ctrip.android.pkg.PackageModel;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.backend.BackendStandIn;
import ctrip.backend.StandInEnvironment;
import ctrip.base.ui.gallery.GalleryDetailActivity;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareDialogTest;
import ctrip.business.manager.AppActivityManager;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppStatusUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start jobs beyond StartHomeTest: a deep link kept for after home, home's tabs, the client id,
 * server list and package list from the backend, app lifecycle events, pay's hosts, an H5 page's photo share, sign-in from home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Set before each test; its SOA base and HTTP base are the addresses that the app's chosen
     * hosts and package URLs are compared with, and it also accepts offered packages.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInEnvironment.startDevice(RuntimeEnvironment.getApplication());
    }

    /** Consents on the splash and returns the intent it dispatched for home. */
    private static Intent agreeAndGoHome(SplashActivity splash) {
        // Lets the splash's queued main-thread work run before the agree button is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        splash.findViewById(R.id.btn_agree).performClick();
        // Gives the work queued by consent three seconds of main-looper time, so the home start is
        // recorded before it is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call on
        // this splash would not return home again.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertNotNull(home);
        // Checked here so that callers can build UCHomeActivity straight from the returned intent.
        assertEquals(UCHomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    @Test
    public void deepLinkGivenToLauncherOpensAfterHome() {
        String deepLink = "https://m.ctrip.com/webapp/fin/deeplink";
        // The link is passed to the launcher as the route_uri extra; the test expects it to
        // survive consent and the start of home.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("route_uri", deepLink);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent home = agreeAndGoHome(splash);

        UCHomeActivity activity = Robolectric.buildActivity(UCHomeActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The page may be started through either the application context or home itself, so the
        // application's queue is read first and the activity's queue second.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        // The same URL shows up again under the "load url" extra of the page that opens after
        // home.
        assertEquals(deepLink, next.getStringExtra("load url"));
    }

    @Test
    public void homeShowsLoginTipAndSwitchesTabs() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = agreeAndGoHome(splash);
        UCHomeActivity activity = Robolectric.buildActivity(UCHomeActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Not logged in: the login tip shows, and its button opens the login page.
        android.view.View login = activity.findViewById(com.elvalio.atom.uc.R.id.btn_login);
        assertTrue(login != null && login.isShown());
        // The click is made while signed out, the only state in which the tip is expected to show.
        login.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent loginPage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (loginPage == null) {
            loginPage = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(loginPage);
        // Only the link's ending is compared, so the scheme and host in front of pcenter/userlogin
        // can change without failing the test.
        assertTrue(String.valueOf(loginPage.getData()).endsWith("pcenter/userlogin"));

        TabViewManager tabs = TabViewManager.getInstance();
        List<String> ids = tabs.getTabItemsID();
        assertTrue(ids.size() > 1);
        // Right after the start, the current tab is the default one.
        assertEquals(tabs.getDefaultTabId(), tabs.getCurrentTabId());
        String other = "iousMall"; // a React Native tab, as the default one
        // The id must be one of getTabItemsID, or setSelectedTabByTabId returns false and this
        // assert fails.
        assertTrue(tabs.setSelectedTabByTabId(other));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(other, tabs.getCurrentTabId());
        // The selected position is the id's index in the same list, so the id and the position
        // move together.
        assertEquals(ids.indexOf(other), tabs.getSelectedPosition());
        // An unknown id returns false and leaves the current tab unchanged, as the next line
        // checks.
        assertFalse(tabs.setSelectedTabByTabId("no-such-tab"));
        assertEquals(other, tabs.getCurrentTabId());
    }

    @Test
    public void theStartKeepsTheClientIdAndServerListTheBackendAnswers() throws Exception {
        URI gateway = URI.create(backend.soa().base());
        agreeAndGoHome(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // the client id's answer is handed over on the main thread
        StandInEnvironment.idleUntil(() -> ClientID.isClientIDValid()
                && !ServerIPConfigManager.getInstance().serverIPArrayWithCategory("common").isEmpty());
        List<ServerIPConfigManager.SeverIPDetailModel> servers = ServerIPConfigManager.getInstance().serverIPArrayWithCategory("common");
        assertTrue(ClientID.getClientID(), ClientID.isClientIDValid());
        assertEquals(gateway.getHost(), servers.get(0).ip); // the backend's own address
    }

    /** Sends the package list request for all products, as the start does, and returns what its listener heard. */
    private static Object askForAllPackages() throws InterruptedException {
        // Synchronized because the listener may fire on another thread. It stores either the list
        // or the error, so the caller casts the single entry to what it expects.
        List<Object> heard = Collections.synchronizedList(new ArrayList<>());
        PackageListRequest.internalSendNewestRequestWithPackages(PackageModel.QueuePriority.High, PackageModel.Type.Frame, null,
                (list, error) -> heard.add(list != null ? list : error));
        StandInEnvironment.idleUntil(() -> !heard.isEmpty()); // the answer is handed over on the main thread
        // Only the first answer is returned; any later answers stay unread.
        return heard.get(0);
    }

    @Test
    public void thePackageListNamesTheBackendsNewPackagesAndNoneIsNoNewPackage() throws Exception {
        agreeAndGoHome(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Nothing is offered yet, so the answer is an Error and not a list.
        Error none = (Error) askForAllPackages();
        assertEquals(PackageListRequest.ERROR_NO_NEW_HYBRID_PACKAGE, none.desc);

        // Offers the package rn_home with id 7 and a three-byte body; the next request should
        // return exactly that one package.
        backend.soa().offerPackage("rn_home", 7, "zip".getBytes(StandardCharsets.UTF_8));
        @SuppressWarnings("unchecked")
        List<PackageModel> found = (List<PackageModel>) askForAllPackages();
        assertEquals(1, found.size());
        assertEquals("rn_home", found.get(0).productName);
        assertEquals("7", found.get(0).getPkgId());
        assertTrue(found.get(0).pkgURL, found.get(0).pkgURL.startsWith(backend.soa().base()));
    }

    @Test
    public void tracksForegroundBackgroundAndMemoryEvents() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The merged manifest's androidx.startup provider does this in the app; Robolectric reads only ours.
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        // A bare Activity is enough: reaching resumed through setup marks the app as in the
        // foreground.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AppActivityManager.getInstance().isForegroundState());

        page.pause().stop();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the process owner reports stop after 700 ms
        assertFalse(AppActivityManager.getInstance().isForegroundState());
        // Read once the app is in the background; the foreground time is then fixed, and
        // AppStatusUtils reports the same value.
        long usage = MainApplication.getAppForegroundUsageTimes();
        assertTrue(usage >= 0);
        assertEquals(usage, AppStatusUtils.getForegroundAliveTime());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("usage frozen while in background", usage, MainApplication.getAppForegroundUsageTimes());

        page.start().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AppActivityManager.getInstance().isForegroundState());

        // Taken just before the call, so the low-memory time recorded must be at or after it.
        long before = System.currentTimeMillis();
        app.onLowMemory();
        assertTrue(AppStatusUtils.getLastLowMemoryTime() >= before);
        // TRIM_MEMORY_COUNT is a static that survives between tests, so the count is read first
        // and only the increase is checked: two calls at different levels add exactly 2.
        int trims = MainApplication.TRIM_MEMORY_COUNT;
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(trims + 2, MainApplication.TRIM_MEMORY_COUNT);
    }

    @Test
    public void payMeetsItsHostsAfterInit() throws Exception {
        // Pay's init runs as part of what consent starts, so the pay links only resolve after
        // this.
        agreeAndGoHome(Robolectric.buildActivity(SplashActivity.class).setup().get());

        // the fast pay link's first query (bind cards, 31102001) goes over SOTP to the backend
        // stand-in, which the app's network init kept as its test server; the page shows its pay
        // server's answer to a token it never issued
        Intent fastPay = shadowOf(SchemeControlTest.open("ctripfinanceaphone://pay/pay_fast?payToken=pt-1&seqID=s-1"))
                .getNextStartedActivity();
        assertEquals(FastPayActivity.class.getName(), fastPay.getComponent().getClassName());
        Robolectric.buildActivity(FastPayActivity.class, fastPay).setup();
        FastPayActivityTest.nextDialog(null, "no order under pay token pt-1");

        // pay init took the manifest's Alipay scheme: the return it names to Alipay comes back to the app
        Intent fromAlipay = new Intent(Intent.ACTION_VIEW, Uri.parse(CtripPayInit.INSTANCE.getCancelUrl()));
        // The manifest must route the cancel URL that pay init hands to Alipay back to the app's
        // own callback activity.
        assertEquals(CtripAliPayCallBackActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(fromAlipay, 0).activityInfo.name);
    }

    @Test
    public void anH5PagesPhotoViewerSharesThroughTheSharePanel() throws Exception {
        agreeAndGoHome(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Called before the share because the panel is later searched for its SMS entry.
        CTShareDialogTest.smsApp(RuntimeEnvironment.getApplication());
        String base = backend.httpBase();
        CFH5ContainerV2 page = CFH5ContainerV2Test.open(base + "/webapp/a/index.html");
        // The page's JavaScript interface registered under "Util_a"; calling its method directly
        // stands in for a call from the page's script.
        H5UtilPluginV2 util = (H5UtilPluginV2) shadowOf(page.h5Fragment.mWebView).getJavascriptInterface("Util_a");
        util.showPhotoBroswer("{\"callback_tagname\":\"photos\",\"photoList\":[{\"imageUrl\":\"" + base + "/a.jpg\"}],"
                + "\"shareDataList\":[{\"shareType\":\"SMS\",\"title\":\"好价\",\"linkUrl\":\"" + base + "/h\"}]}");
        ShadowLooper.idleMainLooper();
        GalleryDetailActivity viewer = Robolectric.buildActivity(GalleryDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().visible().get();
        TextView share = viewer.findViewById(ctrip.android.commoncomponent.R.id.icon_share);
        assertTrue(share.isShown());
        assertEquals("分享", share.getText().toString());

        share.performClick();
        ShadowLooper.idleMainLooper();
        // The share panel is the latest dialog; its view tree must contain a control for the SMS
        // share type.
        assertNotNull(CTShareDialogTest.findByShareType(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                CTShare.CTShareType.CTShareTypeSMS));
    }

    @Test
    public void aUserSignsInFromHomeWithAnSmsCodeAndLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UCHomeActivity home = Robolectric.buildActivity(UCHomeActivity.class,
                agreeAndGoHome(Robolectric.buildActivity(SplashActivity.class).setup().get())).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View tip = home.findViewById(com.elvalio.atom.uc.R.id.btn_login);
        assertTrue(tip.isShown());
        // The user-center call through Bus reports signed-out before the flow starts.
        assertEquals(Boolean.FALSE, Bus.callData(home, "userCenter/IS_MEMBER_LOGIN"));

        // As a tester does: the native login pages, in place of the RN one whose JS is not in the tree.
        CTKVStorage.getInstance().setBoolean("atom_ctripjr_debug", "rnLogin", false);
        tip.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The login link is started from the application context, not from home.
        Intent link = shadowOf(app).getNextStartedActivity();
        Activity scheme = Robolectric.buildActivity(SchemeControl.class, link).setup().get();
        ShadowLooper.idleMainLooper();
        Activity dispatch = Robolectric.buildActivity(LoginDispatchActivity.class,
                shadowOf(scheme).getNextStartedActivityForResult().intent).setup().get();
        ShadowLooper.idleMainLooper(); // no SIM: no one-key login, the number is typed
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(dispatch).getNextStartedActivityForResult().intent).setup().get();
        // The number typed on the login page; the SMS code is then looked up for the same number.
        SMSVCodeVerifyActivity sms = UcTestKit.smsPage(login, "13312345678");
        UcTestKit.typeCode(sms, UcTestKit.smsCode("13312345678")); // read in the stand-in's log, as an SMS
        // The six digits are passed as separate arguments, one per input.
        UcTestKit.setPassword(sms, 8, 6, 4, 2, 9, 7); // a new user sets a password first

        // Waits until home hides the login tip, the sign that it has picked up the new session.
        StandInEnvironment.idleUntil(() -> !tip.isShown());
        assertEquals(Boolean.TRUE, Bus.callData(home, "userCenter/IS_MEMBER_LOGIN"));
        assertEquals("13312345678", Bus.callData(home, "userCenter/GET_LOGIN_PHONE_NUMBER"));
        // Saved while signed in, because the device token is looked up by this id after logout.
        String user = UCDataCache.getCurPlatOpenId();

        // Registered before the logout link opens, so the answer to /userLogout.do is caught;
        // first then waits for it.
        List<JSONObject> loggedOut = StandInEnvironment.answersTo("/userLogout.do");
        SchemeControlTest.open("ctripfinanceaphone://pcenter/userlogout");
        StandInEnvironment.first(loggedOut);
        ShadowLooper.idleMainLooper();
        assertTrue(tip.isShown());
        assertEquals(Boolean.FALSE, Bus.callData(home, "userCenter/IS_MEMBER_LOGIN"));
        // The session has ended at the stand-in: the next launch's sync answers it signed out, and
        // the app drops the device's token for that user.
        assertTrue(UCDataCache.getDevTokenByUserId(user) != null);
        SyncInfoManager.getInstance().syncInfoRequest(SyncInfoManager.APP_LAUNCH);
        // The token is expected to be removed only once that answer is handled, so the test waits
        // for it rather than checking at once.
        StandInEnvironment.idleUntil(() -> UCDataCache.getDevTokenByUserId(user) == null);
        assertEquals(null, UCDataCache.getDevTokenByUserId(user));
    }
}
