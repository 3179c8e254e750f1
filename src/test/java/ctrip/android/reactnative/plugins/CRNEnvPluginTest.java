/*
 * Checks that the Env plugin's getEnv answer names the network environment most recently saved
 * through Env. Each case saves an environment, calls the plugin through the CrnPluginCalls rule
 * and reads envType from the second reply element. The setting found before each test is put back
 * after it, so the cases here do not change what other tests see.
 */
package ctrip.android.reactnative.plugins;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.reactnative.manager.CrnPluginCalls;

/** A React Native page asks "Env.getEnv" which server environment the app talks to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNEnvPluginTest {

    @Rule
    public final CrnPluginCalls crn = new CrnPluginCalls();
    /**
     * The setting in effect before the test, kept so restoreEnv can put it back after the cases
     * change it.
     */
    private Env.eNetworkEnvType envBefore;

    @Before
    public void keepEnv() {
        envBefore = Env.getNetworkEnvType();
    }

    @After
    public void restoreEnv() {
        Env.saveNetworkEnv(envBefore);
    }

    private String envType(Env.eNetworkEnvType env) {
        Env.saveNetworkEnv(env);
        // No page activity is passed. The reply's first element is the status map, where 0 means
        // success, and the second holds the result.
        Object[] reply = crn.answer(null, "Env", "getEnv", null);
        assertEquals(0, ((ReadableMap) reply[0]).getInt("status"));
        return ((ReadableMap) reply[1]).getString("envType");
    }

    @Test
    public void envTypeNamesTheEnvironmentTheAppIsSetTo() {
        assertEquals("fat", envType(Env.eNetworkEnvType.FAT));
        assertEquals("uat", envType(Env.eNetworkEnvType.UAT));
        // BAOLEI is reported as "battle", not by its own name.
        assertEquals("battle", envType(Env.eNetworkEnvType.BAOLEI));
        assertEquals("prd", envType(Env.eNetworkEnvType.PRD));
    }
}
