package com.elvalio.atom.crn.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.crn.setup.CRNInitializer2;
import ctrip.android.bus.BusManager;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.common.bus.BusInit;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;

/** The settings page turns personal recommendations on and off through "FinancePersonalRecommendSwitch". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNPersonalRecommendPluginTest {

    private final List<Object[]> replies = new ArrayList<>();

    @Before
    public void registerThePluginsAsCrnInitDoes() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        BusManager.init(new BusInit());
        CRNInitializer2.init();
        CRNPluginManager.get().registFunctions(CRNProvider.providePlugins());
    }

    private Object[] call(String method, String json) {
        replies.clear();
        CRNPluginManager.get().invokeCallback(null, "FinancePersonalRecommendSwitch", method,
                ReactNativeJson.convertJsonToMap(json), args -> replies.add(args), false);
        assertEquals(method, 1, replies.size());
        assertEquals(0, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        return replies.get(0);
    }

    @Test
    public void switchIsOnUntilSavedOffAndKeepsTheSavedStatus() {
        assertEquals("1", call("getStatus", "{}")[1]);
        call("saveStatus", "{\"status\":\"0\"}");
        assertEquals("0", call("getStatus", "{}")[1]);
        call("saveStatus", "{\"status\":\"1\"}");
        assertEquals("1", call("getStatus", "{}")[1]);
    }
}
