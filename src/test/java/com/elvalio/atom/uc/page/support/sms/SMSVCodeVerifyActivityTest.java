package com.elvalio.atom.uc.page.support.sms;

import static com.elvalio.atom.uc.UcTestKit.loginOk;
import static com.elvalio.atom.uc.UcTestKit.press;
import static com.elvalio.atom.uc.UcTestKit.sendOk;
import static com.elvalio.atom.uc.UcTestKit.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.input.InputView;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.page.login.LoginActivity;
import com.elvalio.atom.uc.page.login.MultiAccountActivity;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponseData;
import com.elvalio.atom.uc.page.spwd.ensure.EnsurePasswordActivity;
import com.elvalio.atom.uc.page.spwd.ensure.SetPasswordActivity;
import com.elvalio.atom.uc.page.support.risk.RiskListActivity;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeRequest;
import com.elvalio.atom.uc.page.support.sms.model.VerifyVCodeAndMatchRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
 * SMS-code login: the login page opens the SMS page, which sends the code; the typed code is checked
 * by the server, whose answer logs the user in or leads to the risk list or the account choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SMSVCodeVerifyActivityTest {
    private final List<Object> sent = new ArrayList<>();
    /** The server's answer to the next code check. */
    private AccountInfoResponse verifyAnswer;

    @After
    public void tearDown() {
        CTHTTPClient.setInterceptor(null);
        UCDataCache.clearInfoForLogout();
    }

    /** The app's server, reached through the HTTP client's interceptor hook. */
    private void serverAnswers() {
        ServerAnswers.answer(url -> url.endsWith("/sendVCode.do") ? sendOk()
                : url.endsWith("login/verifyVCodeAndMatchAcc.do") ? verifyAnswer
                : url.endsWith("login/userLoginV2.do") ? loginOk(user("u-sms")) : null, sent);
    }

    private static AccountInfoResponse answer(int code, String registered, CheckItemsInfo checks) {
        AccountInfoResponse r = new AccountInfoResponse();
        r.errorCode = code;
        r.errorMsg = "msg " + code;
        r.data = new AccountInfoResponseData();
        r.data.isRegistered = registered;
        r.data.userInfo = user("u-sms");
        r.data.devToken = "dev-sms";
        r.data.checkItemInfo = checks;
        return r;
    }

    private void type(SMSVCodeVerifyActivity page, AccountInfoResponse answer) {
        verifyAnswer = answer;
        page.getCodeInput().setText("");
        page.getCodeInput().setText("123456");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the phone on the login page and goes on to the SMS page, which sends the code. */
    private static SMSVCodeVerifyActivity smsPageFor(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((InputView) login.findViewById(R.id.atom_uc_login_phone_edit)).getInputEditText().setText(phone);
        ((android.widget.CheckBox) login.findViewById(R.id.atom_uc_login_protocol_check)).setChecked(true);
        Thread.sleep(510); // the page drops taps within 500 ms of the last one
        login.findViewById(R.id.atom_uc_login_btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toSms = shadowOf(login).getNextStartedActivity();

        SMSVCodeVerifyActivity page = Robolectric.buildActivity(SMSVCodeVerifyActivity.class, toSms).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void theCodeRequestCarriesTheTypedNumberToTheServer() throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        List<JSONObject> answers = StandInEnvironment.answersTo("/sendVCode.do");
        smsPageFor("13912345678");
        // The number goes out encoded, and the backend stand-in reads it back.
        JSONObject answer = StandInEnvironment.first(answers);
        assertFalse(answer.getJSONObject("request").getString("encryptMobile").contains("13912345678"));
        assertEquals("13912345678", answer.getJSONObject("decoded").getString("encryptMobile"));
    }

    @Test
    public void aNewUserSetsAPayPasswordThatGoesOnPastItsCheck() throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        serverAnswers();
        SMSVCodeVerifyActivity sms = smsPageFor("13712345678");
        type(sms, answer(311, "0", null)); // not registered: a pay password is set first
        ShadowActivity.IntentForResult toSet = shadowOf(sms).getNextStartedActivityForResult();
        // Not made visible: laid out in a window, the PasswordView resizes itself on every layout pass.
        SetPasswordActivity page = Robolectric.buildActivity(SetPasswordActivity.class, toSet.intent)
                .create().start().postCreate(null).resume().get();
        press(page.getWindow().getDecorView(), 1, 3, 5, 7, 9, 2, -504); // and the keyboard's "sure"
        assertEquals(EnsurePasswordActivity.class.getName(),
                shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theTypedCodeLogsInOrLeadsToTheRiskListOrTheAccountChoice() throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        serverAnswers();
        SMSVCodeVerifyActivity page = smsPageFor("13812345678");
        SendVCodeRequest send = (SendVCodeRequest) sent.get(0);
        assertEquals("2", send.scene); // the login scene
        assertFalse(page.findViewById(R.id.atom_uc_btn_get_vcode).isEnabled()); // counting down

        // A code the server refuses keeps the page; several risk checks open the risk list, several accounts the choice.
        type(page, answer(400, "1", null));
        ShadowActivity shadow = shadowOf(page);
        assertEquals(null, shadow.getNextStartedActivity());
        assertFalse(page.isFinishing());
        CheckItemsInfo checks = new CheckItemsInfo();
        CheckItemsInfo.CheckItem vcode = new CheckItemsInfo.CheckItem();
        vcode.type = CheckItemsInfo.CheckItem.TYPE_VCODE;
        CheckItemsInfo.CheckItem pwd = new CheckItemsInfo.CheckItem();
        pwd.type = CheckItemsInfo.CheckItem.TYPE_PWD;
        checks.checkItems = new ArrayList<>(Arrays.asList(vcode, pwd));
        type(page, answer(355, "1", checks));
        ShadowActivity.IntentForResult risk = shadow.getNextStartedActivityForResult();
        assertEquals(RiskListActivity.class.getName(), risk.intent.getComponent().getClassName());
        assertEquals(30, risk.requestCode);
        AccountInfoResponse several = answer(350, "1", null);
        several.data.userList = new ArrayList<>(Arrays.asList(user("a"), user("b")));
        type(page, several);
        ShadowActivity.IntentForResult choice = shadow.getNextStartedActivityForResult();
        assertEquals(MultiAccountActivity.class.getName(), choice.intent.getComponent().getClassName());
        assertEquals(29, choice.requestCode);

        // A matched, registered account is logged in: the user is stored and handed back to the login page.
        type(page, answer(311, "1", null));
        VerifyVCodeAndMatchRequest verify = (VerifyVCodeAndMatchRequest) sent.get(sent.size() - 2);
        assertEquals("2", verify.scene);
        assertTrue(sent.get(sent.size() - 1) instanceof com.elvalio.atom.uc.page.login.request.UserLoginRequest);
        assertEquals("u-sms", UCDataCache.getUserInfo().platOpenId);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(0, result.getIntExtra("statusCode", -1));
        assertEquals("u-sms", JSON.parseObject(result.getStringExtra("userInfo")).getString("platOpenId"));
    }
}
