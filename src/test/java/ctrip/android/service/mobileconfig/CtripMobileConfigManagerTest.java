/*
 * Exercises CtripMobileConfigManager in two ways. First, a category's config cached in CTKVStorage
 * as a JSON model is read and then kept in memory. Second, push-triggered high-priority fetches go
 * through an intercepted CTHTTPClient to show that a refused answer clears the in-flight state.
 * Static hooks on CTHTTPClient and AppInfoUtil are set per test and reset in finally, because they
 * outlive the test.
 */
package ctrip.android.service.mobileconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppInfoUtil;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CtripMobileConfigManagerTest {

    @Test
    public void aStoredConfigIsReadParsedAndKeptInMemory() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        // Nothing is cached for the category yet, so the lookup yields null.
        assertNull(CtripMobileConfigManager.getMobileConfigModelByCategory("TestRouterConfig"));

        // Stored the way the config response is cached (one JSON model per category).
        CtripMobileConfigManager.CtripMobileConfigModel fetched = new CtripMobileConfigManager.CtripMobileConfigModel();
        fetched.configCategory = "TestRouterConfig";
        fetched.configContent = "{\"enable\":false}";
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSP", "TestRouterConfig", JSON.toJSONString(fetched));

        CtripMobileConfigManager.CtripMobileConfigModel read =
                CtripMobileConfigManager.getMobileConfigModelByCategory("TestRouterConfig");
        // optBoolean defaults to true here, so false proves configJSON parsed the stored
        // configContent.
        assertEquals(false, read.configJSON().optBoolean("enable", true));

        // Promoted to memory: later reads no longer need the stored copy.
        CTKVStorage.getInstance().remove("BaseMobileConfigStorageSP", "TestRouterConfig");
        // The stored copy is gone, yet the same content comes back, so the first read kept the
        // model in memory.
        assertEquals("{\"enable\":false}",
                CtripMobileConfigManager.getMobileConfigModelByCategory("TestRouterConfig").configContent);
    }

    /** A high-priority answer whose resultCode is not 1 must not leave the fetch marked as in flight. */
    @Test
    public void aRefusedAnswerDoesNotBlockTheNextHighPriorityFetch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        // Makes the code treat this process as the main one.
        AppInfoUtil.setMainProcessInfoProvider(context -> true);
        List<Object> high = new ArrayList<>();
        // Only requests whose body is a GetMobileConfigRequest with prioritLevel "1" are recorded
        // and answered, each with a response bean whose resultCode is 0. The interceptor returns
        // true for every request, recorded or not.
        CTHTTPClient.setInterceptor((request, callback) -> {
            Object body = request.getBodyData();
            if (body instanceof CtripMobileConfigManagerV2.GetMobileConfigRequest
                    && "1".equals(((CtripMobileConfigManagerV2.GetMobileConfigRequest) body).prioritLevel)) {
                high.add(body);
                CtripMobileConfigManagerV2.GetMobileConfigRespone refused = new CtripMobileConfigManagerV2.GetMobileConfigRespone();
                refused.resultCode = 0;
                CTHTTPResponse<Object> answer = new CTHTTPResponse<>();
                answer.responseBean = refused;
                callback.onResponse(answer);
            }
            return true;
        });
        try {
            // Push-triggered fetches skip the 5-minute gap, so only the in-flight flag can stop the second.
            CtripMobileConfigManager.serverPushNotifyMobileConfig(null);
            CtripMobileConfigManager.serverPushNotifyMobileConfig(null);
            // Both calls reached the network. Had the refusal kept the flag set, the second call
            // would have been stopped and the count would be 1.
            assertEquals(2, high.size());
        } finally {
            CTHTTPClient.setInterceptor(null);
            AppInfoUtil.setMainProcessInfoProvider(null);
        }
    }
}
