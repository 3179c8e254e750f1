/*
 * Tests the RN bridge call UserV2.calteRel with the real plugin registered and a plain Activity
 * acting as the RN host. The interceptor answers only recoverPwd bodies, replying at once with
 * whatever the answer field holds when the request arrives. Each case opens the page through
 * calteRel. It then either delivers a partner reply through the entry page and newIntent, or
 * simulates the user's return with pause and resume. The RN callback fires only once the finished
 * page's result has been forwarded by hand for request code 28. The saved app id and the cached
 * user are put back after every test.
 */
package com.elvalio.atom.uc.page.spwd.retrieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elvalio.atom.loginV2.crn.plugin.CRNUserPluginV2;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.auth.CtripEntryActivity;
import com.elvalio.atom.uc.page.spwd.retrieve.model.AuthRecoverPwdRequest;
import com.elvalio.atom.uc.page.spwd.retrieve.model.AuthRecoverPwdResponse;
import com.elvalio.atom.uc.page.spwd.retrieve.model.AuthRecoverPwdResponseData;
import com.facebook.react.bridge.ReadableMap;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.auth.CtripAuthHelper;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.oauth.model.auth.SendAuthResponse;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.backend.StandInEnvironment;
import ctrip.base.component.CtripActivityResultManager;
import ctrip.crn.utils.ReactNativeJson;

