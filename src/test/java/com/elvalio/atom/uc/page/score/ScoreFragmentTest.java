/*
 * Exercises the app-rating page reached through the commonbusiness/score link. Markets come from
 * swapping the init info cached in InitDataManager, and they are marked installed through
 * Robolectric's package manager. Setup sets the app scheme, has the rule send commonbusiness links
 * to SchemeControl, and installs an HTTP interceptor that claims each ClearTipsRequest and records
 * its source and key. Each test opens the link, builds the page it started, then checks which
 * views show, which market intent was started, the recorded reports and the result's statusCode.
 * Teardown removes the interceptor and puts back the cached init info and the scheme.
 */
package com.elvalio.atom.uc.page.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elvalio.atom.home.tip.ClearTipsRequest;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.init.InitInfoResponse;
import com.elvalio.atom.uc.scheme.SchemeControl;
import com.elvalio.atom.uc.scheme.SchemeControlTest;
import com.elvalio.base.router.DispatcherPastSplash;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app2.BrandText;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.backend.StandInEnvironment;
import ctrip.common.ConfigConstantsHolder;

/**
 * The app-rating page opened by the commonbusiness/score link: it finds which of the markets named
 * in the init info are installed, asks the user (unless hideDialog), opens this app's page in the
 * chosen market, tells the server whether the user went to rate and answers a statusCode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScoreFragmentTest {

    /**
     * Its open call in setup maps the commonbusiness host to SchemeControl.
     */
    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();
    /** source of each clearTips report sent, with its key. */
    private final List<String> reports = new ArrayList<>();
    /**
     * Kept for reset, because markets() overwrites the cached init info on the shared
     * InitDataManager instance.
     */
    private Field initInfoField;
    private Object initInfo;
    /**
     * The scheme from before the test, put back in reset because setup changes the global value.
     */
    private String appScheme;

    @Before
    public void initDispatcherAsAppInitHelperDoes() throws Exception {
        appScheme = ConfigConstantsHolder.APP_SCHEME;
        // open() builds links with this scheme, so the pages must treat it as the app's own.
        ConfigConstantsHolder.APP_SCHEME = "ctripfinanceaphone";
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        // The cache is private, so it is reached by reflection; its current value is saved so
        // reset can restore it.
        initInfoField = InitDataManager.class.getDeclaredField("cachedInitInfo");
        initInfoField.setAccessible(true);
        initInfo = initInfoField.get(InitDataManager.getInstance());
        // Only the commonbusiness host is mapped, and it goes to SchemeControl.
        dispatcher.open(SchemeControlTest.Splash.class, Collections.singletonMap(
                SchemeControl.class.getName(), Collections.singletonList("commonbusiness")));
        // Returns true only for ClearTipsRequest bodies, which are recorded as source/key. With a
        // rating at scene=about, the entry is APP_MARK_MARKED + "/about".
        CTHTTPClient.setInterceptor((request, callback) -> {
            if (!(request.getBodyData() instanceof ClearTipsRequest)) {
                return false;
            }
            ClearTipsRequest body = (ClearTipsRequest) request.getBodyData();
            reports.add(body.source + "/" + body.key);
            return true;
        });
    }

    @After
    public void reset() throws Exception {
        CTHTTPClient.setInterceptor(null);
        // Null if setup failed before the lookup, in which case there is nothing to put back.
        if (initInfoField != null) {
            initInfoField.set(InitDataManager.getInstance(), initInfo);
        }
        ConfigConstantsHolder.APP_SCHEME = appScheme;
    }

    /** The init info names these markets ({package, cid} pairs); only installed ones count. */
    private void markets(String... packageAndCid) throws Exception {
        // A fresh response, so only the markets given here are named.
        InitInfoResponse info = new InitInfoResponse();
        info.data = new InitInfoResponse.InitData();
        info.data.adrMarkets = new ArrayList<>();
        // Reads the arguments in pairs, so an odd count throws on the missing cid at i + 1. For
        // example, (a, x, b, y) gives markets a and b with cids x and y.
        for (int i = 0; i < packageAndCid.length; i += 2) {
            InitInfoResponse.MarketData market = new InitInfoResponse.MarketData();
            market.mPackage = packageAndCid[i];
            market.cid = packageAndCid[i + 1];
            // The grid rows are checked against this M- prefixed name.
            market.appName = "M-" + market.mPackage;
            info.data.adrMarkets.add(market);
        }
        initInfoField.set(InitDataManager.getInstance(), info);
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registering the package with the shadow package manager is what makes the page count the
        // market as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Sends the link and runs the page it opens for its result. */
    private static Activity open(String query) {
        // SchemeControl must start the rating page for a result with request code 777; the page is
        // then built from that intent.
        SchemeControl scheme = SchemeControlTest.open("ctripfinanceaphone://commonbusiness/score?" + query);
        ShadowActivity.IntentForResult next = shadowOf(scheme).getNextStartedActivityForResult();
        assertEquals(TransparentFragmentActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(777, next.requestCode);
        Activity page = Robolectric.buildActivity(TransparentFragmentActivity.class, next.intent).setup().get();
        // Lets work the page posts on creation run before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static int status(Activity page) {
        shadowOf(Looper.getMainLooper()).idle();
        // Every path is expected to end the page, so a page still open fails here before its
        // status is read.
        assertTrue(page.isFinishing());
        return shadowOf(page).getResultIntent().getIntExtra("statusCode", -1);
    }

    private static void assertMarketOpened(Activity page, String market) {
        // The intent must view this app's own details page and be addressed to the chosen market's
        // package.
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=" + page.getPackageName(), open.getDataString());
        assertEquals(market, open.getPackage());
    }

    @Test
    public void theUserPicksAnInstalledMarketWhichOpensOnThisAppsPage() throws Exception {
        install("com.market.a");
        install("com.market.b");
        // com.market.none is named but not installed, so only a and b count. No cid equals the
        // app's channel, so neither is preferred and the list is shown.
        markets("com.market.a", "no-such-cid", "com.market.none", "no-such-cid", "com.market.b", "no-such-cid");

        Activity page = open("scene=about");
        // The prompt shows first, and the market list stays hidden until the user agrees.
        assertEquals(BrandText.getRateTip(), ((TextView) page.findViewById(R.id.atom_uc_score_tips)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.atom_uc_score_dialog_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.atom_uc_score_market_layout).getVisibility());

        // Two installed markets and none recommended: "sure" swaps the prompt for the list.
        page.findViewById(R.id.atom_uc_score_dialog_action).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.atom_uc_score_dialog_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.atom_uc_score_market_layout).getVisibility());
        GridView grid = page.findViewById(R.id.atom_uc_score_markets);
        // Two rows for the two installed markets in the order the init info names them, so row 1
        // is b.
        assertEquals(2, grid.getAdapter().getCount());
        // A null convertView makes the adapter build the row outright, without laying out the
        // grid.
        View second = grid.getAdapter().getView(1, null, grid);
        TextView name = second.findViewById(R.id.atom_uc_score_gridview_item_name);
        assertEquals("M-com.market.b", name.getText().toString());
        // Nothing is reported until the user either picks a market or declines.
        assertTrue(reports.isEmpty());

        ((View) name.getParent()).performClick();
        // Clicking the row opens market b, reports a rating for scene about, and closes with
        // RESULT_OK and statusCode 0.
        assertMarketOpened(page, "com.market.b");
        assertEquals(Collections.singletonList(ClearTipsRequest.APP_MARK_MARKED + "/about"), reports);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(0, status(page));
    }

    @Test
    public void hiddenDialogGoesStraightToTheMarketAndCancelOrNoMarketAnswerTheirStatus() throws Exception {
        install("com.market.a");
        install("com.market.b");
        // The market whose cid is the app's channel is the one opened.
        markets("com.market.a", "no-such-cid", "com.market.b", RCInfo.getInstance().getCid());
        // With hideDialog the page skips both prompt and list and opens b, whose cid is the app's
        // channel, even though a is installed too.
        Activity direct = open("hideDialog=true&scene=home");
        assertMarketOpened(direct, "com.market.b");
        assertEquals(0, status(direct));
        assertEquals(Collections.singletonList(ClearTipsRequest.APP_MARK_MARKED + "/home"), reports);

        // Declining the prompt reports "unmarked" and answers cancelled (1).
        reports.clear();
        Activity declined = open("scene=about");
        // Cancel closes with RESULT_CANCELED and statusCode 1, and reports unmarked for the scene.
        declined.findViewById(R.id.atom_uc_score_dialog_cancel).performClick();
        assertEquals(1, status(declined));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(declined).getResultCode());
        assertEquals(Collections.singletonList(ClearTipsRequest.APP_MARK_UNMARKED + "/about"), reports);

        // No named market installed: an error (2) with its message, shown as a toast only without the prompt.
        markets("com.market.none", "no-such-cid");
        // Packages a and b stay installed but are no longer named, so no named market is
        // installed.
        Activity none = open("scene=about");
        assertEquals(2, status(none));
        String msg = none.getString(R.string.atom_uc_score_dont_find_has_jr_market);
        assertEquals(msg, shadowOf(none).getResultIntent().getStringExtra("errorMsg"));
        // With the prompt, the message is only returned in errorMsg; the next call, without the
        // prompt, also shows it as a toast.
        assertFalse(msg.equals(ShadowToast.getTextOfLatestToast()));
        // No scene is given in this link, and the error status is still 2.
        assertEquals(2, status(open("hideDialog=true")));
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
    }
}
