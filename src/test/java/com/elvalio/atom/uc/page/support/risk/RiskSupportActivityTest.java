/*
 * Tests RiskSupportActivity, which takes a RiskSchemeParam from its intent and works through its
 * check items one at a time, starting a scheme page for each known type and waiting for its
 * result. Each test opens the page with open(), finds the started check with nextCheck() and feeds
 * its result with answer(), which idles so the page's next step runs before the asserts. The
 * interceptor set in @Before answers only checkItemResult.do; it records the body in sent and
 * replies with serverCode, so a test sets serverCode before the flow reaches the server.
 */
package com.elvalio.atom.uc.page.support.risk;

import static com.elvalio.atom.uc.UcTestKit.dispatchLinks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.page.support.risk.model.CheckAllRiskItemsTokenResponse;
import com.elvalio.atom.uc.page.support.risk.model.CheckAllRiskRequest;
import com.elvalio.atom.uc.scheme.model.RiskSchemeParam;
import com.elvalio.base.router.DispatcherPastSplash;

import org.junit.After;
import org.junit.Before;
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

/**
 * The risk-check page (opened by the riskcheck scheme): it runs each pending check through its
 * scheme page, then sends the collected tokens to the server and answers with the server's token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RiskSupportActivityTest {
    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();
    /**
     * Null until the final call to checkItemResult.do, so tests use null to prove the flow never
     * reached the server.
     */
    private CheckAllRiskRequest sent;
    /**
     * Read by the interceptor when the call arrives and left at 0 until a test sets it; the first
     * two flows of the cancel test never reach the server, so they don't depend on it.
     */
    private int serverCode;

    @Before
    public void initDispatcherAndServerAsTheAppDoes() throws Exception {
        dispatchLinks(dispatcher, Activity.class, "pcenter");
        CTHTTPClient.setInterceptor((request, callback) -> {
            // Any other URL is declined by returning false.
            if (!request.getUrl().endsWith("/checkItemResult.do")) {
                return false;
            }
            sent = (CheckAllRiskRequest) request.getBodyData();
            CheckAllRiskItemsTokenResponse r = new CheckAllRiskItemsTokenResponse();
            // The error code and message come from serverCode, while the token is always
            // "server-token"; the refusal case shows that a non-200 code yields status 2 and the
            // message instead.
            r.errorCode = serverCode;
            r.errorMsg = "msg " + serverCode;
            r.data = new CheckAllRiskItemsTokenResponse.Data();
            r.data.checkToken = "server-token";
            CTHTTPResponse<Object> response = new CTHTTPResponse<>();
            response.statusCode = 200;
            response.responseBean = r;
            callback.onResponse(response);
            return true;
        });
    }

    @After
    public void tearDown() {
        CTHTTPClient.setInterceptor(null);
    }

    /**
     * Builds the param the riskcheck scheme would carry, one item per given type with a "{}"
     * param, and passes it under "key_bundle_data_holder".
     */
    private static RiskSupportActivity open(String... types) {
        RiskSchemeParam param = new RiskSchemeParam();
        param.checkToken = "flow-token";
        param.sceneCode = "1";
        param.checkItems = new ArrayList<>();
        for (String type : types) {
            param.checkItems.add(new CheckItemsInfo.CheckItem(type, "{}"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RiskSupportActivity.class)
                .putExtra("key_bundle_data_holder", param);
        RiskSupportActivity page = Robolectric.buildActivity(RiskSupportActivity.class, intent).setup().get();
        // Idles so any work the page posted while starting has run and the first check page is
        // already started when the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The check page the risk page opened: its scheme url and request code. */
    private static ShadowActivity.IntentForResult nextCheck(RiskSupportActivity page, String path, int requestCode) {
        // Each call takes the next started-for-result intent, so calls must follow the order in
        // which the page starts checks.
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertTrue(next.intent.getDataString(), next.intent.getDataString().contains("://pcenter/" + path));
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    /**
     * Delivers a result to the page as if the check page had returned it.
     */
    private static void answer(RiskSupportActivity page, ShadowActivity.IntentForResult check, int resultCode, Intent data) {
        shadowOf(page).receiveResult(check.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theChecksRunInTurnThenTheServerTokenIsReturned() {
        // 200 is the code the page takes as acceptance, as the asserts at the end show.
        serverCode = 200;
        // An unknown check type is skipped with an empty token, so the flow goes on.
        RiskSupportActivity page = open("vcode", "someNewCheck", "password");
        // The code check opens "verifyvcode" with request code 53, and its token comes back under
        // "vcodeToken".
        answer(page, nextCheck(page, "verifyvcode", 53), Activity.RESULT_OK,
                new Intent().putExtra("statusCode", 0).putExtra("vcodeToken", "vt"));
        // After the first check nothing is sent yet; "someNewCheck" opens no page, so the next
        // started page is the password check.
        assertEquals(null, sent);
        // The password check opens authuser with scene=4 and request code 57, and its token comes
        // back under "pwdToken".
        answer(page, nextCheck(page, "authuser?scene=4", 57), Activity.RESULT_OK,
                new Intent().putExtra("statusCode", 0).putExtra("pwdToken", "pt"));

        assertEquals("flow-token", sent.checkToken);
        // All three items are sent in their input order, including the skipped one; each item's
        // param is a JSON string holding a "token".
        JSONArray items = JSON.parseArray(sent.checkItems);
        assertEquals(Arrays.asList("vcode", "someNewCheck", "password"),
                Arrays.asList(items.getJSONObject(0).getString("type"), items.getJSONObject(1).getString("type"),
                        items.getJSONObject(2).getString("type")));
        assertEquals("vt", JSON.parseObject(items.getJSONObject(0).getString("param")).getString("token"));
        assertEquals("pt", JSON.parseObject(items.getJSONObject(2).getString("param")).getString("token"));
        // The page finishes with RESULT_OK, status 0 and the server's token rather than the
        // flow's.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(0, shadowOf(page).getResultIntent().getIntExtra("statusCode", -1));
        assertEquals("server-token", shadowOf(page).getResultIntent().getStringExtra("checkToken"));
    }

    @Test
    public void aCancelledCheckOrARefusalEndsTheFlowWithItsStatus() {
        // The user leaves the code check: the flow is cancelled (status 1), nothing is sent.
        RiskSupportActivity cancelled = open("vcode");
        // RESULT_CANCELED with no data ends the flow as cancelled, with status 1.
        answer(cancelled, nextCheck(cancelled, "verifyvcode", 53), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertEquals(1, shadowOf(cancelled).getResultIntent().getIntExtra("statusCode", -1));
        assertEquals(null, sent);

        // A failed password check ends it at once with status 2.
        RiskSupportActivity failed = open("password", "vcode");
        answer(failed, nextCheck(failed, "authuser", 57), Activity.RESULT_OK, new Intent().putExtra("statusCode", 3));
        assertTrue(failed.isFinishing());
        assertEquals(2, shadowOf(failed).getResultIntent().getIntExtra("statusCode", -1));
        // A null here proves no further check page was started.
        assertEquals(null, shadowOf(failed).getNextStartedActivityForResult());

        // The server refuses the tokens: status 2 with its message.
        serverCode = 500;
        RiskSupportActivity refused = open("vcode");
        answer(refused, nextCheck(refused, "verifyvcode", 53), Activity.RESULT_OK,
                new Intent().putExtra("statusCode", 0).putExtra("vcodeToken", "vt"));
        assertTrue(refused.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(refused).getResultCode());
        assertEquals(2, shadowOf(refused).getResultIntent().getIntExtra("statusCode", -1));
        assertEquals("msg 500", shadowOf(refused).getResultIntent().getStringExtra("errorMsg"));
    }
}
