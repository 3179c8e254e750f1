/*
 * Tests the pcenter/verifyvcode link and the half-screen SMS page it opens. @Before registers the
 * pcenter host and installs an interceptor that picks its answer by body type. A SendVCodeRequest
 * gets a 200 answer with rsa token "rsa-token-1", and a VerifyVCodeAndMatchRequest gets whatever
 * verifyAnswer holds; both bodies go into sent in arrival order. link() opens the scheme page and
 * returns the intent it started for request code 777, which tests build as a
 * TransparentFragmentActivity and drive through its keys. reset() clears the interceptor, restores
 * the saved scheme and nulls TalneLioManager.changeQuickRedirect.
 */
package com.elvalio.atom.uc.page.support.smshalf;

import static com.elvalio.atom.uc.UcTestKit.dispatchLinks;
import static com.elvalio.atom.uc.UcTestKit.findKey;
import static com.elvalio.atom.uc.UcTestKit.logged;
import static com.elvalio.atom.uc.UcTestKit.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.common.views.input.InputView;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponseData;
import com.elvalio.atom.uc.page.support.sms.SMSVCodeVerifyActivity;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeRequest;
import com.elvalio.atom.uc.page.support.sms.model.SendVCodeResponse;
import com.elvalio.atom.uc.page.support.sms.model.VerifyVCodeAndMatchRequest;
import com.elvalio.atom.uc.scheme.SchemeControl;
import com.elvalio.atom.uc.scheme.SchemeControlTest;
import com.elvalio.atom.uc.utils.EncryptionUtils;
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

import java.util.ArrayList;
import java.util.List;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.common.ConfigConstantsHolder;

