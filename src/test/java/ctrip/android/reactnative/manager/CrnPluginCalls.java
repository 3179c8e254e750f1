package ctrip.android.reactnative.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import app.crn.setup.CRNInitializer2;
import ctrip.android.bus.BusManager;
import ctrip.android.reactnative.CRNProvider;
import ctrip.common.bus.BusInit;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;

/**
 * The CRN plugins as CRN init registers them, and a React Native page's calls to them. As a @Rule it
 * sets the app context, starts the bus, runs CRNInitializer2.init and registers
 * CRNProvider.providePlugins() before each test.
 */
public class CrnPluginCalls extends ExternalResource {

    /** What the plugin passed to the page's callback, one entry per answer, since the last call. */
    public final List<Object[]> replies = Collections.synchronizedList(new ArrayList<>());

    @Override
    protected void before() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        BusManager.init(new BusInit());
        CRNInitializer2.init();
        CRNPluginManager.get().registFunctions(CRNProvider.providePlugins());
    }

    /** Calls plugin.function as the CRN bridge does, with json (null for none) as its params. */
    public List<Object[]> send(Activity page, String plugin, String function, String json) {
        replies.clear();
        CRNPluginManager.get().invokeCallback(page, plugin, function,
                json == null ? null : ReactNativeJson.convertJsonToMap(json), args -> replies.add(args), false);
        return replies;
    }

    /** Sends the call, waits up to 10 s (running the main looper) for the one answer and returns it. */
    public Object[] answer(Activity page, String plugin, String function, String json) {
        send(page, plugin, function, json);
        for (long end = System.currentTimeMillis() + 10000; replies.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20_000_000L);
        }
        assertEquals(function, 1, replies.size());
        return replies.get(0);
    }
}
