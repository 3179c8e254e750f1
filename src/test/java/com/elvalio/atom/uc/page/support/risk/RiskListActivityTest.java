/*
 * Drives the SMS-code login through to the risk list with Robolectric. An interceptor on
 * CTHTTPClient answers the send, verify and login calls. The verify answer carries two check
 * items, so the SMS page starts RiskListActivity for a result, and the test builds that page from
 * the captured intent. Tapping a row and feeding results back through the ShadowActivity shows
 * which link is started and when the login request goes out. The static state the flow touches is
 * saved when the test instance is built and put back in tearDown.
 */
package com.elvalio.atom.uc.page.support.risk;

import static com.elvalio.atom.uc.UcTestKit.dispatchLinks;
import static com.elvalio.atom.uc.UcTestKit.loginOk;
import static com.elvalio.atom.uc.UcTestKit.sendOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.model.cache.TemporaryCache;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.login.MultiAccountActivityTest;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponseData;
import com.elvalio.atom.uc.page.login.request.UserLoginRequest;
import com.elvalio.atom.uc.page.support.sms.SMSVCodeVerifyActivity;
import com.elvalio.base.router.DispatcherPastSplash;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.common.ConfigConstantsHolder;

/**
 * The risk list: when the SMS code login needs several checks, the SMS page lists them; the tapped
 * check runs through the riskcheck link, and its token logs the user in, while a cancel keeps the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RiskListActivityTest {

    /**
     * Makes link dispatching behave as if the splash screen were already passed; dispatchLinks
     * registers the "pcenter" host on it before any page opens a link.
     */
    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();
    /**
     * Read when the test instance is built, before the test body runs, so tearDown can put the
     * static scheme back to this value.
     */
    private final String appScheme = ConfigConstantsHolder.APP_SCHEME;
    /**
     * Set only by the interceptor when the login call arrives, so a null here proves no login
     * request was sent.
     */
    private UserLoginRequest login;
    /**
     * Saved in the same way as the scheme, for tearDown to restore.
     */
    private final String tempProcess = TemporaryCache.getInstance().getTempProcess();

    @After
    public void tearDown() {
        // Each reset below targets static state, so without it the interceptor and a logged-in
        // user from this test would carry into the next test in the same JVM.
        CTHTTPClient.setInterceptor(null);
        UCDataCache.clearInfoForLogout();
        TemporaryCache.getInstance().setTempProcess(tempProcess);
        ConfigConstantsHolder.APP_SCHEME = appScheme;
    }

    /**
     * Builds the verify answer that sends the SMS page to the risk list: error code 355 with a
     * registered user and a check flow holding token "flow-token" and two items. The items are a
     * code check, then a password check, and that order is the row order asserted later.
     */
    private static AccountInfoResponse needsChecks() {
        AccountInfoResponse r = new AccountInfoResponse();
        r.errorCode = 355;
        r.data = new AccountInfoResponseData();
        r.data.isRegistered = "1";
        r.data.userInfo = new UserInfo();
        r.data.userInfo.platOpenId = "u-risk";
        r.data.userInfo.displayName = "Risky";
        r.data.userInfo.regTime = "2020-01-01";
        r.data.devToken = "dev-risk";
        r.data.checkItemInfo = new CheckItemsInfo();
        r.data.checkItemInfo.checkToken = "flow-token";
        // Copied into an ArrayList because Arrays.asList alone gives a fixed-size list.
        r.data.checkItemInfo.checkItems = new ArrayList<>(Arrays.asList(
                new CheckItemsInfo.CheckItem(CheckItemsInfo.CheckItem.TYPE_VCODE, "{}"),
                new CheckItemsInfo.CheckItem(CheckItemsInfo.CheckItem.TYPE_PWD, "{}")));
        return r;
    }

    /** The app's server, reached through the HTTP client's interceptor hook. */
    private void serverAnswers() {
        // Picks the answer by URL suffix. Returning false declines any other request, and
        // returning true after onResponse hands the chosen bean back with status 200.
        CTHTTPClient.setInterceptor((request, callback) -> {
            String url = request.getUrl();
            Object bean;
            if (url.endsWith("/sendVCode.do")) {
                bean = sendOk();
            } else if (url.endsWith("login/verifyVCodeAndMatchAcc.do")) {
                bean = needsChecks();
            } else if (url.endsWith("login/userLoginV2.do")) {
                // Keeps the login body so the test can read the checkToken it carried.
                login = (UserLoginRequest) request.getBodyData();
                // Reuses the same user as the verify answer, so after login the cache can be
                // matched by platOpenId "u-risk".
                UserInfo user = needsChecks().data.userInfo;
                user.bindMobile = "13812345678";
                bean = loginOk(user);
            } else {
                return false;
            }
            CTHTTPResponse<Object> response = new CTHTTPResponse<>();
            response.statusCode = 200;
            response.responseBean = bean;
            callback.onResponse(response);
            return true;
        });
    }

    @Test
    public void theTappedCheckRunsAndItsTokenLogsInWhileACancelKeepsTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        dispatchLinks(dispatcher, Activity.class, "pcenter");
        serverAnswers();
        // The helper opens the SMS page and enters a code; the verify call then gets
        // needsChecks(), so the page starts the risk list for a result.
        SMSVCodeVerifyActivity sms = MultiAccountActivityTest.typeTheLoginCode(app);
        Intent toList = shadowOf(sms).getNextStartedActivityForResult().intent;
        assertEquals(RiskListActivity.class.getName(), toList.getComponent().getClassName());

        // setup() runs create, start and resume, so the rows exist before they are read.
        RiskListActivity page = Robolectric.buildActivity(RiskListActivity.class, toList).setup().get();
        // The description begins with text that includes the display name "Risky" from the verify
        // answer.
        assertTrue(((TextView) page.findViewById(R.id.atom_uc_risk_action_list_desc)).getText().toString()
                .startsWith("正在登录账号 Risky，"));
        LinearLayout list = page.findViewById(R.id.atom_uc_risk_action_list_container);
        // One row per check item, in item order.
        assertEquals(2, list.getChildCount());
        assertEquals("手机号验证", ((TextView) list.getChildAt(0).findViewById(R.id.atom_uc_account_item_title)).getText().toString());
        assertEquals("密码验证", ((TextView) list.getChildAt(1).findViewById(R.id.atom_uc_account_item_title)).getText().toString());

        // The tapped check alone goes to the riskcheck link, with the flow's token.
        ShadowActivity shadow = shadowOf(page);
        // Taps the second row, the password check.
        MultiAccountActivityTest.tap(list.getChildAt(1));
        ShadowActivity.IntentForResult check = shadow.getNextStartedActivityForResult();
        // 51 is the request code the list starts the check with; both results below are delivered
        // against this same intent.
        assertEquals(51, check.requestCode);
        Uri link = check.intent.getData();
        assertTrue(link.toString(), link.toString().contains("://pcenter/riskcheck?"));
        assertEquals("flow-token", link.getQueryParameter("checkToken"));
        // Only the tapped item goes into the link: one entry of type "password", although the flow
        // held two items.
        JSONArray items = JSON.parseArray(link.getQueryParameter("checkItems"));
        assertEquals(1, items.size());
        assertEquals("password", items.getJSONObject(0).getString("type"));

        // A cancelled check keeps the list; a passed one logs in with the check's token.
        shadow.receiveResult(check.intent, Activity.RESULT_CANCELED, new Intent());
        // Idles the main looper so any work posted while the result is handled runs before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        // A cancelled check leaves the list open and sends no login.
        assertEquals(null, login);
        // The list reads statusCode 0 and the checkToken extra, so the login that follows carries
        // "passed-token" rather than "flow-token".
        shadow.receiveResult(check.intent, Activity.RESULT_OK, new Intent().putExtra("statusCode", 0).putExtra("checkToken", "passed-token"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("passed-token", login.checkToken);
        // The login answer lands in UCDataCache, so the cached user is the one from the login
        // answer.
        assertEquals("u-risk", UCDataCache.getUserInfo().platOpenId);
        assertTrue(page.isFinishing());
        // The list then finishes with RESULT_OK and status 0 for the SMS page that opened it.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(0, shadow.getResultIntent().getIntExtra("statusCode", -1));
    }
}
