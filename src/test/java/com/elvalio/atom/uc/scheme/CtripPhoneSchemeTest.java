package com.elvalio.atom.uc.scheme;

import static com.elvalio.atom.uc.UcTestKit.dispatchLinks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.about.AboutUsActivity;
import com.elvalio.atom.uc.page.spwd.oldpwd.VerifyOldSpwdActivity;
import com.elvalio.atom.uc.page.spwd.phone.FindPwdByPhoneActivity;
import com.elvalio.atom.uc.page.support.account.SettingChangeAccountActivity;
import com.elvalio.atom.uc.page.support.fingerprint.switchverify.SwitchFingerprintVerifyActivity;
import com.elvalio.atom.uc.page.support.risk.RiskSupportActivity;
import com.elvalio.atom.uc.scheme.model.RiskSchemeParam;
import com.elvalio.base.router.DispatcherManager;
import com.elvalio.base.router.DispatcherPastSplash;
import com.lantalio.atom.meglive.qmpcamera.activity.IDCameraActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.bus.BusManager;
import ctrip.android.pay.fastpay.sdk.CtripFastPayTransactionV2;
import ctrip.android.pay.fastpay.sdk.FastPayActivity;
import ctrip.android.pay.fastpay.sdk.FastPaymentBusinessModel;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.sdk.ordinarypay.PayEntryActivity;
import ctrip.common.bus.BusInit;
import ctrip.foundation.storage.CTKVStorage;

