/*
 * Sends JSON requests through CTHTTPClient to the backend that StandInEnvironment.initNetwork
 * starts for each test, and checks what that server reports back. send posts {"q": path}, waits
 * for the callback and returns the server's JSON answer. One test sets a cookie through
 * CTCookieManager, one installs a readable BaseSign handler, and one gives NqeManger a recording
 * INQE. Handlers that are held statically are reset in finally blocks, so later tests start
 * without them.
 */
package ctrip.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPClientStandInTest;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.nqe.NqeManger;
import ctrip.backend.BackendStandIn;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.cookie.CTCookieManager;
import ctrip.foundation.sign.BaseSign;
import ctrip.wireless.android.nqelib.INQEUpdateHandler;
import ctrip.wireless.android.nqelib.NQEMetrics;
import ctrip.wireless.android.nqelib.api.INQE;

/** Cookies, request signing and network quality, on requests to the stand-in. */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CookieSignQualityTest {

    /**
     * Replaced in setUp before every test; httpBase() is the root that each request URL and cookie
     * is built on.
     */
    private BackendStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
    }

    /**
     * Blocks on Result.await() until the client calls back. It fails the test on any error and
     * returns the decoded response bean, which is the server's echo for the given path.
     */
    private JSONObject send(String path) throws InterruptedException {
        JSONObject body = new JSONObject();
        body.put("q", path);
        CTHTTPClientStandInTest.Result<JSONObject> result = new CTHTTPClientStandInTest.Result<>();
        CTHTTPClient.getInstance().sendRequest(CTHTTPRequest.buildHTTPRequestForJson(standIn.httpBase() + path, body), result);
        result.await();
        // The message is the error's string, so a failed request shows its cause.
        assertNull(String.valueOf(result.error), result.error);
        return result.response.responseBean;
    }

    @Test
    public void theAppsCookieForTheServerGoesWithTheRequest() throws Exception {
        CTCookieManager.setCookie(standIn.httpBase(), "cticket=T-42");

        // The server answers with the Cookie header it received under "cookie".
        assertTrue(send("/app/cookie.do").getString("cookie").contains("cticket=T-42"));
    }

    @Test
    public void theSignatureHeaderSignsTheMd5OfTheBytesTheServerGot() throws Exception {
        // The app's signer is native (SecurityUtil); this one makes the signed text visible.
        BaseSign.setBaseSignHandler(new BaseSign.IBaseSignHandler() {
            public String getToken() {
                return "";
            }

            public String getTokenV2() {
                return "";
            }

            // Returns methodId + ":" + text, so the header holds the signed text in the clear.
            // With methodId "getdata" and a body MD5 of, say, "ab12", the server's payloadSource
            // must read "getdata:ab12". That proves the client signed the MD5 of exactly the bytes
            // the server got.
            public String getSimpleSign(byte[] text, String methodId) {
                return methodId + ":" + new String(text, StandardCharsets.UTF_8);
            }

            public boolean initSign(Context context) {
                return true;
            }

            public int getCrackStatus() {
                return 0;
            }
        });
        try {
            JSONObject answer = send("/app/sign.do");
            assertEquals("getdata:" + answer.getString("bodyMd5"), answer.getString("payloadSource"));
        } finally {
            // Clears the static handler so other tests do not sign with this one.
            BaseSign.setBaseSignHandler(null);
        }
    }

    /** Stands for the native estimator (libnqelib can't load on the JVM); records what it is fed. */
    static class RecordingNqe implements INQE {
        /**
         * A copy-on-write list, because the test thread iterates it while samples may be added
         * from the client's threads.
         */
        final List<NQEMetrics> metrics = new CopyOnWriteArrayList<>();
        /**
         * Stays -1 until updateNetworkReachabilityStatus is called.
         */
        volatile int reachability = -1;

        public void addMetrics(NQEMetrics m) {
            metrics.add(m);
        }

        public void addUpdateHandler(INQEUpdateHandler handler) {
        }

        public void removeUpdateHandler(INQEUpdateHandler handler) {
        }

        public int getCacheNetQuality() {
            return 0;
        }

        public int getCalcNetQuality() {
            return 0;
        }

        public double getHttpRttByWeight() {
            return 0;
        }

        public long getQualityTypeUpdateReason() {
            return 0;
        }

        public double getSuccessRateByWeight() {
            return 0;
        }

        public double getTcpRttByWeight() {
            return 0;
        }

        public void updateConfig(Map<String, Object> config) {
        }

        public void updateNetworkReachabilityStatus(int status) {
            reachability = status;
        }

        public void updateQualityTypeIfNeed() {
        }
    }

    @Test
    public void aFinishedRequestFeedsTheQualityEstimatorAsAnHttpSample() throws Exception {
        RecordingNqe nqe = new RecordingNqe();
        // An empty config map; the recorder receives every metric the manager forwards.
        NqeManger.getInstance().init(new HashMap<String, Object>(), nqe);
        try {
            send("/app/quality.do");
            NQEMetrics sample = null;
            // Polls at most 40 times with 50 ms sleeps, about 2 s in all, and stops as soon as a
            // matching sample is seen.
            for (int i = 0; i < 40 && sample == null; i++) {
                Thread.sleep(50);
                for (NQEMetrics m : nqe.metrics) {
                    // Keeps the last sample that matches; other sources and failed samples leave
                    // the current value in place.
                    sample = m.source == 4 && m.isSuccess == 1 ? m : sample;
                }
            }
            // Source 4 is an HTTP sample; the request succeeded.
            assertTrue("samples: " + nqe.metrics.size(), sample != null);
        } finally {
            // Detaches the recorder so later requests in the JVM do not feed it.
            NqeManger.getInstance().off();
        }
    }
}
