/*
 * Opens SchemeActivity with an ACTION_VIEW Intent whose data URI is built from the Constants
 * scheme methods, and checks what each path does. The cases are contract auth without its data,
 * the hybrid cashier and auth home requests sent over StandInEnvironment's network, bare pay
 * links, an unknown scheme, and the scan module's permission request.
 */
package com.lantalio.pay.inner.activity.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.auth.view.AuthInfoTipDialog;
import com.lantalio.pay.outer.constants.Constants;

import ctrip.backend.StandInEnvironment;
import ctrip.foundation.FoundationContextHolder;

/** The second cashier is reached through SchemeActivity, which picks a handler by the scheme of its data URI. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchemeActivityTest {

    @Before
    public void setUp() {
        // as the app's init does: the scheme names are read through the app context
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs only create(), not setup(): these checks look at what onCreate decides, such as
     * finishing at once or asking for permissions.
     */
    private static SchemeActivity open(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return Robolectric.buildActivity(SchemeActivity.class, intent).create().get();
    }

    @Test
    public void authContractWithoutDataAnswersTheCallerWithCode1() {
        // The query carries no auth data, so the page shows a toast, sets RESULT_OK with code 1 in
        // the result extras, and finishes.
        SchemeActivity page = open(Constants.SCHEME_QUNARAPHONE() + "://pay/authcontract");
        assertEquals("授权数据不完整", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(1, shadowOf(page).getResultIntent().getExtras().getInt("code"));
    }

    @Test
    public void theHybridCashierSendsItsSignedRequestAndShowsTheAnswer() throws Exception {
        // initNetwork comes before the page opens so that its request goes to StandInEnvironment.
        // idleUntil then keeps running until an alert dialog appears.
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        open(Constants.SCHEME_QUNARAPHONE() + "://pay/hybridCashier?hbToken=hb-1&fKey=f-1");
        StandInEnvironment.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The stand-in checked the sign against the fields; it holds no cashier for the token.
        assertEquals("signed request to /pay/hybird/getCashierInfo received; the stand-in holds no data for it",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theAuthHomePageSendsItsSignedRequestAndShowsTheAnswer() throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        // The login expires two days ahead: 2 * 24 * 3600 * 1000 = 172,800,000 ms. The 1000L makes
        // the last multiplication long.
        long inTwoDays = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;
        GlobalEnv.getInstance().putUserResultJson("{\"data\":{\"uinfo\":{\"uuid\":\"uu1\",\"userid\":\"1\",\"exptime\":\""
                + inTwoDays + "\",\"ucookie\":{\"qcookie\":\"q\",\"vcookie\":\"v\",\"tcookie\":\"t\"}}}}");
        // setup() runs the page through resume while the login JSON is present. The login is
        // removed right after that, before waiting for the answer.
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.SCHEME_QUNARAPHONE()
                + "://pay/authcontract?source=s&businessType=b&version=1&merchantCode=m&busiOrderNo=o-1&token=t-1"))).setup();
        GlobalEnv.getInstance().removeUserResultJson();
        StandInEnvironment.idleUntil(() -> tipShown() != null);
        // The auth page's request reached the stand-in at the contract-auth address; it checked the sign and holds no auth page.
        assertEquals("signed request to /wlcashier/authpay/api/protocolAuth/getAuthPage received; the stand-in holds no data for it",
                ((TextView) tipShown().findViewById(R.id.pub_pay_auth_tip_content)).getText().toString());
    }

    /**
     * Returns the first AuthInfoTipDialog that is still showing, or null, so idleUntil can poll
     * for it.
     */
    private static Dialog tipShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AuthInfoTipDialog && d.isShowing()).findFirst().orElse(null);
    }

    @Test
    public void payLinksWithNoPathJustClose() {
        // A pay link with no path finishes at once under both the app scheme and the HTTP scheme.
        assertTrue(open(Constants.SCHEME_QUNARAPHONE() + "://pay").isFinishing());
        assertTrue(open(Constants.SCHEME_HTTP() + "://pay").isFinishing());
    }

    @Test
    public void unknownSchemeClosesAndScanWithoutCameraAsksForPermissionsFirst() {
        assertTrue(open("unknownscheme://pay/x").isFinishing());

        // Scan needs the camera, so the page stays open and asks for CAMERA and
        // READ_EXTERNAL_STORAGE in one request, in that order, as assertArrayEquals compares them.
        SchemeActivity scan = open("qunaraphone://pay/qr?module=scan");
        assertFalse(scan.isFinishing());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(scan).getLastRequestedPermission().requestedPermissions);
    }
}
