/*
 * Tests SMSVCodeVerifyActivity, the full-screen SMS-code page, in two ways. Most tests start
 * StandInEnvironment's network and drive the flow through UcTestKit helpers such as smsPage,
 * smsCode, signUp and typeCode, reading the sent code back by phone number and checking the cached
 * user. The last test answers the send and verify calls through ServerAnswers instead, which
 * records request bodies in sent and returns verifyAnswer for the verify call. tearDown clears the
 * interceptor and the login cache and sets trace.TalneLioManager.changeQuickRedirect to null, so
 * the next test starts logged out.
 */
package com.elvalio.atom.uc.page.support.sms;

import static com.elvalio.atom.uc.UcTestKit.logged;
import static com.elvalio.atom.uc.UcTestKit.sendOk;
import static com.elvalio.atom.uc.UcTestKit.signUp;
import static com.elvalio.atom.uc.UcTestKit.smsCode;
import static com.elvalio.atom.uc.UcTestKit.smsPage;
import static com.elvalio.atom.uc.UcTestKit.toastText;
import static com.elvalio.atom.uc.UcTestKit.typeCode;
import static com.elvalio.atom.uc.UcTestKit.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.page.login.MultiAccountActivity;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponseData;
import com.elvalio.atom.uc.page.support.risk.RiskListActivity;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeRequest;
import com.elvalio.atom.uc.page.support.sms.model.VerifyVCodeAndMatchRequest;
import com.elvalio.base.util.PrivacyStateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.ServerAnswers;
import ctrip.backend.StandInEnvironment;

