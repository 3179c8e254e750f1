package ctrip.android.httpv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.base.http.CFSimpleHttpRequest;
import com.elvalio.atom.uc.base.http.IServiceMap;
import com.elvalio.atom.uc.base.http.RequestMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import ctrip.backend.BackendStandIn;
import ctrip.backend.StandInEnvironment;

/** HTTP job: a CFBaseHTTPRequest-family body sent by CTHTTPClient to the stand-in, answer to the callback. */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CTHTTPClientStandInTest {

    /** A user-center request as the login pages send it: URL from the environment's server address. */
    public static class ResetPwdRequest extends CFSimpleHttpRequest {
        public String mobile = "13800000000";

        @Override
        public IServiceMap getServiceMap() {
            return RequestMap.LOGIN_RESET_PWD;
        }
    }

    /** Collects the callback; the client posts it to the main looper. */
    public static class Result<M> implements CTHTTPCallback<M> {
        public volatile CTHTTPResponse<M> response;
        public volatile CTHTTPError error;

        public void onResponse(CTHTTPResponse<M> response) {
            this.response = response;
        }

        public void onError(CTHTTPError error) {
            this.error = error;
        }

        public Result<M> await() throws InterruptedException {
            for (int i = 0; i < 200 && response == null && error == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            return this;
        }
    }

    private BackendStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aRequestReachesTheStandInAndItsParsedAnswerReachesTheCallback() throws Exception {
        ResetPwdRequest body = new ResetPwdRequest();
        assertEquals(standIn.httpBase() + "/app/resetLoginPwd.do", body.getUrl());
        CTHTTPRequest<JSONObject> request = CTHTTPRequest.buildHTTPRequest(body.getUrl(), body, JSONObject.class);

        Result<JSONObject> result = new Result<>();
        CTHTTPClient.getInstance().sendRequest(request, result);
        result.await();

        assertNull(String.valueOf(result.error), result.error);
        assertEquals(200, result.response.statusCode);
        JSONObject answer = result.response.responseBean;
        assertEquals("/app/resetLoginPwd.do", answer.getString("path"));
        JSONObject sent = answer.getJSONObject("request");
        assertEquals("13800000000", sent.getString("mobile"));
        // The client adds the common head; fields marked @ParamsIgnore stay out of the body.
        assertNotNull(sent.getJSONObject("head"));
        assertFalse(sent.containsKey("serviceCode"));
        assertFalse(sent.containsKey("needShowLoading"));
    }

    @Test
    public void anErrorStatusReachesTheFailurePathNotTheResponse() throws Exception {
        ResetPwdRequest body = new ResetPwdRequest();
        CTHTTPRequest<JSONObject> request = CTHTTPRequest.buildHTTPRequest(body.getUrl(), body, JSONObject.class)
                .method(CTHTTPRequest.HTTPMethod.GET);

        Result<JSONObject> result = new Result<>();
        CTHTTPClient.getInstance().sendRequest(request, result);
        result.await();

        assertNull(result.response);
        assertNotNull(result.error);
        // The sender hands the HTTP status over as the exception's error code, and the error carries it as its status.
        assertEquals(405, result.error.exception.errorCode);
        assertEquals(405, result.error.statusCode);
    }

    @Test
    public void aRetryThroughTheProxyThatKeepsFailingWith7001EndsInOneError() throws Exception {
        // A SOTP transport whose TCP connection keeps failing (7001); it stops answering after ten sends.
        final AtomicInteger sends = new AtomicInteger();
        ITripNetworkSender failingSotp = new ITripNetworkSender() {
            public boolean checkSupported(CTHTTPClient.RequestDetail requestDetail) {
                return true;
            }

            public String send(CTHTTPClient.RequestDetail requestDetail, InnerHttpCallback callback) {
                if (sends.incrementAndGet() < 10) {
                    callback.onError(new CTHTTPException(CTHTTPException.TCP_CONNECTION_ERROR, "TCP connection failed", null), null);
                }
                return requestDetail.requestTag;
            }

            public void cancel(String requestTag) {
            }
        };
        Field executorField = CTHTTPClient.class.getDeclaredField("executor");
        executorField.setAccessible(true);
        Field sotpField = CTHTTPClientExecutor.class.getDeclaredField("sotpSender");
        sotpField.setAccessible(true);
        Object appSotp = sotpField.get(executorField.get(null));
        CTHTTPClient.getInstance().setDefaultSOTPSender(failingSotp);
        CTHTTPClientExecutor.setNeedProxyRequest(true);
        try {
            // The stand-in answers GET with 405; the retry goes through the proxy (SOTP), which fails with 7001.
            ResetPwdRequest body = new ResetPwdRequest();
            CTHTTPRequest<JSONObject> request = CTHTTPRequest.buildHTTPRequest(body.getUrl(), body, JSONObject.class)
                    .method(CTHTTPRequest.HTTPMethod.GET).disableRetry(false);

            Result<JSONObject> result = new Result<>();
            CTHTTPClient.getInstance().sendRequest(request, result);
            result.await();

            assertNotNull(result.error);
            assertEquals(CTHTTPException.TCP_CONNECTION_ERROR, result.error.exception.errorCode);
            // The default retry config allows one retry: one send through the proxy.
            assertEquals(1, sends.get());
        } finally {
            CTHTTPClientExecutor.setNeedProxyRequest(false);
            CTHTTPClient.getInstance().setDefaultSOTPSender((ITripNetworkSender) appSotp);
        }
    }
}
