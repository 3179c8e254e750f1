/*
 * Runs the multi-account login path under Robolectric. serverAnswers installs canned answers keyed
 * by URL suffix, and the requests sent are collected in sent. typeTheLoginCode walks the login
 * page to the SMS page and types a code there. The test then checks four things: the SMS page
 * started the account list, tapping an entry sends a fetch and then a login for that account, the
 * list closes with statusCode 0, and that result is passed back through the SMS page to its own
 * caller. tearDown removes the HTTP interceptor and the cached login.
 */
package com.elvalio.atom.uc.page.login;

import static com.elvalio.atom.uc.UcTestKit.loginOk;
import static com.elvalio.atom.uc.UcTestKit.sendOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.UcTestKit;
import com.elvalio.atom.uc.common.views.input.InputView;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponseData;
import com.elvalio.atom.uc.page.login.request.FetchAccountRequest;
import com.elvalio.atom.uc.page.login.request.UserLoginRequest;
import com.elvalio.atom.uc.page.support.sms.SMSVCodeVerifyActivity;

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
 * The account choice: when the SMS code matches several accounts, the SMS page opens the list; the
 * chosen account is fetched (chooseUser.do), logged in, and the login goes back through the SMS page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiAccountActivityTest {

    /**
     * Filled by ServerAnswers in send order; the test reads only the last two entries, so the
     * fetch must be the second-to-last request and the login the last one.
     */
    private final List<Object> sent = new ArrayList<>();

    @After
    public void tearDown() {
        // Clearing the interceptor and the cached user keeps this test's answers and signed-in
        // state from carrying into the next test.
        CTHTTPClient.setInterceptor(null);
        UCDataCache.clearInfoForLogout();
    }

    /**
     * Derives the display name and mobile token from the id. For example, id b gives name b and
     * mt-b, which the test later matches on the list row and in the fetch request.
     */
    private static UserInfo user(String id) {
        UserInfo u = UcTestKit.user(id);
        u.displayName = "name " + id;
        u.mobileToken = "mt-" + id;
        return u;
    }

    /**
     * One body serves both the code check and the account fetch, told apart only by errorCode. It
     * lists accounts a and b in that order and carries b as the user with devToken dev-b, which
     * the login request is expected to echo.
     */
    private static AccountInfoResponse account(int code) {
        AccountInfoResponse r = new AccountInfoResponse();
        r.errorCode = code;
        r.data = new AccountInfoResponseData();
        r.data.isRegistered = "1";
        r.data.userInfo = user("b");
        r.data.devToken = "dev-b";
        r.data.userList = new ArrayList<>(Arrays.asList(user("a"), user("b")));
        return r;
    }

    /** The app's server, reached through the HTTP client's interceptor hook. */
    private void serverAnswers() {
        // Each endpoint of the flow gets its own answer, the code check with errorCode 350 and the
        // account fetch with 311; any other URL gets null.
        ServerAnswers.answer(url -> url.endsWith("/sendVCode.do") ? sendOk()
                : url.endsWith("login/verifyVCodeAndMatchAcc.do") ? account(350)
                : url.endsWith("login/chooseUser.do") ? account(311)
                : url.endsWith("login/userLoginV2.do") ? loginOk(user("b")) : null, sent);
    }

    public static void tap(View v) throws InterruptedException {
        Thread.sleep(510); // the pages drop taps within 500 ms of the last one
        v.performClick();
        // Running the main looper's queued work lets whatever the click posted happen before the
        // caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for a login code on the login page and types it on the SMS page that opens; returns that page. */
    public static SMSVCodeVerifyActivity typeTheLoginCode(Application app) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((InputView) login.findViewById(R.id.atom_uc_login_phone_edit)).getInputEditText().setText("13812345678");
        ((CheckBox) login.findViewById(R.id.atom_uc_login_protocol_check)).setChecked(true);
        tap(login.findViewById(R.id.atom_uc_login_btn_next));
        // The SMS page is built from the intent the login page started for a result, so it gets
        // the same extras it would in the app.
        SMSVCodeVerifyActivity sms = Robolectric.buildActivity(SMSVCodeVerifyActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Setting the full code is what submits it: no button is tapped before the test expects
        // the account list to have been started.
        sms.getCodeInput().setText("123456");
        shadowOf(Looper.getMainLooper()).idle();
        return sms;
    }

    @Test
    public void theChosenAccountIsFetchedAndLoggedInAndTheLoginGoesBackThroughTheSmsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        serverAnswers();
        SMSVCodeVerifyActivity sms = typeTheLoginCode(app);
        // The list was started for a result, which is why its result intent is fed back to the SMS
        // page with receiveResult further down.
        ShadowActivity.IntentForResult choice = shadowOf(sms).getNextStartedActivityForResult();
        assertEquals(MultiAccountActivity.class.getName(), choice.intent.getComponent().getClassName());

        MultiAccountActivity page = Robolectric.buildActivity(MultiAccountActivity.class, choice.intent).setup().get();
        LinearLayout list = page.findViewById(R.id.atom_uc_multi_account_list);
        // One row per user in userList, in the list's order, so row 0 is a and row 1 is b.
        assertEquals(2, list.getChildCount());
        assertEquals("name a", ((TextView) list.getChildAt(0).findViewById(R.id.atom_uc_account_item_title)).getText().toString());
        assertEquals("name b", ((TextView) list.getChildAt(1).findViewById(R.id.atom_uc_account_item_title)).getText().toString());

        // Tapping row 1 chooses b; the fetch must carry that row's id and mobile token, and the
        // login the devToken from the fetch answer.
        tap(list.getChildAt(1));
        // Read from the end because the SMS step's requests come before these two.
        FetchAccountRequest fetch = (FetchAccountRequest) sent.get(sent.size() - 2);
        assertEquals("b", fetch.platOpenId);
        assertEquals("mt-b", fetch.mobileToken);
        assertTrue(sent.get(sent.size() - 1) instanceof UserLoginRequest);
        assertEquals("dev-b", ((UserLoginRequest) sent.get(sent.size() - 1)).devToken);
        // The cached user shows the login was stored, not only sent.
        assertEquals("b", UCDataCache.getUserInfo().platOpenId);
        assertTrue(page.isFinishing());
        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // statusCode 0 marks success; -1 is only the fallback if the extra is absent.
        assertEquals(0, shadow.getResultIntent().getIntExtra("statusCode", -1));

        // The SMS page passes the login on to its own caller.
        assertFalse(sms.isFinishing());
        // The list's result is handed to the SMS page by hand, using the same intent that started
        // the list so the request is matched.
        shadowOf(sms).receiveResult(choice.intent, Activity.RESULT_OK, shadow.getResultIntent());
        assertTrue(sms.isFinishing());
        assertEquals(0, shadowOf(sms).getResultIntent().getIntExtra("statusCode", -1));
    }
}
