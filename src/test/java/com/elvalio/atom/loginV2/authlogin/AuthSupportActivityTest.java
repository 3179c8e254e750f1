/*
 * Drives AuthSupportActivity under Robolectric, with network replies served by ServerAnswers, to
 * check how a partner auth code becomes a login, a bind-phone page, or a finished page carrying a
 * status code. Set-up installs a partner package and routes indexAuth.do to the per-test
 * authAnswer and userLoginV2.do to a fixed logged-in user, recording each request body in sent.
 * The authResult helper opens the page, delivers an AuthRes as a new intent and drains the main
 * looper so the requests and their replies complete before the assertions. status reads the
 * finished page's result code and statusCode extra. tearDown removes the HTTP interceptor and
 * clears the cached login so one test's user does not leak into the next.
 */
package com.elvalio.atom.loginV2.authlogin;

import static com.elvalio.atom.uc.UcTestKit.loginOk;
import static com.elvalio.atom.uc.UcTestKit.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.dataholder.LoginDao;
import com.elvalio.atom.uc.page.auth.AuthRes;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponseData;
import com.elvalio.atom.uc.page.login.request.AuthLoginRequest;
import com.elvalio.atom.uc.page.login.request.UserLoginRequest;
import com.elvalio.atom.uc.page.support.bindphone.BindPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.ServerAnswers;
import ctrip.backend.StandInEnvironment;

