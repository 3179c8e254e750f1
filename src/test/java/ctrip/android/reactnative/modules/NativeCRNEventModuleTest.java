/*
 * Checks events passed between pages through CRNEvent. Each page is a ReactApplicationContext with
 * a bridge whose callFunction records the JS call instead of running it. Only the listening page
 * records, so emitted holds just what reaches the listener. Listeners are registered with the
 * shared CtripEventCenter singleton, which is why every context is unregistered after the test.
 * The test sends from one page, then from native code with no payload, then again after the
 * listener is removed and after the listening page is destroyed.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.reactnative.TurboModules;
import ctrip.crn.instance.CRNInstanceInfo;

/** CRNEvent: an event one page sends reaches every page listening for it as "crn_inner_event". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeCRNEventModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    /** The JS calls ("module.method", args) a page's bridge was asked to make. */
    private final List<Object[]> emitted = new ArrayList<>();
    /**
     * Every context made by page, kept so that tearDown can unregister it.
     */
    private final List<ReactApplicationContext> contexts = new ArrayList<>();

    @After
    public void tearDown() {
        // Without this, listeners from this test would stay in the singleton and hear events sent
        // by later tests.
        for (ReactApplicationContext context : contexts) {
            CtripEventCenter.getInstance().unregisterAll(context);
        }
    }

    private NativeCRNEventModule page(boolean recording) {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.initializeWithInstance(new CatalystInstanceImpl(new CRNInstanceInfo()) {
            @Override
            public void callFunction(String module, String method, Object[] arguments) {
                // The sending page passes false, so its own calls are not recorded.
                if (recording) {
                    emitted.add(new Object[]{module + "." + method, arguments});
                }
            }
        });
        contexts.add(context);
        return TurboModules.module("CRNEvent", context);
    }

    @Test
    public void eventSentByOnePageReachesListeningPageUntilRemovedOrDestroyed() {
        Application app = TurboModules.app();
        NativeCRNEventModule listening = page(true);
        NativeCRNEventModule sending = page(false);
        WritableNativeMap message = new WritableNativeMap();
        message.putString("orderId", "42");
        // The payload's own eventName is overwritten: JS receives "hotelOrderPaid", the name the
        // event was sent under.
        message.putString("eventName", "spoofed");

        listening.addEventListener("hotelOrderPaid", "seq-1", reply -> { });
        sending.sendEvent("hotelOrderPaid", message);
        // No page listens for this name, so it adds nothing to emitted.
        sending.sendEvent("flightOrderPaid", message);

        assertEquals(1, emitted.size());
        assertEquals("RCTDeviceEventEmitter.emit", emitted.get(0)[0]);
        Object[] args = (Object[]) emitted.get(0)[1];
        assertEquals("crn_inner_event", args[0]);
        ReadableMap event = (ReadableMap) args[1];
        assertEquals("42", event.getString("orderId"));
        assertEquals("hotelOrderPaid", event.getString("eventName"));
        // The sequence id given to addEventListener is attached to each delivered event.
        assertEquals("seq-1", event.getString("sequenceId"));

        // A native sender with no payload still reaches JS, with just the event's names.
        CtripEventCenter.getInstance().sendMessage("hotelOrderPaid", null);
        assertEquals(2, emitted.size());
        assertEquals("seq-1", ((ReadableMap) ((Object[]) emitted.get(1)[1])[1]).getString("sequenceId"));

        // Removed listeners and listeners of a torn-down page hear nothing more.
        listening.removeEventListener("hotelOrderPaid");
        sending.sendEvent("hotelOrderPaid", message);
        // Still 2: the removed listener heard nothing.
        assertEquals(2, emitted.size());
        // Listening again, so the next check shows that destroying the page, and not removal, is
        // what stops delivery.
        listening.addEventListener("hotelOrderPaid", "seq-2", reply -> { });
        CatalystInstanceImpl bridge = (CatalystInstanceImpl) contexts.get(0).getCatalystInstance();
        // Adds the module to the page's bridge before the context is destroyed.
        bridge.extendNativeModules(Collections.singletonList(listening));
        contexts.get(0).destroy();
        sending.sendEvent("hotelOrderPaid", message);
        // Still 2 after the page was torn down.
        assertEquals(2, emitted.size());
    }
}
