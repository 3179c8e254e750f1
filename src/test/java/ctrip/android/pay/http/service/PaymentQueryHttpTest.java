/*
 * Drives the payment-result query over HTTP twice: once against the gateway that
 * PaySetUp.gatewayAtStandIn configures, and once against an unreachable address. Both tests share
 * one callback that appends the response or the error to answers. await polls the main looper
 * until exactly one answer is there. The first test checks how queryPayResult writes an unpaid
 * answer into the cache bean. The second sends a raw PayRequest to a closed local port and checks
 * the weak-network message.
 */
package ctrip.android.pay.http.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.foundation.http.PayHttpCallback;
import ctrip.android.pay.foundation.http.PayNetworkClient;
import ctrip.android.pay.foundation.http.PayRequest;
import ctrip.android.pay.http.model.QueryPayResultRequest;
import ctrip.android.pay.http.model.QueryPayResultResponse;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

/**
 * A pay screen asks the cashier gateway (the pay server stand-in) for the result of a payment
 * (queryPayResult) over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentQueryHttpTest {

    private final List<Object> answers = new ArrayList<>();
    /**
     * onFailed records the string "failed" for a null error, which keeps a business failure apart
     * from a transport error in the assertions.
     */
    private final PayHttpCallback<QueryPayResultResponse> callback = new PayHttpCallback<QueryPayResultResponse>() {
        public void onSucceed(QueryPayResultResponse response) { answers.add(response); }
        public void onFailed(CTHTTPError error) { answers.add(error == null ? "failed" : error); }
    };

    @Before
    public void setUp() throws Exception {
        PaySetUp.gatewayAtStandIn();
    }

    private void await() throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s, idling the main looper each round so
        // callbacks posted there run; any count other than one afterwards fails, including a
        // second callback.
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
    }

    @Test
    public void thePayServerAnswersUnpaidWhichIsAFailedThirdPartyResult() throws Exception {
        PaymentCacheBean bean = new PaymentCacheBean();
        bean.orderInfoModel.payOrderCommModel.setPayToken("pt-9");
        // Starts at 7 rather than 1, so the later check proves queryPayResult overwrote errorCode.
        bean.errorCode = 7;
        PaymentQueryHttp.INSTANCE.queryPayResult(bean, true, true, callback);
        await();
        // not paid (1): a business failure (null error), and the third-party pay is marked failed
        assertEquals("failed", answers.get(0));
        assertEquals(1, bean.errorCode);
        assertEquals(1, bean.mThirdPayResult);
    }

    @Test
    public void anUnreachableGatewayIsReportedAsAWeakNetwork() throws Exception {
        QueryPayResultRequest body = new QueryPayResultRequest();
        PayNetworkClient.INSTANCE.sendRequest(new PayRequest.Builder().serviceCode("queryPayResult").setBodyData(body)
                .responseClass(QueryPayResultResponse.class)
                .urlGenerator(code -> "http://127.0.0.1:1/restful/soa2/22888/json/" + code).build(), callback, null);
        await();
        CTHTTPError<?> error = (CTHTTPError<?>) answers.get(0);
        assertNotNull(error.exception);
        assertTrue(error.exception.getMessage(), error.exception.getMessage().startsWith("网络不给力，请重试("));
    }
}
