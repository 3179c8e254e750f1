/*
 * Drives password recovery by phone through Robolectric from the scheme's page to the new-password
 * page. serverAnswers routes the client's requests by URL to canned replies and records every
 * request body in sent, in send order. Each page is built by hand from the intent that the page
 * before it started for a result. checkInfoCode is changed between taps so that the same endpoint
 * first refuses the number and then accepts it. At the end the results are fed back by hand,
 * newest page first, to check that the status reaches the first page.
 */
package com.elvalio.atom.uc.page.spwd.phone;

import static com.elvalio.atom.uc.UcTestKit.sendOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.dataholder.SMSVCodeVerifyDao;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponseData;
import com.elvalio.atom.uc.page.spwd.GartaTraActivity;
import com.elvalio.atom.uc.page.spwd.phone.model.CheckInfoRequest;
import com.elvalio.atom.uc.page.spwd.phone.model.CheckInfoResponse;
import com.elvalio.atom.uc.page.support.sms.SMSVCodeVerifyActivity;
import com.elvalio.atom.uc.page.support.sms.model.VerifyVCodeAndMatchRequest;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.scheme.model.FindPasswordSchemeParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.ServerAnswers;
import ctrip.backend.StandInEnvironment;

/**
 * Finding the password (scheme pcenter/findpassword opens the phone page): the phone is checked and
 * the SMS code verified (scene 3), which opens the new-password page; the reset's success is handed
 * back down the pages to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FindPwdByPhoneActivityTest {
    /**
     * Request bodies recorded by ServerAnswers in send order. After the second tap the test
     * expects a CheckInfoRequest at index 1, and it treats the last entry as the SMS verification
     * request.
     */
    private final List<Object> sent = new ArrayList<>();
    /**
     * The errorCode that checkInfo() puts in each reply. It is read each time a request arrives,
     * so changing it between taps changes only the next answer: 101 keeps the page where it is and
     * 100 lets it go on to the SMS page.
     */
    private int checkInfoCode;

    /**
     * The interceptor is cleared first so that a later test in the same run gets no stale answers,
     * and then the cached login data is dropped.
     */
    @After
    public void tearDown() {
        CTHTTPClient.setInterceptor(null);
        UCDataCache.clearInfoForLogout();
    }

    /** The app's server, reached through the HTTP client's interceptor hook. */
    private void serverAnswers() {
        // Matches on URL suffixes, and every other URL maps to null. The sent list goes in
        // alongside so that each request body is kept for the assertions.
        ServerAnswers.answer(url -> url.endsWith("/checkInfo.do") ? checkInfo()
                : url.endsWith("/sendVCode.do") ? sendOk()
                : url.endsWith("forgetPwd/doVCodeFind.do") ? vCodeFound() : null, sent);
    }

    private CheckInfoResponse checkInfo() {
        // A fresh object is built for each request, so the reply carries whatever checkInfoCode is
        // at that moment.
        CheckInfoResponse r = new CheckInfoResponse();
        r.errorCode = checkInfoCode;
        r.errorMsg = "not registered";
        return r;
    }

    private static AccountInfoResponse vCodeFound() {
        AccountInfoResponse r = new AccountInfoResponse();
        // 311 with a checkToken is the reply that this test expects to move the SMS page on to the
        // new-password page, carrying that token.
        r.errorCode = 311;
        r.data = new AccountInfoResponseData();
        r.data.checkItemInfo = new CheckItemsInfo();
        r.data.checkItemInfo.checkToken = "check-1";
        return r;
    }

    @Test
    public void aCheckedPhoneAndCodeOpenTheNewPasswordPageWhoseSuccessGoesBackToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The network layer is set up before serverAnswers installs its hook on the client.
        StandInEnvironment.initNetwork(app);
        serverAnswers();
        FindPasswordSchemeParam scheme = new FindPasswordSchemeParam();
        // The scheme param goes under key_bundle_data_holder, the same extra key under which the
        // SMS page later passes its SMSVCodeVerifyDao on.
        FindPwdByPhoneActivity find = Robolectric.buildActivity(FindPwdByPhoneActivity.class,
                new Intent(app, FindPwdByPhoneActivity.class).putExtra("key_bundle_data_holder", scheme)).setup().get();
        View sure = find.findViewById(R.id.atom_uc_find_pwd_sure);
        // Ten digits leave Sure disabled. The eleven digits entered next are the number that the
        // clicks below send.
        find.findPwdPhone.getInputEditText().setText("1381234567");
        assertFalse(sure.isEnabled());
        find.findPwdPhone.getInputEditText().setText("13812345678");

        // A number the server does not know opens nothing; a known one goes on to the SMS code (scene 3).
        checkInfoCode = 101;
        Thread.sleep(510); // taps within 500 ms of the last one are dropped
        sure.performClick();
        // Runs the reply posted to the main looper before anything is checked, so a page the first
        // tap might have opened would already be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(find).getNextStartedActivityForResult());
        checkInfoCode = 100;
        Thread.sleep(510);
        sure.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ((CheckInfoRequest) sent.get(1)).type);
        ShadowActivity.IntentForResult toSms = shadowOf(find).getNextStartedActivityForResult();
        assertEquals(SMSVCodeVerifyActivity.class.getName(), toSms.intent.getComponent().getClassName());

        // Built from the phone page's own started intent, so the SMS page sees exactly the extras
        // the phone page put there.
        SMSVCodeVerifyActivity sms = Robolectric.buildActivity(SMSVCodeVerifyActivity.class, toSms.intent).setup().get();
        // There is no tap here. Entering six digits is enough for the page to send the
        // verification, and idle() then delivers the reply.
        sms.getCodeInput().setText("123456");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", ((VerifyVCodeAndMatchRequest) sent.get(sent.size() - 1)).scene);
        ShadowActivity.IntentForResult toNew = shadowOf(sms).getNextStartedActivityForResult();
        assertEquals(GartaTraActivity.class.getName(), toNew.intent.getComponent().getClassName());
        assertEquals(7, toNew.requestCode);

        // The new password page gets the SMS step's check token.
        SMSVCodeVerifyDao carried = (SMSVCodeVerifyDao) toNew.intent.getSerializableExtra("key_bundle_data_holder");
        assertEquals("check-1", carried.checkToken);
        // create() only, so the page is neither started nor resumed before onActivityResult is
        // called on it directly.
        GartaTraActivity newPwd = Robolectric.buildActivity(GartaTraActivity.class, toNew.intent).create().get();

        // The confirmation page's success after the reset is handed back down the pages to the caller.
        newPwd.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("statusCode", 0));
        assertTrue(newPwd.isFinishing());
        // Each result intent is handed to the page below it, matched by the intent that page
        // started: first newPwd to sms, then sms to find.
        shadowOf(sms).receiveResult(toNew.intent, Activity.RESULT_OK, shadowOf(newPwd).getResultIntent());
        assertTrue(sms.isFinishing());
        shadowOf(find).receiveResult(toSms.intent, Activity.RESULT_OK, shadowOf(sms).getResultIntent());
        assertTrue(find.isFinishing());
        // The -1 default makes a missing statusCode extra fail the check instead of passing by
        // chance.
        assertEquals(0, shadowOf(find).getResultIntent().getIntExtra("statusCode", -1));
    }
}
