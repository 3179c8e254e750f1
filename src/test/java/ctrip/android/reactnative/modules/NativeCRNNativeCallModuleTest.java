/*
 * Calls the CRNNativeCall module with plugin and function names, as a page would, after
 * CRNBusObject.initPlugins has registered the plugins. A known pair answers through the callback
 * within the same call, with a status map naming the function and a result map. Unknown plugins,
 * unknown functions, and empty names with null params give no reply and throw nothing.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ctrip.android.reactnative.TurboModules;
import ctrip.android.reactnative.bus.CRNBusObject;

/** A page's CRNNativeCall.callNativeWithCallback(plugin, function, ...) reaches the CRN plugin, which answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeCRNNativeCallModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    private final List<Object[]> replies = new ArrayList<>();

    @Test
    public void pluginCallAnswersThroughTheCallbackAndUnknownCallsStaySilent() {
        Application app = TurboModules.app();
        // Registers the plugins that the calls below are routed to.
        CRNBusObject.initPlugins(); // as CRNInitializer2 does at CRN init
        NativeCRNNativeCallModule call = TurboModules.module("CRNNativeCall", new ReactApplicationContext(app));

        call.callNativeWithCallback("Env", "getEnv", new WritableNativeMap(), args -> replies.add(args));
        // Counted at once, with no looper idling, so the answer is synchronous.
        assertEquals(1, replies.size());
        ReadableMap status = (ReadableMap) replies.get(0)[0];
        assertEquals(0, status.getInt("status"));
        assertEquals("getEnv", status.getString("function"));
        String env = ((ReadableMap) replies.get(0)[1]).getString("envType");
        // The env is not set in this test, so any of the four known types passes.
        assertTrue(env, Arrays.asList("fat", "uat", "battle", "prd").contains(env));

        // Plugin and function names match whatever their case.
        call.callNativeWithCallback("ENV", "GetNetworkType", new WritableNativeMap(), args -> replies.add(args));
        assertEquals(2, replies.size());
        // The status echoes the function name as JS sent it, case included.
        assertEquals("GetNetworkType", ((ReadableMap) replies.get(1)[0]).getString("function"));
        assertTrue(((ReadableMap) replies.get(1)[1]).hasKey("networkType"));

        // No such plugin or function: nothing answers and nothing throws.
        call.callNativeWithCallback("NoSuchPlugin", "getEnv", new WritableNativeMap(), args -> replies.add(args));
        call.callNativeWithCallback("Env", "noSuchFunction", new WritableNativeMap(), args -> replies.add(args));
        call.callNativeWithCallback("", "", null, args -> replies.add(args));
        // Still 2: the three calls that matched nothing added no reply.
        assertEquals(2, replies.size());
    }
}
