/*
 * Checks CTHTTPClient's response cache and its error path against the server that
 * StandInEnvironment.initNetwork returns. Each request goes through send, which posts a JSON body
 * with cityId 2, attaches an optional CacheConfig and waits on CTHTTPClientStandInTest.Result
 * until a callback arrives. The cache test tells a stored copy from a fresh one by comparing the
 * Timestamp field in ResponseStatus across calls. The failure test aims at a loopback port that
 * was bound and then released.
 */
package ctrip.android.httpv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;

import ctrip.backend.BackendStandIn;
import ctrip.backend.StandInEnvironment;

/** The HTTP client's response cache and its failure path when the server can't be reached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTHTTPCacheTest {

    private BackendStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
    }

    /**
     * A null cache leaves the request without a cache config; await polls the main looper up to
     * 200 times with 50 ms sleeps, so a hung request comes back after about ten seconds with
     * response and error both null.
     */
    private CTHTTPClientStandInTest.Result<JSONObject> send(String url, CTHTTPClient.CacheConfig cache) throws Exception {
        JSONObject body = new JSONObject();
        body.put("cityId", 2);
        CTHTTPRequest<JSONObject> request = CTHTTPRequest.buildHTTPRequestForJson(url, body);
        if (cache != null) {
            request.cacheConfig(cache);
        }
        CTHTTPClientStandInTest.Result<JSONObject> result = new CTHTTPClientStandInTest.Result<>();
        CTHTTPClient.getInstance().sendRequest(request, result);
        return result.await();
    }

    /**
     * The error's text is the assertion message, so a failed call shows its cause; the response is
     * returned only when error is null.
     */
    private CTHTTPResponse<JSONObject> ok(CTHTTPClientStandInTest.Result<JSONObject> result) {
        assertNull(String.valueOf(result.error), result.error);
        return result.response;
    }

    @Test
    public void aCachedAnswerIsServedAgainUntilTheCallerAsksForFreshData() throws Exception {
        String url = standIn.httpBase() + "/app/cityInfo.do";
        // The same config object is passed on the first and second call, so the second can be
        // served from what the first stored.
        CTHTTPClient.CacheConfig cache = new CTHTTPClient.CacheConfig(60_000);
        CTHTTPResponse<JSONObject> first = ok(send(url, cache));
        assertFalse(first.fromCache);
        long served = first.responseBean.getJSONObject("ResponseStatus").getLongValue("Timestamp");
        // The pause lets the clock move on, so an answer the server builds afresh would not be
        // expected to repeat the stored Timestamp.
        Thread.sleep(5);

        CTHTTPResponse<JSONObject> again = ok(send(url, cache));
        assertTrue(again.fromCache);
        assertEquals(served, again.responseBean.getJSONObject("ResponseStatus").getLongValue("Timestamp"));
        assertEquals(2, again.responseBean.getJSONObject("request").getIntValue("cityId"));

        // Same time value as before, but readCache false, so the server is asked even though a
        // stored answer exists.
        CTHTTPClient.CacheConfig fresh = new CTHTTPClient.CacheConfig(60_000);
        fresh.readCache = false;
        assertFalse(ok(send(url, fresh)).fromCache);
        // A request without a cache config always goes to the server.
        assertFalse(ok(send(url, null)).fromCache);
    }

    @Test
    public void aServerThatCannotBeReachedGivesTheCallbackAnError() throws Exception {
        int closedPort;
        // Port 0 lets the system pick a free loopback port; once try-with-resources closes the
        // socket nothing listens there, so the connection fails.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        // Without a cache config no stored answer can hide the failure; the error is expected to
        // carry the underlying exception.
        CTHTTPClientStandInTest.Result<JSONObject> result = send("http://127.0.0.1:" + closedPort + "/app/cityInfo.do", null);
        assertNull(result.response);
        assertNotNull(result.error);
        assertNotNull(result.error.exception);
    }
}
