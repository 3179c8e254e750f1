package com.melsalio.core;

import static org.junit.Assert.assertEquals;

import com.megvii.lv5.sdk.listener.MegLiveDataSyncCallback;
import com.megvii.lv5.sdk.listener.MegLiveDataSyncResponse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Sync requests of a mode-5 liveness session, carried by the host app and answered by its server. */
public class LivenessDataForwarderTest {

    @Test
    public void theServersResponseCodeReachesTheRequester() {
        BuildInfo session = new BuildInfo();
        session.bizToken = "biz-token-1";
        session.detector = new LiveDetector();
        // The host app sends the request on; its server answers with an error.
        session.detector.dataSyncCallback = new MegLiveDataSyncCallback() {
            @Override public void onGetMegliveData(byte[] data) { }
            @Override public void performDataSync(String message, int type, String payload, MegLiveDataSyncResponse response) {
                response.onResponse(500, "{\"error\":\"server busy\"}");
            }
        };
        List<Object> heard = new ArrayList<>();
        new LivenessDataForwarder(session).upload("biz-token-1", 1, "payload", (code, data) -> {
            heard.add(code);
            heard.add(data);
        });
        assertEquals(500, heard.get(0));
        assertEquals("{\"error\":\"server busy\"}", heard.get(1));
    }
}
