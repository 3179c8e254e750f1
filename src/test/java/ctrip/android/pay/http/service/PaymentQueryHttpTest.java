package ctrip.android.pay.http.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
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

/** A pay screen asks the cashier gateway for the result of a payment (queryPayResult) over HTTP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentQueryHttpTest {

    private final List<Object> answers = new ArrayList<>();
    private final PayHttpCallback<QueryPayResultResponse> callback = new PayHttpCallback<QueryPayResultResponse>() {
        public void onSucceed(QueryPayResultResponse response) { answers.add(response); }
        public void onFailed(CTHTTPError error) { answers.add(error == null ? "failed" : error); }
    };

    @Before
    public void setUp() throws Exception {
        PaySetUp.gatewayAtStandIn();
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
    }

    @Test
    public void theQueryGoesOutWithThePayHeadAndAnAnswerWithoutAcceptedCodeIsAFailure() throws Exception {
        PaymentCacheBean bean = new PaymentCacheBean();
        bean.orderInfoModel.payOrderCommModel.setPayToken("pt-9");
        bean.errorCode = 7;
        PaymentQueryHttp.INSTANCE.queryPayResult(bean, true, true, callback);
        await();
        // the stand-in's answer has no head code 100000: a business failure (null error)
        assertEquals("failed", answers.get(0));
        assertEquals(0, bean.errorCode);
        assertEquals(-1, bean.mThirdPayResult);

        // the same request through the pay client: what the gateway got, as it echoes it
        answers.clear();
        QueryPayResultRequest body = new QueryPayResultRequest();
        body.payToken = "pt-9";
        PayNetworkClient.INSTANCE.sendRequest(new PayRequest.Builder().serviceCode("queryPayResult").setBodyData(body)
                .responseClass(QueryPayResultResponse.class).build(), callback, null);
        await();
        QueryPayResultResponse response = (QueryPayResultResponse) answers.get(0);
        assertNull(response.head.code);
        JSONObject echo = JSON.parseObject(new String(response.originData, StandardCharsets.UTF_8));
        assertTrue(echo.getString("path"), echo.getString("path").endsWith("/restful/soa2/22888/json/queryPayResult"));
        JSONObject sent = echo.getJSONObject("request");
        assertEquals("pt-9", sent.getString("payToken"));
        assertEquals("android", sent.getJSONObject("requestHead").getString("platform"));
        assertEquals("32", sent.getJSONObject("requestHead").getString("sysCode"));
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
