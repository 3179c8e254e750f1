/*
 * Opens AboutUsActivity through the SchemeControl page for the pcenter/aboutus link and checks
 * each row. dispatchLinks sets up the link routing and returns the backend, on which a test may
 * offer a newer version. The filing number comes from a config model written straight into
 * CTKVStorage. Rows that open web pages are checked through router.opened, and rows that start
 * activities through Robolectric's record of started intents. reset undoes the upgrade answer, the
 * upgrade callback, the stored config and APP_SCHEME, so each test starts from the same state.
 */
package com.elvalio.atom.uc.page.about;

import static com.elvalio.atom.uc.UcTestKit.dispatchLinks;
import static com.elvalio.atom.uc.UcTestKit.forgetUpgradeAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.scheme.SchemeControl;
import com.elvalio.atom.uc.scheme.SchemeControlTest;
import com.elvalio.atom.uc.upgrade.UpgradeActivity;
import com.elvalio.base.router.DispatcherPastSplash;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.upgrade.AppUpgradeHelper;
import app2.BrandText;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.backend.BackendStandIn;
import ctrip.backend.StandInEnvironment;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.crouter.RecordingSwitchHandler;
import ctrip.foundation.storage.CTKVStorage;

/**
 * "About us", opened by the user centre's pcenter/aboutus link: the version, the upgrade state the
 * upgrade service (the backend stand-in) answers, the ICP filing number of the "ICPBeianConfig"
 * config, and the rows that open the agreements, the score page, the filing site and the
 * customer-service call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutUsActivityTest {

    @Rule
    public final RecordingSwitchHandler router = new RecordingSwitchHandler();
    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();
    /**
     * APP_SCHEME is static, so it is saved here and restored in reset for the tests that run
     * later.
     */
    private String appScheme;
    private BackendStandIn backend;

    @Before
    public void initDispatcherAsAppInitHelperDoes() throws Exception {
        appScheme = ConfigConstantsHolder.APP_SCHEME;
        backend = dispatchLinks(dispatcher, SchemeControlTest.Splash.class, "pcenter", "commonbusiness");
        // Both plain URL opens and web-container loads go to router.opened. The filing row is
        // recorded as its title followed by its URL.
        router.takeOpenUrl().takeH5Container(true);
    }

    @After
    public void reset() throws Exception {
        forgetUpgradeAnswer();
        AppUpgradeHelper.getInstance().setUpgradeCallBack(null);
        // Without this removal, the second test would find the first test's filing config and the
        // row would not be hidden.
        CTKVStorage.getInstance().remove("BaseMobileConfigStorageSPLocal", "ICPBeianConfig");
        ConfigConstantsHolder.APP_SCHEME = appScheme;
    }

    /** Sends the user centre's link, opens the page the scheme page starts and waits for its upgrade check's answer. */
    private static AboutUsActivity open() throws InterruptedException {
        SchemeControl scheme = SchemeControlTest.open("ctripfinanceaphone://pcenter/aboutus");
        // The scheme page starts the about page for a result. Clearing its record leaves no stale
        // intent for later lookups on that page.
        Intent intent = shadowOf(scheme).getNextStartedActivityForResult().intent;
        shadowOf(scheme).clearNextStartedActivities();
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        // the backend's answer is handed over on the main thread, where the page's callback words the
        // update row (an earlier test's check may land first, with no callback)
        StandInEnvironment.idleUntil(() -> text(page, R.id.atom_uc_textUpdate).length() > 0);
        return page;
    }

    private static String text(AboutUsActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void click(AboutUsActivity page, int id) throws InterruptedException {
        // CFClickListener drops taps within 500 ms of the last one.
        Thread.sleep(510);
        page.findViewById(id).performClick();
        // Idling runs the work the click posts, so the started intents and dialogs exist before
        // they are asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePageShowsVersionUpgradeAndFilingAndEachRowOpensItsPage() throws Exception {
        // Offers version 999.0, newer than the app's own, so the update row reads as a new version
        // found and tapping it opens UpgradeActivity.
        backend.soa().offerVersion("999.0", "9.9.9", "修复已知问题", false, "apk".getBytes(StandardCharsets.UTF_8));
        CtripMobileConfigManager.CtripMobileConfigModel beian = new CtripMobileConfigManager.CtripMobileConfigModel();
        beian.configCategory = "ICPBeianConfig";
        beian.configContent = "{\"beianNumber\":\"沪ICP备00000000号\",\"webUrl\":\"https://beian.example/q\"}";
        // The model is stored as JSON under its category key. This test's filing number and URL
        // come from it, and without it the filing row is hidden.
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSPLocal", "ICPBeianConfig", JSON.toJSONString(beian));

        AboutUsActivity page = open();
        assertEquals(BrandText.getBrandName() + " v " + ConfigConstantsHolder.VERSION_NAME, text(page, R.id.atom_uc_about_tv_version));
        assertEquals("发现新版本", text(page, R.id.atom_uc_textUpdate));
        assertEquals("沪ICP备00000000号", text(page, R.id.atom_uc_about_text_beian));

        click(page, R.id.atom_uc_layout_app_upgrade);
        Intent upgrade = shadowOf(page).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        // The upgrade page is told it came from the aboutus scene.
        assertEquals("aboutus", upgrade.getStringExtra("scene"));

        click(page, R.id.atom_uc_about_layout_agreement);
        click(page, R.id.atom_uc_about_layout_privacy_policy);
        click(page, R.id.atom_uc_about_layout_beian);
        // The order of the list follows the order of the clicks: agreement, privacy policy, then
        // the filing web page.
        assertEquals(Arrays.asList(InitDataManager.getProtocolListUrl(), InitDataManager.getPrivacyPolicyUrl(),
                "备案管理系统 https://beian.example/q"), router.opened);

        // The score row sends the score link for a result, which the scheme page handles.
        click(page, R.id.atom_uc_about_layout_score);
        ShadowActivity.IntentForResult score = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SchemeControl.class.getName(), score.intent.getComponent().getClassName());
        // The score link goes out with request code 24, and its URL begins with hideDialog=true
        // and a scene parameter.
        assertEquals(24, score.requestCode);
        assertTrue(score.intent.getDataString(), score.intent.getDataString()
                .startsWith("ctripfinanceaphone://commonbusiness/score?hideDialog=true&scene="));

        // The call row asks first; tapping the number opens the dialer.
        click(page, R.id.atom_uc_about_call_phone);
        CustomerPhoneDialog dialog = (CustomerPhoneDialog) page.getSupportFragmentManager().findFragmentByTag("aboutUs_CallPhone");
        assertNotNull(dialog);
        View dialogView = dialog.getView();
        assertEquals(BrandText.getServiceHotlineTip(),
                ((TextView) dialogView.findViewById(R.id.atom_uc_customer_phone_title)).getText().toString());
        // Waits past the 500 ms tap guard, because the number inside the dialog is tapped right
        // after the call row was.
        Thread.sleep(510);
        dialogView.findViewById(R.id.atom_uc_customer_phone_number).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + BrandText.getServicePhoneNumber(), dial.getDataString());
    }

    @Test
    public void withoutANewVersionOrAFilingNumberTheUpdateRowOnlySaysSoAndTheFilingRowIsHidden() throws Exception {
        AboutUsActivity page = open(); // the backend was given no version: the app's own is the newest
        // The check did answer even though it offered no newer version, which is why the row says
        // the app is up to date.
        assertNotNull(AppUpgradeHelper.getInstance().getUpgradeResponse());
        assertEquals("已是最新版本", text(page, R.id.atom_uc_textUpdate));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.atom_uc_about_layout_beian).getVisibility());
        click(page, R.id.atom_uc_layout_app_upgrade);
        // With nothing to upgrade, the tap only shows a toast and starts no activity.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
