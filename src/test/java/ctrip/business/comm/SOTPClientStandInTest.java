package ctrip.business.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import ctrip.android.network.NetworkConfigManager;
import ctrip.backend.BackendStandIn;
import ctrip.backend.StandInEnvironment;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.cache.CacheConfig;
import ctrip.business.cache.CacheHandler;
import ctrip.business.cache.DefaultMemCachePolicy;
import ctrip.business.ipstrategyv2.IPListManager;
import ctrip.business.ipstrategyv2.IPStrategyDispatcher;
import ctrip.business.sotp.SOTPConnection;
import ctrip.business.sotp.SOTPSpareParts;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.storage.CTKVStorage;

/** SOTP job: request built, sent over the socket the IP strategy picks, answer parsed; heartbeat. */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class SOTPClientStandInTest {

    /**
     * Records the single onResponse call; the fields are volatile because the client may call back
     * on another thread while the test thread polls them.
     */
    static class Result implements SOTPClient.SOTPCallback {
        volatile BusinessResponseEntity response;
        volatile SOTPClient.SOTPError error;
        volatile boolean called;

        public void onResponse(BusinessResponseEntity response, SOTPClient.SOTPError error) {
            this.response = response;
            this.error = error;
            this.called = true;
        }

        /**
         * Polls at most 300 times with 50 ms sleeps, about 15 s, and idles the main looper each
         * round so that anything posted there can run. It returns whether or not the callback
         * came, so callers must still assert on called.
         */
        Result await() throws InterruptedException {
            for (int i = 0; i < 300 && !called; i++) {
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

    /**
     * Wraps a service code and raw JSON text into a request with the Json encoding; the body is
     * passed through as given, even when it is not valid JSON.
     */
    private static BusinessRequestEntity jsonRequest(String serviceCode, String body) {
        CtripBusinessBean bean = new CtripBusinessBean();
        bean.setRealServiceCode(serviceCode);
        bean.setJsonBody(body);
        return BusinessRequestEntity.getInstance(bean, CommEncodingType.Json, CtripBusinessBean.class);
    }

    @Test
    public void aRequestGoesToTheTestServerOfTheIPStrategyAndItsAnswerIsParsed() throws Exception {
        // Outside production the IP strategy takes the test environment's host and port.
        IPStrategyDispatcher.ServerIPStrategy strategy = IPStrategyDispatcher.getDefaultServerIPStrategy();
        // The ServerIPStrategy methods are called with null and zero arguments, so the test
        // environment's host and port must not depend on the task.
        assertEquals(standIn.sotpHost(), strategy.getIPForTask(null, null));
        assertEquals(standIn.sotpPort(), strategy.getPortForTask(null, 0, 0));

        Result result = new Result();
        SOTPClient.getInstance().sendSOTPRequest(jsonRequest("32000101", "{\"cityId\":2}"), result);
        result.await();

        assertTrue("no callback", result.called);
        assertNull(String.valueOf(result.error), result.error);
        // A response state of "0" is the success case; the error test below expects "1".
        assertEquals("0", result.response.getResponseState());
        JSONObject answer = JSON.parseObject(result.response.getResponseBean().getJsonBody());
        assertEquals(2, answer.getIntValue("cityId"));
        assertEquals("32000101", answer.getString("serviceCode"));
    }

    @Test
    public void aServerErrorReachesTheCallbackAsAnErrorWithTheServersText() throws Exception {
        Result result = new Result();
        SOTPClient.getInstance().sendSOTPRequest(jsonRequest("32000102", "not json"), result);
        result.await();

        assertTrue("no callback", result.called);
        assertNotNull(result.error);
        assertEquals(10001, result.error.errorCode);
        assertEquals("body of 32000102 is not JSON", result.error.errorInfo);
        assertEquals("1", result.response.getResponseState());
    }

    @Test
    public void aCookieTheServerSetsInTheResponseHeadGoesWithTheNextRequest() throws Exception {
        Result first = new Result();
        SOTPClient.getInstance().sendSOTPRequest(jsonRequest("32000201", "{}"), first);
        // The first request must finish before the second is sent; otherwise the value the server
        // sets would not yet be stored to go with the next request.
        assertNull(String.valueOf(first.await().error), first.error);
        Result second = new Result();
        SOTPClient.getInstance().sendSOTPRequest(jsonRequest("32000202", "{}"), second);
        assertNull(String.valueOf(second.await().error), second.error);

        // The stand-in sets "sotp-last-service" to the service it answered.
        JSONObject head = JSON.parseObject(second.response.getResponseBean().getJsonBody()).getJSONObject("extensions");
        // The second answer names the first service, which shows that the value set by the first
        // response reached the second request.
        assertEquals("32000201", head.getString("sotp-last-service"));
    }

    @Test
    public void aTemporaryServerIsConnectedOnlyOnceItAnswersTheHeartbeat() throws Exception {
        // The app's own switches: heartbeat check of temporary IPs on, no idle wait between beats.
        CTKVStorage.getInstance().setBoolean("SOTPStorageManager", "temporaryIpHeatBeat", true);
        CTKVStorage.getInstance().setLong("SOTPStorageManager", "heartbeatInterval", 0);
        // The current provider is saved before it is replaced so that the finally block can put it
        // back for later tests.
        CommConfig.SOTPSwitchProvider before = CommConfig.getInstance().getSOTPSwitchProvider();
        CommConfig.getInstance().setSOTPSwitchProvider(new NetworkConfigManager.DefaultSOTPSwitchProvider());
        IPListManager.getInstance().updateTemporaryIpSet(Collections.singleton(standIn.sotpHost()));
        SOTPConnection connection = null;
        // The counter is read before the connection is built, so the later assertion checks only
        // the beats this connection caused.
        int beatsBefore = standIn.heartbeatsAnswered();
        try {
            connection = new SOTPConnection("heartbeat-test", null, new SOTPSpareParts(),
                    IPStrategyDispatcher.getDefaultServerIPStrategy(), null);
            boolean connected = false;
            // Waits up to 200 times 50 ms, about 10 s, for the status to reach CONNECTED.
            for (int i = 0; i < 200 && !connected; i++) {
                Thread.sleep(50);
                connected = connection.getConnectionStatus() == SOTPConnection.ConnectionStatus.CONNECTED;
            }
            assertTrue("status " + connection.getConnectionStatus(), connected);
            assertTrue(standIn.heartbeatsAnswered() > beatsBefore);
        } finally {
            // Stops the heartbeat timer, recycles the connection, and clears the temporary IPs,
            // the stored switches and the provider, so that no later test inherits them.
            if (connection != null) {
                connection.stopHeatBeatTimer();
                connection.recycle();
            }
            IPListManager.getInstance().updateTemporaryIpSet(Collections.<String>emptySet());
            CTKVStorage.getInstance().remove("SOTPStorageManager", "temporaryIpHeatBeat");
            CTKVStorage.getInstance().remove("SOTPStorageManager", "heartbeatInterval");
            CommConfig.getInstance().setSOTPSwitchProvider(before);
        }
    }

    @Test
    public void aCachedResponseIsReadBackWithItsTripTraceIdAndRawJson() {
        BusinessRequestEntity request = jsonRequest("13012345", "{}");
        // The entry is keyed "sotp-cache-trace" with a 60000 ms period; the read below uses the
        // same key.
        request.setCacheConfig(new CacheConfig("sotp-cache-trace", true, 60000L));
        BusinessResponseEntity response = BusinessResponseEntity.getInstance();
        response.setTripTraceId("trip-trace-1");
        response.responseJsonString = "{\"ResponseStatus\":{\"Ack\":\"Success\"}}";

        CacheHandler cache = new CacheHandler(new DefaultMemCachePolicy(4));
        cache.saveCache(null, request, response);
        // Reading back by key must mark the entry as from cache and keep both the trip trace id
        // and the raw JSON string as they were saved.
        BusinessResponseEntity cached = cache.getCacheFromKey("sotp-cache-trace");

        assertNotNull(cached);
        assertTrue(cached.isFromCache());
        assertEquals("trip-trace-1", cached.getTripTraceId());
        assertEquals("{\"ResponseStatus\":{\"Ack\":\"Success\"}}", cached.responseJsonString);
    }
}
