package ctrip.android.reactnative.plugins;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.crn.setup.CRNInitializer2;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.BusManager;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;

/** A React Native page asks "Env.getEnv" which server environment the app talks to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNEnvPluginTest {

    private final List<Object[]> replies = new ArrayList<>();
    private Env.eNetworkEnvType envBefore;

    @Before
    public void registerThePluginsAsCrnInitDoes() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        BusManager.init(new BusInit());
        CRNInitializer2.init();
        CRNPluginManager.get().registFunctions(CRNProvider.providePlugins());
        envBefore = Env.getNetworkEnvType();
    }

    @After
    public void restoreEnv() {
        Env.saveNetworkEnv(envBefore);
    }

    private String envType(Env.eNetworkEnvType env) {
        Env.saveNetworkEnv(env);
        replies.clear();
        CRNPluginManager.get().invokeCallback(null, "Env", "getEnv", null, args -> replies.add(args), false);
        assertEquals(1, replies.size());
        assertEquals(0, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        return ((ReadableMap) replies.get(0)[1]).getString("envType");
    }

    @Test
    public void envTypeNamesTheEnvironmentTheAppIsSetTo() {
        assertEquals("fat", envType(Env.eNetworkEnvType.FAT));
        assertEquals("uat", envType(Env.eNetworkEnvType.UAT));
        assertEquals("battle", envType(Env.eNetworkEnvType.BAOLEI));
        assertEquals("prd", envType(Env.eNetworkEnvType.PRD));
    }
}