/**
 * Finding the password through a partner app, asked for by RN's UserV2.calteRel: the page starts
 * the partner's authorisation, sends the code it returns (with the account's devToken) to
 * recoverPwd and hands the server's checkToken back to the RN page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalteRelSupportActivityTest {

    /**
     * The argument arrays of each RN callback call. calteRel clears the list before every call so
     * that reply can demand exactly one entry.
     */
    private final List<Object[]> replies = new ArrayList<>();
    /**
     * recoverPwd request bodies caught by the interceptor, in send order. It stays empty when the
     * page ends without asking the server.
     */
    private final List<AuthRecoverPwdRequest> sent = new ArrayList<>();
    /** The server's answer to recoverPwd. */
    private AuthRecoverPwdResponse answer;
    /**
     * A plain host Activity whose started activities and forwarded results carry the whole flow in
     * place of a real RN page.
     */
    private Activity rnPage;
    /**
     * Read before each test and written back in reset, so an app id saved during one test does not
     * reach the next.
     */
    private String savedAppId;

    @Before
    public void registerThePluginAsTheBusDoes() throws Exception {
        savedAppId = CtripAuthHelper.getSavedAppId();
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        CRNPluginManager.get().registFunctions(Collections.singletonList(new CRNUserPluginV2()));
        rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo user = new UserInfo();
        // The cached user's platOpenId is what calteRel compares against the call's platOpenId.
        // Its devToken, dev-calte, is expected in the recoverPwd request.
        user.platOpenId = "u-calte";
        UCDataCache.saveUserInfoAndDevToken(user, "dev-calte");
        // Any body that is not a recoverPwd request gets false and is not answered here. A
        // recoverPwd request is answered synchronously from the answer field, so answer must be
        // set before the partner replies.
        CTHTTPClient.setInterceptor((request, callback) -> {
            if (!(request.getBodyData() instanceof AuthRecoverPwdRequest)) {
                return false;
            }
            sent.add((AuthRecoverPwdRequest) request.getBodyData());
            CTHTTPResponse<Object> response = new CTHTTPResponse<>();
            response.statusCode = 200;
            response.responseBean = answer;
            callback.onResponse(response);
            return true;
        });
    }

    @After
    public void reset() {
        CTHTTPClient.setInterceptor(null);
        CtripAuthHelper.setSavedAppId(savedAppId);
        UCDataCache.clearInfoForLogout();
    }

    /** Calls UserV2.calteRel and runs the page it opens for request code 28. */
    private ActivityController<CalteRelSupportActivity> calteRel(String authType) {
        // Cleared first so that the size check in reply counts only this call's answer.
        replies.clear();
        CRNPluginManager.get().invokeCallback(rnPage, "UserV2", "calteRel", ReactNativeJson.convertJsonToMap(
                "{\"authType\":\"" + authType + "\",\"platOpenId\":\"u-calte\"}"), args -> replies.add(args), false);
        ShadowActivity.IntentForResult next = shadowOf(rnPage).getNextStartedActivityForResult();
        assertEquals(CalteRelSupportActivity.class.getName(), next.intent.getComponent().getClassName());
        // 28 is also the request code that reply forwards to the result manager, and the two must
        // match for the RN callback to fire.
        assertEquals(28, next.requestCode);
        // setup() brings the page to resumed, where it stays open waiting for the partner's reply.
        return Robolectric.buildActivity(CalteRelSupportActivity.class, next.intent).setup();
    }

    /** The partner app answers through the entry page, which sends the result back to the open page. */
    private static void partnerAnswers(ActivityController<CalteRelSupportActivity> page, int errCode, String code) {
        CtripEntryActivity entry = Robolectric.buildActivity(CtripEntryActivity.class).setup().get();
        SendAuthResponse resp = new SendAuthResponse();
        resp.errCode = errCode;
        resp.code = code;
        // The scene and channel in extJson are what the entry page routes on. The assertion below
        // checks that the routed intent targets the calteRel page.
        resp.extJson = "{\"scene\":\"CalteRel\",\"channel\":\"CTRIP\"}";
        entry.onResponse(resp);
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(CalteRelSupportActivity.class.getName(), back.getComponent().getClassName());
        // The routed intent is delivered to the page that is already running, not to a new one,
        // and idle() then runs the network reply and its handling.
        page.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the RN page hears once the closed page's result reaches its host. */
    private ReadableMap reply(Activity page) {
        // Both the page being finished and the RN side still being silent are required: the
        // callback must wait until the result is forwarded.
        assertTrue(page.isFinishing());
        assertTrue(replies.isEmpty());
        // Done by hand because no real host forwards results here. The result code and intent come
        // straight from the finished page.
        CtripActivityResultManager.getInstance().onActivityResult(rnPage, 28,
                shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(1, replies.size());
        return (ReadableMap) replies.get(0)[0];
    }

    private static AuthRecoverPwdResponse answer(int errorCode, String checkToken) {
        AuthRecoverPwdResponse r = new AuthRecoverPwdResponse();
        r.errorCode = errorCode;
        // The message that the page shows as a toast when it refuses, as the second case of the
        // first test checks.
        r.errorMsg = "授权账号未绑定";
        r.data = new AuthRecoverPwdResponseData();
        r.data.checkItemInfo = new CheckItemsInfo();
        r.data.checkItemInfo.checkToken = checkToken;
        return r;
    }

    @Test
    public void thePartnersCodeIsExchangedForACheckTokenHandedBackToRN() {
        ActivityController<CalteRelSupportActivity> page = calteRel("CTRIP");
        assertFalse(page.get().isFinishing());
        // With 311 the page reports statusCode 0 and hands back the token. The 500 in the next
        // case makes it report 2 instead.
        answer = answer(311, "ck-1");
        partnerAnswers(page, 0, "code-1");
        AuthRecoverPwdRequest request = sent.get(0);
        assertEquals("CTRIP", request.authChannel);
        assertEquals("code-1", request.authCode);
        assertEquals("dev-calte", request.devToken);
        ReadableMap ok = reply(page.get());
        assertEquals(0, ok.getInt("statusCode"));
        assertEquals("ck-1", ok.getString("checkToken"));

        // A refused code fails (2) with the server's message.
        page = calteRel("CTRIP");
        answer = answer(500, null);
        partnerAnswers(page, 0, "code-2");
        assertTrue(ShadowToast.showedToast("授权账号未绑定"));
        assertEquals(2, reply(page.get()).getInt("statusCode"));
    }

    @Test
    public void anAnswerArrivingAfterTheUserIsBackIsNotLaterTurnedIntoAFailure() {
        // The user switches to the partner app and is back before its answer arrives: the answer
        // must cancel the 300 ms failure that the return scheduled.
        ActivityController<CalteRelSupportActivity> page = calteRel("CTRIP");
        answer = answer(311, "ck-1");
        // pause().resume() is the user coming back from the partner app before its reply. Idling
        // 400 ms after the reply goes past the 300 ms timer, so a failure that had not been
        // cancelled would show up.
        page.pause().resume();
        partnerAnswers(page, 0, "code-1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ReadableMap ok = reply(page.get());
        assertEquals(0, ok.getInt("statusCode"));
        assertEquals("ck-1", ok.getString("checkToken"));
        assertFalse(ShadowToast.showedToast(page.get().getString(R.string.atom_uc_account_auth_fail)));
    }

    @Test
    public void aCancelledOrMissingAuthorisationEndsWithoutAskingTheServer() {
        ActivityController<CalteRelSupportActivity> page = calteRel("CTRIP");
        // errCode -2 with a null code ends the page at once, and no recoverPwd request is sent.
        partnerAnswers(page, -2, null);
        assertEquals("操作取消", reply(page.get()).getString("errorDesc"));

        // Back from the partner app with no answer: after 300 ms it counts as failed.
        page = calteRel("CTRIP");
        page.pause().resume();
        // Idling 200 ms and then 150 ms more brackets the 300 ms delay: at 200 ms the page is
        // still open, and by 350 ms it has failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(page.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(page.get().getString(R.string.atom_uc_account_auth_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(2, reply(page.get()).getInt("statusCode"));
        // Neither the cancelled reply nor the timeout ever reached the server.
        assertTrue(sent.isEmpty());

        // An account not saved on this device is refused at once.
        replies.clear();
        // No page is opened: u-nobody does not match the cached user, and the refusal arrives
        // synchronously without any result being forwarded.
        CRNPluginManager.get().invokeCallback(rnPage, "UserV2", "calteRel", ReactNativeJson.convertJsonToMap(
                "{\"authType\":\"CTRIP\",\"platOpenId\":\"u-nobody\"}"), args -> replies.add(args), false);
        assertEquals("用户不存在", ((ReadableMap) replies.get(0)[0]).getString("errorDesc"));
    }
}
