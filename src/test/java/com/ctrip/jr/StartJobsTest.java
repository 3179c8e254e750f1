package com.ctrip.jr;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.Uri;

import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.atom.home.manager.TabViewManager;
import com.elvalio.atom.uc.scheme.SchemeControlTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ctrip.android.pay.business.activity.CtripAliPayCallBackActivity;
import ctrip.android.pay.fastpay.sdk.FastPayActivity;
import ctrip.android.pay.fastpay.sdk.FastPayActivityTest;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.network.serverip.ServerIPConfigManager;
import ctrip.android.pkg.Error;
import ctrip.android.pkg.PackageListRequest;
import ctrip.android.pkg.PackageModel;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.backend.BackendStandIn;
import ctrip.backend.StandInEnvironment;
import ctrip.business.manager.AppActivityManager;
import ctrip.foundation.util.AppStatusUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start jobs beyond StartHomeTest: a deep link kept for after home, home's tabs, the client id,
 * server list and package list from the backend, app lifecycle events, pay's hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInEnvironment.startDevice(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backend.soa().withdrawOffers();
    }

    /** Consents on the splash and returns the intent it dispatched for home. */
    private static Intent agreeAndGoHome(SplashActivity splash) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        splash.findViewById(R.id.btn_agree).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(UCHomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    @Test
    public void deepLinkGivenToLauncherOpensAfterHome() {
        String deepLink = "https://m.ctrip.com/webapp/fin/deeplink";
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("route_uri", deepLink);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent home = agreeAndGoHome(splash);

        UCHomeActivity activity = Robolectric.buildActivity(UCHomeActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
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
        login.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent loginPage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (loginPage == null) {
            loginPage = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(loginPage);
        assertTrue(String.valueOf(loginPage.getData()).endsWith("pcenter/userlogin"));

        TabViewManager tabs = TabViewManager.getInstance();
        List<String> ids = tabs.getTabItemsID();
        assertTrue(ids.size() > 1);
        assertEquals(tabs.getDefaultTabId(), tabs.getCurrentTabId());
        String other = "iousMall"; // a React Native tab, as the default one
        assertTrue(tabs.setSelectedTabByTabId(other));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(other, tabs.getCurrentTabId());
        assertEquals(ids.indexOf(other), tabs.getSelectedPosition());
        assertFalse(tabs.setSelectedTabByTabId("no-such-tab"));
        assertEquals(other, tabs.getCurrentTabId());
    }

    @Test
    public void theStartKeepsTheClientIdAndServerListTheBackendAnswers() throws Exception {
        URI gateway = URI.create(backend.soa().base());
        agreeAndGoHome(Robolectric.buildActivity(SplashActivity.class).setup().get());
        List<ServerIPConfigManager.SeverIPDetailModel> servers = null;
        for (int i = 0; i < 200 && (servers == null || servers.isEmpty() || !ClientID.isClientIDValid()); i++) {
            ShadowLooper.idleMainLooper(); // the client id's answer is handed over on the main thread
            Thread.sleep(50);
            servers = ServerIPConfigManager.getInstance().serverIPArrayWithCategory("common");
        }
        assertTrue(ClientID.getClientID(), ClientID.isClientIDValid());
        assertEquals(gateway.getHost(), servers.get(0).ip); // the backend's own address
    }

    /** Sends the package list request for all products, as the start does, and returns what its listener heard. */
    private static Object askForAllPackages() throws InterruptedException {
        List<Object> heard = Collections.synchronizedList(new ArrayList<>());
        PackageListRequest.internalSendNewestRequestWithPackages(PackageModel.QueuePriority.High, PackageModel.Type.Frame, null,
                (list, error) -> heard.add(list != null ? list : error));
        for (int i = 0; i < 200 && heard.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(); // the answer is handed over on the main thread
            Thread.sleep(50);
        }
        return heard.get(0);
    }

    @Test
    public void thePackageListNamesTheBackendsNewPackagesAndNoneIsNoNewPackage() throws Exception {
        agreeAndGoHome(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Error none = (Error) askForAllPackages();
        assertEquals(PackageListRequest.ERROR_NO_NEW_HYBRID_PACKAGE, none.desc);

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
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AppActivityManager.getInstance().isForegroundState());

        page.pause().stop();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the process owner reports stop after 700 ms
        assertFalse(AppActivityManager.getInstance().isForegroundState());
        long usage = MainApplication.getAppForegroundUsageTimes();
        assertTrue(usage >= 0);
        assertEquals(usage, AppStatusUtils.getForegroundAliveTime());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("usage frozen while in background", usage, MainApplication.getAppForegroundUsageTimes());

        page.start().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AppActivityManager.getInstance().isForegroundState());

        long before = System.currentTimeMillis();
        app.onLowMemory();
        assertTrue(AppStatusUtils.getLastLowMemoryTime() >= before);
        int trims = MainApplication.TRIM_MEMORY_COUNT;
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(trims + 2, MainApplication.TRIM_MEMORY_COUNT);
    }

    @Test
    public void payMeetsItsHostsAfterInit() throws Exception {
        agreeAndGoHome(Robolectric.buildActivity(SplashActivity.class).setup().get());

        // the fast pay link's first query (bind cards, 31102001) goes over SOTP to the backend
        // stand-in, which the app's network init kept as its test server; the page shows its answer
        Intent fastPay = shadowOf(SchemeControlTest.open("ctripfinanceaphone://pay/pay_fast?payToken=pt-1&seqID=s-1"))
                .getNextStartedActivity();
        assertEquals(FastPayActivity.class.getName(), fastPay.getComponent().getClassName());
        Robolectric.buildActivity(FastPayActivity.class, fastPay).setup();
        FastPayActivityTest.nextDialog(null, "body of 31102001 is not JSON");

        // pay init took the manifest's Alipay scheme: the return it names to Alipay comes back to the app
        Intent fromAlipay = new Intent(Intent.ACTION_VIEW, Uri.parse(CtripPayInit.INSTANCE.getCancelUrl()));
        assertEquals(CtripAliPayCallBackActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(fromAlipay, 0).activityInfo.name);
    }
}