/**
 * SMS-code login: the login page opens the SMS page, which has the backend stand-in send the code;
 * the typed code is checked by the stand-in, whose answer signs the user in, has a new user set a
 * password first, or refuses a wrong code. Answers the stand-in never gives (several risk checks,
 * several accounts) are played through the HTTP client's interceptor hook.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SMSVCodeVerifyActivityTest {
    /**
     * Request bodies in the order ServerAnswers records them: index 0 is the send request and the
     * last entry is the latest verify request.
     */
    private final List<Object> sent = new ArrayList<>();
    /** The played server's answer to the next code check. */
    private AccountInfoResponse verifyAnswer;

    @After
    public void tearDown() {
        CTHTTPClient.setInterceptor(null);
        UCDataCache.clearInfoForLogout();
        trace.TalneLioManager.changeQuickRedirect = null;
    }

    /**
     * Builds a verify answer with the given error code, errorMsg "msg <code>", a registered user
     * "u-sms" and the given checks, null for none.
     */
    private static AccountInfoResponse answer(int code, CheckItemsInfo checks) {
        AccountInfoResponse r = new AccountInfoResponse();
        r.errorCode = code;
        r.errorMsg = "msg " + code;
        r.data = new AccountInfoResponseData();
        r.data.isRegistered = "1";
        r.data.userInfo = user("u-sms");
        r.data.devToken = "dev-sms";
        r.data.checkItemInfo = checks;
        return r;
    }

    private void type(SMSVCodeVerifyActivity page, AccountInfoResponse answer) {
        verifyAnswer = answer;
        // Clearing first means each call enters the code starting from an empty field, which the
        // second call in the last test needs because the first left the same six digits in place.
        page.getCodeInput().setText("");
        page.getCodeInput().setText("123456");
        // Idles so the verify answer is handled and the next page is started before the test looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCodeRequestCarriesTheTypedNumberToTheServer() throws Exception {
        // Starts the network so the send and verify calls reach StandInEnvironment.
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        // Collects answers to that path as they arrive; first() reads the earliest, and code 200
        // shows the send was accepted.
        List<JSONObject> answers = StandInEnvironment.answersTo("/sendVCode.do");
        SMSVCodeVerifyActivity page = smsPage("13912345678");
        // The number goes out encoded, and the backend stand-in reads it back.
        assertEquals(200, StandInEnvironment.first(answers).getIntValue("errorCode"));
        assertFalse(page.findViewById(R.id.atom_uc_btn_get_vcode).isEnabled()); // counting down
        // smsCode reads back the code sent to that number, which is a six-digit string.
        assertTrue(smsCode("13912345678").matches("\\d{6}"));
    }

    @Test
    public void thePageLogsItsEntryWithTheSceneAndScreen() throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        PrivacyStateManager.getInstance().setPrivacyAgreed(); // logs are dropped until it is agreed
        // Registered before the page opens, so the entry is caught; exactly one entry shows the
        // page logs its entry once, with scene "login" and screen "full".
        List<JSONObject> entries = logged("SendVCode_Page_Enter");
        smsPage("13512345678");
        assertEquals(1, entries.size());
        assertEquals("login", entries.get(0).getString("scene"));
        assertEquals("full", entries.get(0).getString("screen"));
    }

    @Test
    public void aNewUserSetsAPayPasswordThatGoesOnPastItsCheck() throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        signUp("13712345678", 1, 3, 5, 7, 9, 2); // not registered: a pay password is set first
        // The stand-in keeps it and signs the new user in, whose id and name come from the phone.
        assertEquals("13712345678", UCDataCache.getUserInfo().bindMobile);
        // The display name is the number with its middle four digits masked.
        assertEquals("137****5678", UCDataCache.getUserInfo().displayName);
    }

    @Test
    public void aWrongCodeIsRefusedAndTheSentOneSignsInARegisteredUser() throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        // Signs the account up so it has a password, then logs out, so the SMS login starts logged
        // out while the account stays known.
        signUp("13812345678", 2, 4, 6, 8, 1, 3);
        String id = UCDataCache.getUserInfo().platOpenId;
        LoginHelper.getInstance().toLogout(true);

        SMSVCodeVerifyActivity page = smsPage("13812345678");
        String code = smsCode("13812345678");
        // Chooses a six-digit code that differs from the sent one: "000000", or "000001" when the
        // sent code is "000000".
        typeCode(page, code.equals("000000") ? "000001" : "000000");
        assertEquals("验证码错误，请重新输入", toastText());
        assertFalse(page.isFinishing());
        // After the refusal the page stays open and no valid user is cached.
        assertFalse(UCDataCache.getUserInfo().ifValidate());

        // The sent code passes; the account has a password, so the login goes straight on.
        typeCode(page, code);
        // Runs the loopers until the page is finishing rather than idling once.
        StandInEnvironment.idleUntil(page::isFinishing);
        assertTrue(UCDataCache.getUserInfo().ifValidate());
        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(0, shadow.getResultIntent().getIntExtra("statusCode", -1));
        // The userInfo extra is JSON, and its platOpenId matches the id saved after sign-up.
        assertEquals(id, JSON.parseObject(shadow.getResultIntent().getStringExtra("userInfo")).getString("platOpenId"));
    }

    @Test
    public void severalRiskChecksOpenTheRiskListAndSeveralAccountsTheChoice() throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        // Answers by URL: the send call gets sendOk(), the verify call gets whatever verifyAnswer
        // holds when it arrives, and other URLs get null.
        ServerAnswers.answer(url -> url.endsWith("/sendVCode.do") ? sendOk()
                : url.endsWith("login/verifyVCodeAndMatchAcc.do") ? verifyAnswer : null, sent);
        SMSVCodeVerifyActivity page = smsPage("13612345678");
        SendVCodeRequest send = (SendVCodeRequest) sent.get(0);
        // The login page's send uses scene "2".
        assertEquals("2", send.scene); // the login scene

        CheckItemsInfo checks = new CheckItemsInfo();
        // The items are built with the no-argument constructor, and only their type is set.
        CheckItemsInfo.CheckItem vcode = new CheckItemsInfo.CheckItem();
        vcode.type = CheckItemsInfo.CheckItem.TYPE_VCODE;
        CheckItemsInfo.CheckItem pwd = new CheckItemsInfo.CheckItem();
        pwd.type = CheckItemsInfo.CheckItem.TYPE_PWD;
        checks.checkItems = new ArrayList<>(Arrays.asList(vcode, pwd));
        // Code 355 with two check items makes the page start RiskListActivity with request code
        // 30.
        type(page, answer(355, checks));
        ShadowActivity shadow = shadowOf(page);
        ShadowActivity.IntentForResult risk = shadow.getNextStartedActivityForResult();
        assertEquals(RiskListActivity.class.getName(), risk.intent.getComponent().getClassName());
        assertEquals(30, risk.requestCode);
        // The verify request carries the same scene "2" as the send.
        assertEquals("2", ((VerifyVCodeAndMatchRequest) sent.get(sent.size() - 1)).scene);
        // Code 350 with a two-user list and no checks makes the page start MultiAccountActivity
        // with request code 29 instead.
        AccountInfoResponse several = answer(350, null);
        several.data.userList = new ArrayList<>(Arrays.asList(user("a"), user("b")));
        type(page, several);
        ShadowActivity.IntentForResult choice = shadow.getNextStartedActivityForResult();
        assertEquals(MultiAccountActivity.class.getName(), choice.intent.getComponent().getClassName());
        assertEquals(29, choice.requestCode);
    }
}
