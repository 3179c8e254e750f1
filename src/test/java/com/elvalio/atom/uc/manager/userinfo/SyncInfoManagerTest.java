/*
 * Runs SyncInfoManager's launch sync against an HTTP interceptor that records every request body
 * in sent and answers only syncUserInfoUrl, with the JSON the test stored in answer. The tests
 * then read the results: tokens left in UCDataCache, activities started on the main looper at set
 * delays, and URLs collected in router.opened. launchSync must store the answer before it sends,
 * because the interceptor parses answer only when the request passes through. reset removes the
 * interceptor, clears the cache and nulls the singleton's mSyncUserInfoResult, so that no earlier
 * sync result carries into the next test.
 */
package com.elvalio.atom.uc.manager.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.atom.home.fragment.PrivacyUpdateFragment;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.login.LoginRiskDialogFragment;
import com.elvalio.atom.uc.policy.PrivacyAgreementRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.ApiUrls;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.crouter.RecordingSwitchHandler;

/**
 * The launch sync's answer (syncUserInfo.do, sent by AppLaunchManager): tokens the server rejects
 * are dropped and, for the current user, log out with the account-risk dialog; a jump link opens
 * after 250 ms; a privacy update opens its prompt after 1 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncInfoManagerTest {

    /**
     * Bodies in the order the interceptor saw them. launchSync clears the list and expects the
     * sync body at index 0, and the agreement test counts PrivacyAgreementRequest bodies here.
     */
    private final List<Object> sent = new ArrayList<>();
    @Rule
    public final RecordingSwitchHandler router = new RecordingSwitchHandler();
    /** The server's answer to the sync. */
    private String answer;

    @Before
    public void answerTheSyncAndRecordRoutedLinks() throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        // Privacy-agreement bodies are recorded and get no response. Only the sync URL is
        // answered. Every other request returns false, so the interceptor does not handle it.
        CTHTTPClient.setInterceptor((request, callback) -> {
            Object body = request.getBodyData();
            if (body instanceof PrivacyAgreementRequest) {
                sent.add(body);
                return true;
            }
            if (!ApiUrls.syncUserInfoUrl.equals(request.getUrl())) {
                return false;
            }
            sent.add(body);
            CTHTTPResponse<SyncUserInfoResponse> response = new CTHTTPResponse<>();
            response.statusCode = 200;
            // The HTTP status is always 200 here, so an answer counts as not 200 only through the
            // errorCode inside the parsed JSON body.
            response.responseBean = JSON.parseObject(answer, SyncUserInfoResponse.class);
            callback.onResponse(response);
            return true;
        });
        // Lets router.opened collect the URLs the sync asks to open, which the tests read in place
        // of real navigation.
        router.takeOpenUrl();
    }

    @After
    public void reset() throws Exception {
        CTHTTPClient.setInterceptor(null);
        UCDataCache.clearInfoForLogout();
        // getInstance hands back the same object in every test, so its last sync result is reset
        // through reflection.
        Field last = SyncInfoManager.class.getDeclaredField("mSyncUserInfoResult");
        last.setAccessible(true);
        last.set(SyncInfoManager.getInstance(), null);
    }

    /** Sends the launch sync as AppLaunchManager does; returns what was sent. */
    private SyncUserInfoRequest launchSync(String syncAnswer) {
        answer = syncAnswer;
        sent.clear();
        SyncInfoManager.getInstance().syncInfoRequest(SyncInfoManager.APP_LAUNCH);
        // The cast and get(0) succeed only if the interceptor ran inside syncInfoRequest and
        // recorded the sync body first. An empty list throws IndexOutOfBoundsException.
        return (SyncUserInfoRequest) sent.get(0);
    }

    /**
     * Checks a delay to within 50 ms either way. For startedAfter(500), the looper advances 450 ms
     * and nothing may have started yet, then 100 ms more, so the start must fall between 450 and
     * 550 ms.
     */
    private static Intent startedAfter(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis - 50));
        assertNull("not before " + millis + " ms", shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Each call saves a user with its token and makes that user current. After the three calls in
     * the first test, u-sync-a is the current user.
     */
    private static void login(String id, String devToken) {
        UserInfo user = new UserInfo();
        user.platOpenId = id;
        UCDataCache.saveUserInfoAndDevToken(user, devToken);
    }

    @Test
    public void rejectedTokensAreDroppedAndTheCurrentUserIsLoggedOutWithTheRiskDialog() throws Exception {
        login("u-sync-c", "dev-c");
        login("u-sync-b", "dev-b");
        login("u-sync-a", "dev-a");
        // Status 2 (u-sync-b) and status 0 (u-sync-a) are both dropped, and status 1 (u-sync-c)
        // keeps its token, as the asserts below check.
        SyncUserInfoRequest request = launchSync("{\"errorCode\":200,\"data\":{\"tokenInfo\":["
                + "{\"platOpenId\":\"u-sync-b\",\"status\":2},{\"platOpenId\":\"u-sync-c\",\"status\":1},"
                + "{\"platOpenId\":\"u-sync-a\",\"status\":0}]}}");
        // The launch sync carries every saved account's token.
        List<String> tokens = new ArrayList<>(Arrays.asList(request.devTokens.split(",")));
        // The order of tokens inside devTokens is not part of the check, so the list is sorted
        // into natural order first.
        tokens.sort(null);
        assertEquals(Arrays.asList("dev-a", "dev-b", "dev-c"), tokens);

        assertNull(UCDataCache.getDevTokenByUserId("u-sync-b"));
        assertNull(UCDataCache.getDevTokenByUserId("u-sync-a"));
        assertEquals("dev-c", UCDataCache.getDevTokenByUserId("u-sync-c"));
        // u-sync-a was the current user and lost its token, so the cached user info is cleared.
        assertFalse(UCDataCache.getUserInfo().hasPlatOpenId());

        // Only the current user's expired token warns, with the expired-login texts, after 500 ms.
        Intent warning = startedAfter(500);
        assertEquals(TransparentFragmentActivity.class.getName(), warning.getComponent().getClassName());
        assertEquals(LoginRiskDialogFragment.class.getName(), warning.getStringExtra("_fragmentName_key"));
        // Building TransparentFragmentActivity from the intent shows the fragment named in
        // _fragmentName_key. The idle lets its dialog appear before it is read.
        Activity host = Robolectric.buildActivity(TransparentFragmentActivity.class, warning).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(host.getString(R.string.uc_login_status_has_expired_title),
                ((TextView) dialog.findViewById(R.id.atom_uc_dialog_title)).getText().toString());
        assertEquals(host.getString(R.string.uc_login_status_has_expired_msg),
                ((TextView) dialog.findViewById(R.id.atom_uc_dialog_content)).getText().toString());
        // Its one button goes back home.
        Thread.sleep(510); // CFClickListener drops taps within 500 ms of the last one
        dialog.findViewById(R.id.atom_uc_dialog_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UCHomeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());

        // A kicked-out current user keeps the server's message under the generic risk title.
        login("u-sync-a", "dev-a2");
        launchSync("{\"errorCode\":200,\"data\":{\"tokenInfo\":[{\"platOpenId\":\"u-sync-a\",\"status\":2,"
                + "\"msg\":\"您的账号已在其他设备登录\"}]}}");
        Intent kicked = startedAfter(500);
        // When the answer has a msg, the intent carries the generic title plus that msg as the
        // title and content extras.
        assertEquals("账号风险提示", kicked.getStringExtra("title"));
        assertEquals("您的账号已在其他设备登录", kicked.getStringExtra("content"));
    }

    @Test
    public void aJumpOpensUnlessItNeedsALoginAndAPrivacyUpdateAsksForAgreement() throws Exception {
        // reset cleared the cache, so no one is logged in. A jump marked needLogin therefore opens
        // nothing, even after 2 s.
        launchSync("{\"errorCode\":200,\"data\":{\"jumpInfo\":{\"jumpUrl\":\"ctripfinanceaphone://finance/bill\","
                + "\"needLogin\":true}}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(router.opened.isEmpty());

        launchSync("{\"errorCode\":200,\"data\":{\"jumpInfo\":{\"jumpUrl\":\"ctripfinanceaphone://finance/bill\"},"
                + "\"signProtocolTip\":{\"title\":\"隐私政策更新\",\"content\":\"我们更新了隐私政策\","
                + "\"subContent\":\"请阅读《隐私政策》\",\"protocols\":[{\"protocolName\":\"《隐私政策》\","
                + "\"protocolUrl\":\"https://m.appsite.example/privacy\"}]}}}");
        // 260 ms passes the 250 ms jump delay by 10 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(260));
        assertEquals(Arrays.asList("ctripfinanceaphone://finance/bill"), router.opened);

        // Counted from the answer, 260 ms have already passed. The window is 260+690 = 950 ms to
        // 260+790 = 1050 ms, which brackets the 1 s prompt delay.
        Intent prompt = startedAfter(740);
        assertEquals(PrivacyUpdateFragment.class.getName(), prompt.getStringExtra("_fragmentName_key"));
        Activity host = Robolectric.buildActivity(TransparentFragmentActivity.class, prompt).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("隐私政策更新", ((TextView) host.findViewById(R.id.splash_privacy_title)).getText().toString());
        assertEquals("我们更新了隐私政策", ((TextView) host.findViewById(R.id.splash_privacy_text)).getText().toString());

        // Agreeing tells the server and closes the prompt.
        sent.clear();
        Thread.sleep(510); // CFClickListener drops taps within 500 ms of the last one
        host.findViewById(R.id.splash_privacy_btn_agree).performClick();
        // Agreeing must send exactly one body, the PrivacyAgreementRequest that the interceptor's
        // first branch records.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0) instanceof PrivacyAgreementRequest);
        assertTrue(host.isFinishing());

        // An answer that is not 200 is not acted on.
        router.opened.clear();
        // The HTTP status stays 200, so only the errorCode of 500 in the body stops the jump.
        launchSync("{\"errorCode\":500,\"data\":{\"jumpInfo\":{\"jumpUrl\":\"ctripfinanceaphone://finance/bill\"}}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(router.opened.isEmpty());
    }
}
