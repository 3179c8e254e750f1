/*
 * Checks the client id request and the device profile upload, with answers given through the HTTP
 * client's interceptor. First, a malformed id fails both the caller and the registered listener
 * and saves nothing. Then a valid id from the backend reaches both and is stored, while listeners
 * are dropped after one outcome. A stored valid id is then returned with no request. The second
 * test shows that the profile upload sends the app id, the client id and the caller's extras, and
 * that only resultCode 1 counts as success.
 */
package ctrip.android.service.clientinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.storage.CTKVStorage;

/** Job: the client id request the start sends (AppInitHelper.registerClientId) and its callbacks; the device profile. */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class ClientIDManagerTest {

    /** Records the one outcome a callback hears. */
    static class Outcome implements ClientIDManager.OnGetClientResult {
        /**
         * Outcomes are joined with +, so success followed by failure gives "id+failed" and any
         * second delivery shows in the asserted value.
         */
        String value;

        public void onSuccess(String clientId) {
            value = value == null ? clientId : value + "+" + clientId;
        }

        public void onFailed() {
            value = value == null ? "failed" : value + "+failed";
        }
    }

    @Before
    @After
    public void forgetClientIdAndInterceptor() {
        ClientID.setClientIDStore(new ClientID.DefaultClientIDStore());
        CTHTTPClient.setInterceptor(null);
    }

    /**
     * Notes every request and answers it with what the server would send, through the client's own
     * interceptor hook; a null answer lets the request go on to the backend stand-in.
     */
    @SuppressWarnings("unchecked")
    private static List<CTHTTPRequest> serverAnswers(Supplier<Object> bean) {
        // Each request is recorded before the answer is chosen, so requests passed on to the
        // backend appear in the list too.
        List<CTHTTPRequest> sent = new ArrayList<>();
        CTHTTPClient.setInterceptor((request, callback) -> {
            sent.add(request);
            CTHTTPResponse<Object> answer = new CTHTTPResponse<>();
            answer.responseBean = bean.get();
            // Returning false without touching the callback lets the request go on, and its answer
            // arrives by the normal path.
            if (answer.responseBean == null) {
                return false;
            }
            callback.onResponse(answer);
            return true;
        });
        return sent;
    }

    @Test
    public void onlyAWellFormedServerIdReachesTheCallerAndTheListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        // A one-element array, so the supplier lambda sees the change made later in the test.
        String[] serverId = {"1234"}; // malformed, which the backend stand-in never answers
        List<CTHTTPRequest> sent = serverAnswers(() -> {
            ClientIDManager.GetClientIdResponse answer = new ClientIDManager.GetClientIdResponse();
            answer.clientId = serverId[0];
            return serverId[0] == null ? null : answer;
        });

        Outcome caller = new Outcome(), listener = new Outcome();
        ClientIDManager.addClientIDCallback(listener);
        // The last flag picks the endpoint: false here sends to createclientid.json, and true in
        // the second call sends to the oversea URL.
        ClientIDManager.sendCreateClientID(app, "5125", caller, false, false);
        assertEquals("12538/createclientid.json", sent.get(0).getUrl());
        assertEquals("5125", ((ClientIDManager.GetClientIdRequest) sent.get(0).getBodyData()).appId);
        // Checked right after the call with no idling, so the failure is delivered before
        // sendCreateClientID returns.
        assertEquals("failed", caller.value);
        assertEquals("failed", listener.value);
        // Nothing is stored for a malformed id.
        assertEquals("", CTKVStorage.getInstance().getString("CLIENT_ID_SP", "clientId", ""));

        serverId[0] = null; // the backend stand-in answers from the device fields sent
        Outcome caller2 = new Outcome(), listener2 = new Outcome();
        ClientIDManager.addClientIDCallback(listener2);
        ClientIDManager.sendCreateClientID(app, "5125", caller2, false, true);
        assertEquals("26953/json/createClientIdForOversea", sent.get(1).getUrl());
        // The wait is on listener2. caller2's value is read right after, so it must be set by then
        // too.
        StandInEnvironment.idleUntil(() -> listener2.value != null); // the answer is handed over on the main thread
        String id = caller2.value;
        assertTrue(id, ClientID.isClientIDValid(id));
        assertEquals(id, listener2.value);
        // A second delivery to the first listener would read failed+id.
        assertEquals("failed", listener.value); // told once, then dropped
        assertEquals(id, CTKVStorage.getInstance().getString("CLIENT_ID_SP", "clientId", ""));

        // Once a valid id is stored, a caller gets it at once and no request is sent.
        ClientID.saveClientID(id);
        Outcome caller3 = new Outcome();
        // This three-argument call answers caller3 from the stored id.
        ClientIDManager.sendCreateClientId(app, "5125", caller3);
        assertEquals(id, caller3.value);
        // Still two requests, so this call sent none.
        assertEquals(2, sent.size());
    }

    /** The device profile upload the start sends after it (AppInitHelper.sendDeviceProfile). */
    @Test
    public void theDeviceProfileCarriesTheCallersExtrasAndOnlyResultCodeOneIsSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        // The profile carries this saved id, both as clientId and as ClientID inside the extension
        // JSON.
        ClientID.saveClientID("32001234567891234567");
        // resultCode starts at 0, so the first upload fails. It is set to 1 before the second
        // upload.
        int[] resultCode = {0};
        List<CTHTTPRequest> sent = serverAnswers(() -> {
            DeviceProfileManager.SendDeviceInfoResponse answer = new DeviceProfileManager.SendDeviceInfoResponse();
            answer.resultCode = resultCode[0];
            return answer;
        });
        StringBuilder outcomes = new StringBuilder();
        DeviceProfileManager.OnSendDeviceInfoResult result = new DeviceProfileManager.OnSendDeviceInfoResult() {
            public void onSuccess() {
                outcomes.append("ok ");
            }

            public void onFailed() {
                outcomes.append("failed ");
            }
        };

        Map<String, Object> extras = new HashMap<>();
        extras.put("bnCode", "bn-1");
        DeviceProfileManager.uploadDeviceProfile(app, "5125", extras, result);
        resultCode[0] = 1;
        // Null extras are accepted. Only the first request's body is inspected below.
        DeviceProfileManager.uploadDeviceProfile(app, "5125", null, result);
        // Outcomes are appended in call order, so "failed ok " shows each upload was answered
        // before the next one began.
        assertEquals("failed ok ", outcomes.toString());

        assertEquals("12538/uploadDeviceProfile.json", sent.get(0).getUrl());
        DeviceProfileManager.SendDeviceInfoRequest body = (DeviceProfileManager.SendDeviceInfoRequest) sent.get(0).getBodyData();
        assertEquals("5125", body.appId);
        assertEquals("32001234567891234567", body.clientId);
        // extension is JSON text that merges the caller's extras with the client id.
        JSONObject extension = JSON.parseObject(body.extension);
        assertEquals("bn-1", extension.getString("bnCode"));
        assertEquals("32001234567891234567", extension.getString("ClientID"));
    }
}
