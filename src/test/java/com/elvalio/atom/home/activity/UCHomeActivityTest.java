package com.elvalio.atom.home.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ctrip.jr.R;
import com.ctrip.jr.SplashActivity;
import com.elvalio.atom.home.HomeContext;
import com.elvalio.atom.home.area.LoginTipsArea;
import com.elvalio.atom.home.manager.HomeConfig;
import com.elvalio.atom.home.manager.TabViewManager;
import com.elvalio.atom.home.model.RefreshTabResponse;
import com.elvalio.atom.home.model.RefreshTabResponseDataItem;
import com.elvalio.atom.home.tab.RedPointView;
import com.elvalio.atom.home.tip.ClearTipsRequest;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.init.InitInfoResponse;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.upgrade.UpgradeActivity;
import com.meituan.robust.ChangeQuickRedirect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ad.splash.SplashAdManager;
import ctrip.android.adlib.http.ADHttpClient;
import ctrip.android.basebusiness.utils.AppBootUtil;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.backend.BackendStandIn;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.util.UBTLogUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What home does over its tabs once it opens: splash ad, upgrade check, red dots, boot-time logging. */
@RunWith(RobolectricTestRunner.class)
public class UCHomeActivityTest {
    private static final String TIP_TAB = "iousMall";
    /**
     * Every URL the interceptor saw. It is a synchronized list, and askedFor locks it while
     * iterating, because the interceptor may add from another thread.
     */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    /**
     * Request bodies in the same order as asked. The red-dot test picks the last ClearTipsRequest
     * from among them.
     */
    private final List<Object> requests = Collections.synchronizedList(new ArrayList<>());
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInEnvironment.startDevice(RuntimeEnvironment.getApplication());
    }

    /**
     * The app's server, reached through the HTTP client's interceptor hook: the red-point answer marks
     * one tab, clearing a tip is taken with no answer; the rest (the upgrade check) goes on to the
     * backend stand-in.
     */
    private void serverAnswers() {
        CTHTTPClient.setInterceptor((request, callback) -> {
            String url = request.getUrl();
            asked.add(url);
            requests.add(request.getBodyData());
            Object bean;
            // One tip for TIP_TAB with text 1234 and scene coupon. The scene and tab id come back
            // in the clear request, and the text is shown capped.
            if (url.endsWith("fetchTabRedPoint.do")) {
                RefreshTabResponseDataItem tip = new RefreshTabResponseDataItem();
                tip.tabId = TIP_TAB;
                tip.isShowTips = true;
                tip.text = "1234";
                tip.scene = "coupon";
                RefreshTabResponse tabs = new RefreshTabResponse();
                tabs.errorCode = 200;
                tabs.data = new RefreshTabResponse.RefreshTabData();
                tabs.data.tipsTabs = Collections.singletonList(tip);
                bean = tabs;
            } else {
                // Returning true takes clearTips as handled without ever calling back. Returning
                // false for any other URL lets the request go on.
                return url.endsWith("clearTips.do");
            }
            CTHTTPResponse<Object> response = new CTHTTPResponse<>();
            response.statusCode = 200;
            response.responseBean = bean;
            // The answer is handed to the callback inline, before the interceptor returns true.
            callback.onResponse(response);
            return true;
        });
    }

    @After
    public void tearDown() {
        CTHTTPClient.setInterceptor(null);
        UBTLogUtil.changeQuickRedirect = null;
        ADHttpClient.changeQuickRedirect = null;
        LoginTipsArea.changeQuickRedirect = null;
    }

    /** Consents on the launcher, as a first start does, and opens the home it dispatches. */
    private ActivityController<UCHomeActivity> openHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The consent tap starts the launcher's init, and three seconds of looper time run what it
        // posts before the interceptor and init answer go in.
        splash.findViewById(R.id.btn_agree).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        serverAnswers(); // after the network init, which sets the client's interceptor from its options
        // The init info's answer, as its request's callback hands it over: upgrade page and splash ad on.
        InitInfoResponse init = new InitInfoResponse();
        init.errorCode = 200;
        init.data = new InitInfoResponse.InitData();
        init.data.showAppUpgrade = true;
        init.data.showOpenScreenAd = true;
        // The home intent is read from the launcher only after this answer has been handled.
        InitDataManager.getInstance().handleInitResponse(init);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(UCHomeActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(UCHomeActivity.class, home).setup();
    }

    /**
     * Counts the recorded URLs ending in end, holding the list's lock while iterating.
     */
    private int askedFor(String end) {
        int n = 0;
        synchronized (asked) {
            for (String url : asked) {
                n += url.endsWith(end) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void upgradeCheckRunsAfterHomeShowsAndOpensTheUpgradePage() throws Exception {
        // Offers the backend a higher version with an apk body, for the upgrade check to find.
        backend.soa().offerVersion("999.0", "9.9.9", "修复已知问题", false, "apk".getBytes(StandardCharsets.UTF_8));
        ActivityController<UCHomeActivity> home = openHome();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.pause(); // leaving home before 2.5 s drops the pending check
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // No channel-package request, because the paused home never ran the check.
        assertEquals(0, askedFor("getChannelPackage"));

        home.resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Resuming schedules the check again, and three seconds cover its delay, so exactly one
        // request goes out.
        assertEquals(1, askedFor("getChannelPackage"));
        Intent upgrade = null;
        // Polls up to 200 rounds of 50 ms, about 10 s. Each round drains the main looper and every
        // started intent, until the upgrade page appears.
        for (int i = 0; i < 200 && upgrade == null; i++) {
            ShadowLooper.idleMainLooper(); // the backend's answer is handed over on the main thread
            for (Intent next; (next = shadowOf(home.get()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && UpgradeActivity.class.getName().equals(next.getComponent().getClassName())) {
                    upgrade = next;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(upgrade);
        // The upgrade page is told through its scene extra that home opened it.
        assertEquals("home", upgrade.getStringExtra("scene"));

        home.pause().resume(); // a result came: no second check
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, askedFor("getChannelPackage"));
    }

    @Test
    public void redDotFromTheServerShowsOnItsTabUntilTheTabIsOpened() {
        UCHomeActivity home = openHome().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The red-point request goes out once as home opens, and the interceptor answers it
        // inline.
        assertEquals(1, askedFor("fetchTabRedPoint.do"));
        // find walks the decor view depth first and returns the first RedPointView it meets.
        RedPointView dot = find(home.getWindow().getDecorView(), RedPointView.class);
        assertNotNull(dot);
        assertTrue(dot.isShown());
        assertEquals("99+", ((TextView) dot.getChildAt(0)).getText().toString()); // "1234", capped

        TabViewManager tabs = TabViewManager.getInstance();
        // Selecting the tipped tab by id hides its dot and sends one clearTips request.
        assertTrue(tabs.setSelectedTabByTabId(TIP_TAB));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(1, askedFor("clearTips.do"));
        ClearTipsRequest clear = null;
        // Keeps the last ClearTipsRequest among the bodies; other body types leave clear
        // unchanged.
        for (Object body : requests) {
            clear = body instanceof ClearTipsRequest ? (ClearTipsRequest) body : clear;
        }
        assertEquals("coupon", clear.scene);
        assertEquals(TIP_TAB, clear.key);

        tabs.setSelectedTab(0); // opening the tab again clears nothing more
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(tabs.setSelectedTabByTabId(TIP_TAB));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Still one request: the tip was cleared the first time, so leaving and reopening the tab
        // sends nothing more.
        assertEquals(1, askedFor("clearTips.do"));
    }

    @Test
    public void bootTimeIsLoggedOnceWhenHomeFirstShows() throws Exception {
        List<String> metrics = Collections.synchronizedList(new ArrayList<>());
        // The recorder notes each metric name, the call's first string argument, and lets the call
        // run.
        UBTLogUtil.changeQuickRedirect = recorder("static:43511", false, metrics); // UBTLogUtil.logMetric
        // Resetting the static flags that mark boot times as recorded makes this test log them,
        // whatever ran earlier in the process.
        AppBootUtil.record = false; // as in a new process
        AppBootUtil.v2_record = false;

        ActivityController<UCHomeActivity> home = openHome().windowFocusChanged(true);
        // Waits up to 50 rounds of 100 ms, five seconds in all, for the v2 metric to appear.
        for (int i = 0; i < 50 && !metrics.contains("o_app_boot_time_v2"); i++) {
            Thread.sleep(100); // the v2 metric is sent from a background thread
        }
        // Each name appears once: the first focus on home logs both metrics.
        assertEquals(1, Collections.frequency(metrics, "o_app_boot_time"));
        assertEquals(1, Collections.frequency(metrics, "o_app_boot_time_v2"));
        assertTrue(AppBootUtil.homeCostTs >= 0);

        // Pausing, resuming and regaining focus must not log either metric again. The 300 ms wait
        // gives a late background send time to show up.
        home.pause().resume().windowFocusChanged(false).windowFocusChanged(true);
        Thread.sleep(300);
        assertEquals(1, Collections.frequency(metrics, "o_app_boot_time"));
        assertEquals(1, Collections.frequency(metrics, "o_app_boot_time_v2"));
    }

    @Test
    public void splashAdCoversHomeOnALaterStartAndHomeGoesOnWhenTheAdServerIsSilent() {
        ActivityController<UCHomeActivity> first = openHome(); // a fresh install shows no ad
        // On the first home the ad container stays hidden.
        assertEquals(View.GONE, HomeContext.getInstance().getHomeViewManager().getAdContainer().getVisibility());
        Intent homeIntent = first.get().getIntent();
        first.pause().stop().destroy();

        // A later start: no fresh install, and the background init has set up the ad SDK
        // (AppInitHelper.initInBackground). The ad server takes the requests and never answers.
        List<String> adRequests = Collections.synchronizedList(new ArrayList<>());
        // drop is true here, so each matching ad call is noted and skipped instead of run.
        ADHttpClient.changeQuickRedirect = recorder("ctrip.android.adlib.http.ADHttpClient:502", true, adRequests);
        HomeConfig.setAppNewInstall(false);
        SplashAdManager.initAdSdk();
        // Forgets the first home's URLs, so the counts below belong to the second home only.
        asked.clear();

        UCHomeActivity home = Robolectric.buildActivity(UCHomeActivity.class, homeIntent).setup().get();
        FrameLayout ad = HomeContext.getInstance().getHomeViewManager().getAdContainer();
        assertTrue(ad.isShown());
        assertFalse(adRequests.isEmpty());
        assertEquals(0, askedFor("fetchTabRedPoint.do")); // home waits behind the ad

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the ad request's 2 s limit passes
        // Once the limit passes, the splash is marked shown, the container hides, home requests
        // red points and is still running.
        assertTrue(SplashAdManager.splashShown);
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(1, askedFor("fetchTabRedPoint.do"));
        assertFalse(home.isFinishing());
    }

    @Test
    public void aClosedHomesLoginPromptNoLongerFollowsLoginsAndTheNewHomesDoes() {
        ActivityController<UCHomeActivity> first = openHome();
        LoginTipsArea closed = find(first.get().getWindow().getDecorView(), LoginTipsArea.class);
        Intent homeIntent = first.get().getIntent();
        first.pause().stop().destroy();
        UCHomeActivity home = Robolectric.buildActivity(UCHomeActivity.class, homeIntent).setup().get();
        LoginTipsArea shown = find(home.getWindow().getDecorView(), LoginTipsArea.class);

        List<Object> refreshed = new ArrayList<>();
        // Records which LoginTipsArea each refresh is called on. Every call still runs, since
        // isSupport returns false.
        LoginTipsArea.changeQuickRedirect = new ChangeQuickRedirect() {
            public boolean isSupport(String methodName, Object[] args) {
                if (methodName.endsWith("LoginTipsArea:670")) { // doRefresh, on the area that is its last argument
                    refreshed.add(args[args.length - 1]);
                }
                return false;
            }

            public Object accessDispatch(String methodName, Object[] args) {
                return null;
            }
        };
        // A logout reaches only the open home's prompt; the destroyed home's prompt no longer
        // follows logins.
        LoginHelper.getInstance().toLogout(false);
        assertTrue(refreshed.contains(shown));
        assertFalse(refreshed.contains(closed));
    }

    /** A patch hook that notes the first text argument of the methods named by prefix, and drops those calls or lets them run. */
    private static ChangeQuickRedirect recorder(String methodPrefix, boolean drop, List<String> seen) {
        return new ChangeQuickRedirect() {
            public boolean isSupport(String methodName, Object[] args) {
                if (!methodName.startsWith(methodPrefix) || methodName.endsWith(":5028")) {
                    return false; // ADHttpClient:5028 makes the request queue
                }
                // Only the first string argument is noted; a call without one adds nothing but is
                // still dropped or run.
                for (Object arg : args) {
                    if (arg instanceof String) {
                        seen.add((String) arg);
                        break;
                    }
                }
                // With drop true, the hook takes the call and accessDispatch returns null in its
                // place. With false, the method runs as usual.
                return drop;
            }

            public Object accessDispatch(String methodName, Object[] args) {
                return null;
            }
        };
    }

    /**
     * Depth-first search of the view tree for the first view of type, checking each view before
     * its children. It returns null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