/**
 * The SMS-code check that H5 and RN pages ask for with the pcenter/verifyvcode link: type=half opens
 * the half-screen page, which sends the code to the given number at once, takes the code from its
 * number keyboard, has the server check it and hands the server's vcodeToken back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SMSVCodeVerifyHalfFragmentTest {

    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();
    /**
     * Bodies in arrival order: the send first, then each verify; tests clear it before building
     * the host, so index 0 is the half page's own send.
     */
    private final List<Object> sent = new ArrayList<>();
    /** The server's answer to the next code check. */
    private AccountInfoResponse verifyAnswer;
    private String appScheme;

    @Before
    public void initDispatcherAsAppInitHelperDoes() throws Exception {
        appScheme = ConfigConstantsHolder.APP_SCHEME;
        // Registers the pcenter host, with SchemeControlTest.Splash as the activity class passed
        // to the dispatcher.
        dispatchLinks(dispatcher, SchemeControlTest.Splash.class, "pcenter");
        // The app's server, reached through the HTTP client's interceptor hook.
        CTHTTPClient.setInterceptor((request, callback) -> {
            Object body = request.getBodyData();
            Object bean;
            // Matched by body class rather than URL, so the same answers serve whatever path the
            // page posts to.
            if (body instanceof SendVCodeRequest) {
                SendVCodeResponse r = new SendVCodeResponse();
                r.errorCode = 200;
                r.data = new SendVCodeResponse.Data();
                r.data.rsaToken = "rsa-token-1";
                bean = r;
            } else if (body instanceof VerifyVCodeAndMatchRequest) {
                bean = verifyAnswer;
            } else {
                // Other bodies are declined and not recorded.
                return false;
            }
            sent.add(body);
            CTHTTPResponse<Object> response = new CTHTTPResponse<>();
            response.statusCode = 200;
            response.responseBean = bean;
            callback.onResponse(response);
            return true;
        });
    }

    @After
    public void reset() {
        CTHTTPClient.setInterceptor(null);
        ConfigConstantsHolder.APP_SCHEME = appScheme;
        trace.TalneLioManager.changeQuickRedirect = null;
    }

    /** Sends the link; returns what the scheme page starts for its result. */
    private static Intent link(String query) {
        // Opens the link under the ctripfinanceaphone scheme; 777 is the request code the scheme
        // page starts its target with.
        SchemeControl scheme = SchemeControlTest.open("ctripfinanceaphone://pcenter/verifyvcode?" + query);
        ShadowActivity.IntentForResult next = shadowOf(scheme).getNextStartedActivityForResult();
        assertEquals(777, next.requestCode);
        return next.intent;
    }

    /**
     * Builds a verify answer with the given code and token and a fixed error message; the refusal
     * uses 500 and no token.
     */
    private static AccountInfoResponse answer(int code, String token) {
        AccountInfoResponse r = new AccountInfoResponse();
        r.errorCode = code;
        r.errorMsg = "验证码错误";
        r.data = new AccountInfoResponseData();
        r.data.vcodeToken = token;
        return r;
    }

    @Test
    public void theHalfPageSendsTheCodeAndHandsBackTheTokenOfTheCodeTheServerAccepts() throws Exception {
        // Without type=half the link opens the full-screen page.
        assertEquals(SMSVCodeVerifyActivity.class.getName(),
                link("mobile=13812345678&mobileArea=86").getComponent().getClassName());

        Intent half = link("type=half&mobile=13812345678&mobileArea=86&desc=" + android.net.Uri.encode("请验证您的手机"));
        assertEquals(TransparentFragmentActivity.class.getName(), half.getComponent().getClassName());
        // Cleared so sent holds only what the half page itself sends.
        sent.clear();
        Activity host = Robolectric.buildActivity(TransparentFragmentActivity.class, half).setup().get();
        // Idles so the send made on open has run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        View page = host.getWindow().getDecorView();
        assertEquals("请验证您的手机", ((TextView) page.findViewById(R.id.atom_uc_content_title)).getText().toString());

        // Sent at once, in the plain verification scene; the resend button waits for the countdown.
        SendVCodeRequest send = (SendVCodeRequest) sent.get(0);
        // The number goes out through EncryptionUtils.confusionXOR, with area "86" and scene "0".
        assertEquals(EncryptionUtils.confusionXOR("13812345678"), send.encryptMobile);
        assertEquals("86", send.mobileArea);
        assertEquals("0", send.scene);
        assertFalse(page.findViewById(R.id.atom_uc_btn_get_vcode).isEnabled());

        // Six digits enable "sure"; a code the server refuses keeps the page with its message.
        press(page, 1, 2, 3, 4, 5);
        // -504 is the key the test presses to confirm; it stays disabled at five digits.
        assertFalse(findKey(page, -504).isEnabled());
        press(page, 6);
        assertEquals("123456", ((InputView) page.findViewById(R.id.atom_uc_sms_vcode)).getInput());
        verifyAnswer = answer(500, null);
        // Pressing it sends the verify request, which becomes the second recorded body.
        press(page, -504);
        VerifyVCodeAndMatchRequest check = (VerifyVCodeAndMatchRequest) sent.get(1);
        assertEquals("0", check.scene);
        assertEquals(EncryptionUtils.confusionXOR("13812345678"), check.encryptMobile);
        assertEquals("rsa-token-1", check.rsaToken); // the send answer's token goes with the check
        // The refusal shows errorMsg in a toast and keeps the host open.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());

        // An accepted answer with a token makes the host finish with RESULT_OK, status 0 and that
        // token as "vcodeToken".
        verifyAnswer = answer(200, "vcode-token-1");
        press(page, -504);
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(0, shadowOf(host).getResultIntent().getIntExtra("statusCode", -1));
        assertEquals("vcode-token-1", shadowOf(host).getResultIntent().getStringExtra("vcodeToken"));
    }

    @Test
    public void theHalfPageLogsItsEntryWithTheSceneAndScreen() throws Exception {
        Intent half = link("type=half&mobile=13812345678&mobileArea=86");
        // Registered before the host is built, so the entry logged on open is caught.
        List<JSONObject> entries = logged("SendVCode_Page_Enter");
        Robolectric.buildActivity(TransparentFragmentActivity.class, half).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, entries.size());
        assertEquals("business", entries.get(0).getString("scene")); // a link without a scene
        assertEquals("half", entries.get(0).getString("screen"));
    }

    @Test
    public void withoutAutoSendNothingIsSentUntilAskedAndClosingCancels() throws Exception {
        // With autoSend=1 in the link, the page sends nothing on open and leaves the get-code
        // button enabled.
        Intent half = link("type=half&mobile=13812345678&mobileArea=86&autoSend=1");
        sent.clear();
        Activity host = Robolectric.buildActivity(TransparentFragmentActivity.class, half).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View getCode = host.findViewById(R.id.atom_uc_btn_get_vcode);
        assertTrue(getCode.isEnabled());
        assertTrue(sent.isEmpty());
        Thread.sleep(510); // CFClickListener drops taps within 500 ms of the last one
        // One tap sends exactly one request and disables the button for the countdown.
        getCode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        assertFalse(getCode.isEnabled());

        Thread.sleep(510);
        // Close finishes the host with RESULT_CANCELED and status 1.
        host.findViewById(R.id.atom_uc_iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(host).getResultCode());
        assertEquals(1, shadowOf(host).getResultIntent().getIntExtra("statusCode", -1));

        // Without a number to send to, the page closes at once.
        Activity noPhone = Robolectric.buildActivity(TransparentFragmentActivity.class,
                link("type=half&mobileArea=86")).setup().get();
        // With no mobile in the link the host is finishing right after opening, and sent still
        // holds one body, so nothing new was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(noPhone.isFinishing());
        assertEquals(1, sent.size());
    }
}
