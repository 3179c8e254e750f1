/*
 * Checks that the Application module gives a page the app's configured identity and the user's
 * settings. Setup follows app start-up: foundation config with the app id, version, internal
 * version and source id, then the application context, the bus, CRN init and the UAT network env.
 * Only then is the module built through the TurboModules rule. Constants are read synchronously
 * from getConstantsV2, while per-user info comes back through a callback whose arguments are
 * collected into a list. The KeptStatics rule puts the static config back after the test.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.crn.setup.CRNInitializer2;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.BusManager;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.TurboModules;
import ctrip.common.bus.BusInit;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.KeptStatics;

/** A page's "Application" module: the app's version, ids and environment, and the user's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeApplicationModuleTest {

    /**
     * Supplies the lookup of a module by its JS name, used below.
     */
    @Rule
    public final TurboModules turbo = new TurboModules();

    // The app's info, CRN's context config and the environment live in statics: put back what was there before.
    @Rule
    public final KeptStatics state = new KeptStatics(AppInfoConfig.class, FoundationLibConfig.class, CRNConfig.class, Env.class);

    @Test
    public void givesTheAppsVersionIdsEnvironmentAndUserSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // As AppInitializer does; this user turned personal recommendations off.
        FoundationLibConfig.init(app, "5125", app.getPackageName(), "3.7.2", "372", "32", "", "8888", new BaseInfoProvider() {
            public String getUserId() { return ""; }
            public String getUserAuth() { return ""; }
            public String getUserSAuth() { return ""; }
            public String getClientID() { return ""; }
            // Returning false here is what makes "x-ctx-personal-recommend" come back as "0".
            public boolean getPersonRecommendConfig() { return false; }
        });
        FoundationContextHolder.setApplication(app);
        BusManager.init(new BusInit()); // as AppInitializer.initBus does
        CRNInitializer2.init(); // as AppInitializer's CRN init does: it gives the context config
        // Chosen so that the "env" constant reads "uat", in lower case.
        Env.saveNetworkEnv(Env.eNetworkEnvType.UAT);
        NativeApplicationModule application = TurboModules.module("Application", new ReactApplicationContext(app));

        // Each value is checked against the argument it came from in the init call: "5125" is the
        // app id, "3.7.2" the version, "372" the internal version and "8888" the source id.
        ReadableMap constants = application.getConstantsV2();
        assertEquals("3.7.2", constants.getString("version"));
        assertEquals("372", constants.getString("internalVersion"));
        assertEquals("5125", constants.getString("appId"));
        assertEquals("8888", constants.getString("sourceID"));
        assertEquals("uat", constants.getString("env"));
        assertEquals(app.getFilesDir().getAbsolutePath(), constants.getString("sandboxPath"));

        List<Object[]> replies = new ArrayList<>();
        // The size is checked right after this call with no looper idling, so the module must
        // answer within the call.
        application.getApplicationInfo(args -> replies.add(args));
        assertEquals(1, replies.size());
        ReadableMap info = (ReadableMap) replies.get(0)[0];
        assertEquals("CNY", info.getString("currency"));
        assertEquals("", info.getString("aid"));
        assertEquals("0", info.getString("x-ctx-personal-recommend"));
        assertEquals("0", info.getString("privacyRestrictedMode"));
        assertFalse(info.getBoolean("isAutoTestConfig"));
        // Compared with the JVM's default zone rather than a fixed id, so the test passes whatever
        // zone the machine runs in.
        assertEquals(TimeZone.getDefault().getID(), info.getString("timezone"));
    }
}
