/*
 * Checks CtripABTestingManager's fetch-and-cache cycle, with the HTTP client's interceptor giving
 * the server's answer. With no client id, lookups return null and sendGetABTestModels sends
 * nothing. Once an id is saved, a lookup of an unknown code puts it on the supplement list of the
 * next request. The answer's results then become readable models, and both the results and the
 * update time are written to CTKVStorage.
 */
package ctrip.android.service.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.storage.CTKVStorage;

/** Job: A/B results fetched after the client id (AppInitHelper), cached, and read by code. */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CtripABTestingManagerTest {

    /**
     * Both annotations run this reset, so neither a stored id nor an interceptor passes between
     * tests.
     */
    @Before
    @After
    public void forgetClientIdAndInterceptor() {
        ClientID.setClientIDStore(new ClientID.DefaultClientIDStore());
        CTHTTPClient.setInterceptor(null);
    }

    @Test
    public void fetchedResultsAreCachedAndReadAndUnknownCodesAreAskedForNextTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Network setup comes before FoundationLibConfig.init and before any request.
        StandInEnvironment.initNetwork(app);
        // The start's provider: the client id is the one ClientID keeps.
        FoundationLibConfig.init(app, "5125", app.getPackageName(), "3.7.2", "372", "32", "", "8888", new BaseInfoProvider() {
            public String getUserId() { return ""; }
            public String getUserAuth() { return ""; }
            public String getUserSAuth() { return ""; }
            public String getClientID() { return ClientID.getClientID(); }
        });
        CtripABTestingManager ab = CtripABTestingManager.getInstance();
        // The server's answer, given through the client's own interceptor hook ("True" as it sends it).
        List<CTHTTPRequest> sent = new ArrayList<>();
        // The callback is answered inside the interceptor itself, and returning true tells the
        // client the request was handled.
        CTHTTPClient.setInterceptor((request, callback) -> {
            sent.add(request);
            CTHTTPResponse<CtripABTestingManager.GetABTestResponse> answer = new CTHTTPResponse<>();
            answer.responseBean = new CtripABTestingManager.GetABTestResponse();
            answer.responseBean.lastUpdateTime = "20261214";
            // model.state is asserted true below, parsed from this capitalized word.
            answer.responseBean.result = "[{\"expCode\":\"260101_home\",\"expVersion\":\"B\",\"state\":True}]";
            callback.onResponse(answer);
            return true;
        });

        // Without a client id nothing is read or fetched.
        assertNull(ab.getABTestResultModelByExpCode("260101_home", null));
        // sent stays empty, so the fetch stops before it reaches the client.
        ab.sendGetABTestModels();
        assertTrue(sent.isEmpty());

        ClientID.saveClientID("32001234567891234567");
        // This miss is what puts 260101_other on the supplement list of the request below.
        assertNull(ab.getABTestResultModelByExpCode("260101_other", null));
        CountDownLatch parsed = new CountDownLatch(1);
        // The results callback counts the latch down, so the test waits until results are parsed,
        // up to ten seconds, instead of assuming they are ready when the send returns.
        ab.addABTestResultCallback(parsed::countDown);
        ab.sendGetABTestModels();
        assertTrue(parsed.await(10, TimeUnit.SECONDS));

        assertEquals("16647/getABTestData.json", sent.get(0).getUrl());
        CtripABTestingManager.GetABTestRequest body = (CtripABTestingManager.GetABTestRequest) sent.get(0).getBodyData();
        // Only the missed code is asked for, not 260101_home, which the answer then supplies.
        assertEquals("[\"260101_other\"]", JSON.toJSONString(body.supplementList));
        assertEquals("32001234567891234567", body.clientID);

        CtripABTestingManager.CtripABTestResultModel model = ab.getABTestResultModelByExpCode("260101_home", null);
        assertEquals("B", model.expVersion);
        assertTrue(model.state);
        // Each experiment is cached under its own code, as JSON text that holds its version "B".
        assertTrue(CTKVStorage.getInstance().getString("BaseABTesingStorageSP", "260101_home", "").contains("\"B\""));
        // The answer's lastUpdateTime is kept under __abCachedUpdateTime__ in the same store.
        assertEquals("20261214", CTKVStorage.getInstance().getString("BaseABTesingStorageSP", "__abCachedUpdateTime__", ""));
    }
}
