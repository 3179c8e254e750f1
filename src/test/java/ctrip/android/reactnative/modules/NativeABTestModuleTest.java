package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ctrip.android.reactnative.TurboModules;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.KeptStatics;

/** A page's "ABTest" module answers the cached A/B result of an experiment code, alone or several at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeABTestModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    // The app's info and the A/B manager's caches live in statics: the test works on fresh caches
    // and puts back what was there before.
    @Rule
    public final KeptStatics state = new KeptStatics(AppInfoConfig.class, FoundationLibConfig.class, CtripABTestingManager.class);

    @Before
    public void freshAbCaches() throws Exception {
        for (Field f : state.fields()) {
            Object old = f.get(null);
            if (old instanceof ConcurrentHashMap) {
                f.set(null, new ConcurrentHashMap<>());
            } else if (old instanceof Set) {
                f.set(null, Collections.synchronizedSet(new HashSet<>()));
            }
        }
    }

    private static WritableNativeMap code(String expCode) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("expCode", expCode);
        return map;
    }

    @Test
    public void answersTheCachedResultOfEachExperimentCode() {
        Application app = RuntimeEnvironment.getApplication();
        // As AppInitializer does, with the client id the A/B lookups need.
        FoundationLibConfig.init(app, "5125", app.getPackageName(), "3.7.2", "372", "32", "", "8888", new BaseInfoProvider() {
            public String getUserId() { return ""; }
            public String getUserAuth() { return ""; }
            public String getUserSAuth() { return ""; }
            public String getClientID() { return "32001234567891234567"; }
        });
        // A result as the manager keeps it after fetching the server's A/B data.
        CTKVStorage.getInstance().setString("BaseABTesingStorageSP", "260101_home",
                "{\"expCode\":\"260101_home\",\"expVersion\":\"B\",\"expDefaultVersion\":\"A\",\"state\":true,\"attrs\":{\"color\":\"red\"}}");
        NativeABTestModule ab = TurboModules.module("ABTest", new ReactApplicationContext(app));
        List<Object[]> replies = new ArrayList<>();

        ab.getABTestingInfo("260101_home", null, args -> replies.add(args));
        assertEquals(1, replies.size());
        assertEquals(0, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        ReadableMap home = (ReadableMap) replies.get(0)[1];
        assertEquals("260101_home", home.getString("ExpCode"));
        assertEquals("B", home.getString("ExpVersion"));
        assertEquals("A", home.getString("ExpDefaultVersion"));
        assertTrue(home.getBoolean("State"));
        assertEquals("red", home.getMap("Attrs").getString("color"));

        // Several codes at once: each under its own code; one with no result gives only its code.
        WritableNativeArray codes = new WritableNativeArray();
        codes.pushMap(code("260101_home"));
        codes.pushMap(code("260101_none"));
        ab.getMultiABTestingInfo(codes, args -> replies.add(args));
        ReadableMap all = (ReadableMap) replies.get(1)[1];
        assertEquals("B", all.getMap("260101_home").getString("ExpVersion"));
        assertEquals("260101_none", all.getMap("260101_none").getString("ExpCode"));
        assertFalse(all.getMap("260101_none").hasKey("ExpVersion"));
    }
}