/**
 * Partner-app login (the RN "UserV2.authLogin" page): the partner app's auth code is sent to the
 * server, whose answer logs the user in, asks to bind a phone, or ends the page with its status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthSupportActivityTest {
    /**
     * Request bodies in the order they were sent: index 0 is the auth request, and index 1 is the
     * follow-up login when there is one.
     */
    private final List<Object> sent = new ArrayList<>();
    /**
     * What indexAuth.do returns. authResult sets it before the page opens; it is null in the cases
     * where no server call is expected.
     */
    private AccountInfoResponse authAnswer;

    @Before
    public void serverAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        PackageInfo ctrip = new PackageInfo();
        ctrip.packageName = "ctrip.android.view";
        // Registers the package with Robolectric's package manager, so lookups of it from the page
        // find it installed.
        shadowOf(app.getPackageManager()).installPackage(ctrip);
        // Routing is by URL suffix. Any other URL gets null from this function, and every request
        // body is appended to sent.
        ServerAnswers.answer(url -> url.endsWith("login/indexAuth.do") ? authAnswer
                : url.endsWith("login/userLoginV2.do") ? loginOk(user("u-auth")) : null, sent);
    }

    @After
    public void tearDown() {
        CTHTTPClient.setInterceptor(null);
        // Clears the user cached by a successful userLoginV2.do so the next test starts logged
        // out.
        UCDataCache.clearInfoForLogout();
    }

    /**
     * Builds an indexAuth.do reply with the given errorCode. Every other field is the same each
     * time, so the code alone picks the page's path: 311 logs in with checkToken and devToken, 411
     * opens bind-phone with verifyMobile, and 313 ends the page.
     */
    private static AccountInfoResponse answer(int code) {
        AccountInfoResponse r = new AccountInfoResponse();
        r.errorCode = code;
        r.errorMsg = "msg " + code;
        r.data = new AccountInfoResponseData();
        r.data.isRegistered = "1";
        r.data.userInfo = user("u-auth");
        r.data.devToken = "dev-auth";
        r.data.verifyMobile = "13900001111";
        r.data.checkItemInfo = new CheckItemsInfo();
        r.data.checkItemInfo.checkToken = "check-1";
        return r;
    }

    /** Opens the page as the RN plugin does, for the given partner. */
    private static ActivityController<AuthSupportActivity> open(String authType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthSupportActivity.class)
                .putExtra("LoginAuthType", authType);
        // setup() drives the page through to resumed. With a null authType the page is already
        // finishing by the time this returns, as the refusal test shows.
        return Robolectric.buildActivity(AuthSupportActivity.class, intent).setup();
    }

    /** The partner app's answer, brought back to the page as CtripEntryActivity does. */
    private AuthSupportActivity authResult(int errCode, AccountInfoResponse server) {
        authAnswer = server;
        ActivityController<AuthSupportActivity> page = open("CTRIP");
        AuthRes res = new AuthRes();
        res.errCode = errCode;
        res.authCode = "code-1";
        res.channel = "CTRIP";
        // newIntent hands the AuthRes to the page that is already running, in the same way as when
        // the partner app returns.
        page.newIntent(new Intent().putExtra("auth_res", res));
        // Draining the queued main-looper tasks lets the request callbacks and the page's reaction
        // to them run before the page is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return page.get();
    }

    /**
     * Asserts that the page is finishing with the expected result code, then returns its
     * statusCode extra, or -1 when the extra is absent.
     */
    private static int status(Activity page, int resultCode) {
        assertTrue(page.isFinishing());
        assertEquals(resultCode, shadowOf(page).getResultCode());
        return shadowOf(page).getResultIntent().getIntExtra("statusCode", -1);
    }

    @Test
    public void theAuthCodeLogsInARegisteredUserOrAsksToBindAPhone() {
        // With 311, two requests go out: the auth code and channel to indexAuth.do, then a
        // userLoginV2.do carrying the checkToken and devToken taken from the 311 answer.
        AuthSupportActivity page = authResult(AuthRes.CODE_SUCCESS, answer(311));
        AuthLoginRequest auth = (AuthLoginRequest) sent.get(0);
        assertEquals("code-1", auth.authCode);
        assertEquals("CTRIP", auth.authChannel);
        UserLoginRequest login = (UserLoginRequest) sent.get(1);
        assertEquals("check-1", login.checkToken);
        assertEquals("dev-auth", login.devToken);
        assertEquals("u-auth", UCDataCache.getUserInfo().platOpenId);
        // The same user was already known, so the page answers its caller with the user (status 0).
        assertEquals(0, status(page, Activity.RESULT_OK));
        assertTrue(shadowOf(page).getResultIntent().getStringExtra("userInfo").contains("u-auth"));

        // 411: the account has no usable phone; the bind-phone page opens with the server's number.
        sent.clear();
        AuthSupportActivity bind = authResult(AuthRes.CODE_SUCCESS, answer(411));
        // The next activity started for result is the bind-phone page. It is opened under request
        // code 1024, and the server's verifyMobile travels in the LoginDao extra.
        ShadowActivity.IntentForResult next = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(BindPhoneActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1024, next.requestCode);
        assertEquals("13900001111", ((LoginDao) next.intent.getSerializableExtra("key_bundle_data_holder")).phone);
        // Only the auth request was sent, because a 411 does not go on to userLoginV2.do. The page
        // stays open while it waits for bind-phone.
        assertEquals(1, sent.size());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void noPartnerACancelledOrFailedAuthOrARefusalEndThePageWithTheirStatus() {
        // Traced statuses: no partner type and a cancelled auth both end cancelled with 1, a
        // failed auth ends OK with 2, and a server refusal passes its errorCode 313 through as the
        // status. Only the 313 case reached the server, so sent holds one request.
        assertEquals(1, status(open(null).get(), Activity.RESULT_CANCELED));
        assertEquals(1, status(authResult(AuthRes.CODE_CANCEL, null), Activity.RESULT_CANCELED));
        assertEquals(2, status(authResult(AuthRes.CODE_FAIL, null), Activity.RESULT_OK));
        assertEquals(313, status(authResult(AuthRes.CODE_SUCCESS, answer(313)), Activity.RESULT_OK));
        assertEquals(1, sent.size());

        // Back from the partner app with no answer: after a second the page gives up with status 2.
        ActivityController<AuthSupportActivity> waiting = open("CTRIP");
        // Pausing and then resuming imitates leaving for the partner app and coming back without
        // any auth result being delivered.
        waiting.pause().resume();
        assertFalse(waiting.get().isFinishing());
        // Advancing 1100 ms of looper time passes the page's wait, so its give-up task runs and
        // finishes the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(2, status(waiting.get(), Activity.RESULT_OK));
    }
}