/** The phone-scheme actions (CtripPhoneScheme), sent as the program sends them: dispatcher, then SchemeControl. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripPhoneSchemeTest {

    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();
    @Before
    public void initDispatcherAsAppInitHelperDoes() throws Exception {
        // Runs before every test, so each starts with these four hosts routed and the native-page
        // switch off.
        dispatchLinks(dispatcher, SchemeControlTest.Splash.class, "pcenter", "commonbusiness", "ferry", "finance");
        // Outside production the debug switch picks the native account pages over the RN ones.
        CTKVStorage.getInstance().setBoolean("atom_ctripjr_debug", "rnLogin", false);
    }

    private static SchemeControl open(String path) {
        // Every path gets the app scheme in front, so callers pass only host/action?query.
        return SchemeControlTest.open("ctripfinanceaphone://" + path);
    }

    /** The page the action opens for a result (request code 777); the scheme page waits for it. */
    private static Intent opened(String path, Class<?> expected) {
        SchemeControl page = open(path);
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        // The path is used as the assertion message so a failure names the action.
        assertEquals(path, expected.getName(), next.intent.getComponent().getClassName());
        assertEquals(777, next.requestCode);
        assertFalse(path, page.isFinishing());
        return next.intent;
    }

    /** The statusCode the action answers at once, closing the scheme page. */
    private static int status(String path) {
        SchemeControl page = open(path);
        assertTrue(path, page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // -1 is the fallback when the result carries no statusCode; no expected status equals it.
        return shadowOf(page).getResultIntent().getIntExtra("statusCode", -1);
    }

    @Test
    public void accountActionsOpenTheirPagesForAResult() {
        opened("pcenter/aboutus", AboutUsActivity.class);
        opened("commonbusiness/aboutus", AboutUsActivity.class);
        opened("pcenter/modifypassword", VerifyOldSpwdActivity.class);
        opened("pcenter/changeaccount", SettingChangeAccountActivity.class);
        // No bound phone known: find the password by entering the phone.
        opened("pcenter/findpassword?type=1", FindPwdByPhoneActivity.class);
        opened("pcenter/openbiometricid", SwitchFingerprintVerifyActivity.class);
        Intent risk = opened("pcenter/riskcheck?sceneCode=s1&checkToken=t1&checkItems="
                + Uri.encode(Uri.encode("[{\"type\":\"vcode\"}]")), RiskSupportActivity.class);
        RiskSchemeParam checks = (RiskSchemeParam) risk.getSerializableExtra("key_bundle_data_holder");
        assertEquals("s1", checks.sceneCode);
        assertEquals("t1", checks.checkToken);
        assertEquals("vcode", checks.checkItems.get(0).type);
    }

    @Test
    public void statusActionsAnswerAtOnceAndCloseTheSchemePage() {
        UserInfo user = new UserInfo();
        user.platOpenId = "u1";
        // Saves a user with platOpenId u1 and a device token so logout has state to clear.
        UCDataCache.saveUserInfoAndDevToken(user, "dev-u1");
        // Logout answers 0 and removes both the user's open id and the token stored under u1.
        assertEquals(0, status("pcenter/userlogout?scene=1"));
        assertFalse(UCDataCache.getUserInfo().hasPlatOpenId());
        assertTrue(android.text.TextUtils.isEmpty(UCDataCache.getDevTokenByUserId("u1")));

        // getpushswitch answers 1 with the test device's default notification state.
        assertEquals(1, status("pcenter/getpushswitch"));
        // This action both starts the system notification-settings screen and answers 0, so it is
        // opened directly rather than through status().
        SchemeControl push = open("pcenter/opensystempushswitch");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(push).getNextStartedActivity().getAction());
        assertEquals(0, shadowOf(push).getResultIntent().getIntExtra("statusCode", -1));
        // No fingerprint hardware on the test device.
        assertEquals(0, status("pcenter/checkdevicebiometricidstate"));
        // Bad requests answer 2: third-party auth without a known type, an unknown find-password type.
        assertEquals(2, status("pcenter/thirdAuth"));
        assertEquals(2, status("pcenter/thirdAuth?authType=QQ"));
        assertEquals(2, status("pcenter/findpassword?type=9"));

        // QR pay is not offered and unknown actions close the page, opening nothing.
        for (String path : new String[]{"ferry/qrcodepay", "pcenter/nosuchaction"}) {
            SchemeControl page = open(path);
            assertNull(path, shadowOf(page).getNextStartedActivity());
            assertTrue(path, page.isFinishing());
        }
    }

    @Test
    public void scanAndCameraActionsOpenTheirPagesOnceTheCameraIsAllowed() {
        // Granted before opening, because these actions start their pages only once the camera is
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent scan = opened("commonbusiness/scanQrcode?needResult=1", com.elvalio.atom.qrcode.QrScanActivity.class);
        // needResult arrives as an int extra, while the camera's imageType and pageType below stay
        // strings.
        assertEquals(1, scan.getIntExtra("needResult", 0));
        Intent camera = opened("finance/opencustomcamera?imageType=2&pageType=front", IDCameraActivity.class);
        assertEquals("2", camera.getStringExtra("imageType"));
        assertEquals("front", camera.getStringExtra("pageType"));
    }

    @Test
    public void payLinksStartThePayModulesOrdinaryOrFastFlowForTheOrder() throws Exception {
        // As AppInitHelper does: "pay" links go to the scheme page; the pay module answers through the Bus.
        DispatcherManager.getInstance().setDefaultComponentsActivityMap(Collections.singletonMap(
                SchemeControl.class.getName(), Collections.singletonList("pay")));
        // Initialises the Bus so the pay module can answer the scheme page's pay links.
        BusManager.init(new BusInit());

        Intent entry = shadowOf(open("pay/pay_ordinary?tradeNo=T1&uidToken=U1")).getNextStartedActivity();
        assertEquals(PayEntryActivity.class.getName(), entry.getComponent().getClassName());
        // The ordinary flow hands its order to PayEntryActivity through PayDataStore, so tradeNo
        // and uidToken are read back from the stored cache bean.
        PaymentCacheBean order = (PaymentCacheBean)
                ((CtripPageExchangeModel) PayDataStore.getValue("pay_Entry_CacheBean")).getViewData();
        assertEquals("T1", order.orderInfoModel.payOrderCommModel.getPayToken());
        assertEquals("U1", order.uidToken);

        Thread.sleep(600); // past CtripPayTask's 500 ms repeat-tap window
        Intent fast = shadowOf(open("pay/pay_fast?payToken=P2")).getNextStartedActivity();
        assertEquals(FastPayActivity.class.getName(), fast.getComponent().getClassName());
        // The fast flow stores its model under FAST_PAY_MODEL_KEY, and payToken P2 from the link
        // must reach that model's order info.
        FastPaymentBusinessModel model = (FastPaymentBusinessModel)
                PayDataStore.getValue(CtripFastPayTransactionV2.FAST_PAY_MODEL_KEY);
        assertEquals("P2", model.getFastPayCacheBean().orderInfoModel.payOrderCommModel.getPayToken());
    }
}
