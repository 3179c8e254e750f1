/*
 * Sends the openbiometricid link through the app's link dispatcher to the switch page. The
 * fingerprint service reports hardware and one enrolled finger, and u-finger is logged in. The
 * interceptor answers every OperLoginWayRequest with errorCode 200 and a token numbered by how
 * many requests it has seen. switchTo follows one link through: it builds the page from the link's
 * started intent, returns statusCode 0 for the started finger check as a passed check, and
 * forwards the page's result to the link activity. The test turns the switch on and then off, and
 * checks the stored token after each.
 */
package com.elvalio.atom.uc.page.support.fingerprint.switchverify;

import static com.elvalio.atom.uc.UcTestKit.dispatchLinks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.support.fingerprint.FingerprintVerifyFragment;
import com.elvalio.atom.uc.page.support.fingerprint.switchverify.model.OperLoginWayRequest;
import com.elvalio.atom.uc.page.support.fingerprint.switchverify.model.OperLoginWayResponse;
import com.elvalio.atom.uc.page.support.fingerprint.switchverify.model.OperLoginWayResponseData;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.common.ConfigConstantsHolder;

/**
 * The finger-login switch that H5 and RN pages open with the pcenter/openbiometricid link: after a
 * passed finger check the server is told the new state; turning on keeps the server's ftoken for the
 * logged-in user, turning off drops it, and the link's caller gets status 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchFingerprintVerifyActivityTest {

    /**
     * A JUnit rule, so the dispatcher is set up and torn down around each test.
     */
    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();
    private final List<OperLoginWayRequest> sent = new ArrayList<>();
    private String appScheme;

    @Before
    public void initDispatcherAsAppInitHelperDoes() throws Exception {
        // Saved here because reset writes it back after each test.
        appScheme = ConfigConstantsHolder.APP_SCHEME;
        // Routes pcenter links through the dispatcher so that SchemeControlTest.open can reach the
        // switch page.
        dispatchLinks(dispatcher, SchemeControlTest.Splash.class, "pcenter");
        // The server accepts every switch and hands a new ftoken, through the HTTP client's hook.
        CTHTTPClient.setInterceptor((request, callback) -> {
            if (!(request.getBodyData() instanceof OperLoginWayRequest)) {
                return false;
            }
            sent.add((OperLoginWayRequest) request.getBodyData());
            OperLoginWayResponse r = new OperLoginWayResponse();
            r.errorCode = 200;
            r.data = new OperLoginWayResponseData();
            // Numbered from the request count: the first switch gets ftoken-1 and the second gets
            // ftoken-2.
            r.data.ftoken = "ftoken-" + sent.size();
            CTHTTPResponse<Object> response = new CTHTTPResponse<>();
            response.statusCode = 200;
            response.responseBean = r;
            callback.onResponse(response);
            return true;
        });
        // Hardware present with one enrolled fingerprint, so the device looks able to do finger
        // login.
        ShadowFingerprintManager fm = Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(Context.FINGERPRINT_SERVICE));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        UserInfo user = new UserInfo();
        user.platOpenId = "u-finger";
        // The finger token is stored and read under this platOpenId.
        UCDataCache.saveUserInfoAndDevToken(user, "dev-finger");
    }

    @After
    public void reset() {
        CTHTTPClient.setInterceptor(null);
        // The finger token is removed on its own, in addition to the logout clear below.
        FingerprintUtils.removeFpToken("u-finger");
        UCDataCache.clearInfoForLogout();
        ConfigConstantsHolder.APP_SCHEME = appScheme;
    }

    /** Sends the link, runs the switch page, passes its finger check; returns the link's answer. */
    private Intent switchTo(String status) {
        SchemeControl link = SchemeControlTest.open(
                "ctripfinanceaphone://pcenter/openbiometricid?biomertryType=FINGER&switchStatus=" + status);
        ShadowActivity.IntentForResult open = shadowOf(link).getNextStartedActivityForResult();
        assertEquals(SwitchFingerprintVerifyActivity.class.getName(), open.intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(SwitchFingerprintVerifyActivity.class, open.intent).setup().get();
        Intent check = shadowOf(page).getNextStartedActivity();
        // The finger check opens as a hosted fragment, named in the _fragmentName_key extra.
        assertEquals(FingerprintVerifyFragment.class.getName(), check.getStringExtra("_fragmentName_key"));
        // statusCode 0 for the check intent counts as a passed finger check, and idle() then runs
        // the server's reply.
        shadowOf(page).receiveResult(check, Activity.RESULT_OK, new Intent().putExtra("statusCode", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // The page's own result code and intent are forwarded, so the link's answer is exactly
        // what the page returned.
        shadowOf(link).receiveResult(open.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(link.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(link).getResultCode());
        return shadowOf(link).getResultIntent();
    }

    @Test
    public void turningFingerLoginOnKeepsTheServersTokenAndTurningItOffDropsIt() {
        assertEquals(0, switchTo("OPEN").getIntExtra("statusCode", -1));
        assertEquals("FINGER", sent.get(0).type);
        assertEquals("OPEN", sent.get(0).switchStatus);
        assertEquals("ftoken-1", FingerprintUtils.getFpToken("u-finger"));
        assertTrue(FingerprintUtils.isOpenedFingerVerify(RuntimeEnvironment.getApplication(), "u-finger"));

        assertEquals(0, switchTo("CLOSE").getIntExtra("statusCode", -1));
        assertEquals("CLOSE", sent.get(1).switchStatus);
        // Turning the switch off leaves an empty token, and the finger check no longer counts as
        // opened for this user.
        assertEquals("", FingerprintUtils.getFpToken("u-finger"));
        assertEquals(false, FingerprintUtils.isOpenedFingerVerify(RuntimeEnvironment.getApplication(), "u-finger"));
    }
}
