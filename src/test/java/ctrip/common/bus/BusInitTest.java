package ctrip.common.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.bus.CRNBusObject;
import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class BusInitTest {

    @Test
    public void callsReachTheModuleTheTableNamesAndUnknownModulesAnswerNull() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        BusManager.init(new BusInit());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        // "reactnative" is loaded from the table on first use, then found again under any case.
        assertEquals(Boolean.FALSE, Bus.callData(page, "reactnative/isRNContainer", page));
        BusObject crn = Bus.findBusObject("reactnative");
        assertEquals(CRNBusObject.class, crn.getClass());
        assertSame(crn, Bus.findBusObject("ReactNative"));
        // Named in the table, but their classes are not in the build: the call answers null.
        assertNull(Bus.callData(page, "debug/openDebugPage"));
        assertNull(Bus.callData(page, "tripTools/anything"));
        assertNull(Bus.callData(page, "nosuchmodule/job"));

        // A module registered at run time answers asynchronous calls through the listener.
        final List<Object> answers = new ArrayList<>();
        Bus.register(new BusObject("echo") {
            public Object doDataJob(Context c, String name, Object... p) { return p[0]; }
            public void doAsyncDataJob(Context c, String name, AsyncCallResultListener l, Object... p) {
                l.asyncCallResult("0", p[0]);
            }
            public Object doURLJob(Context c, String url) { return null; }
            public void doAsyncURLJob(Context c, String url, AsyncCallResultListener l) { }
        });
        assertEquals("hi", Bus.callData(page, "Echo/say", "hi"));
        Bus.asyncCallData(page, "echo/say", (code, result) -> {
            answers.add(code);
            answers.add(result[0]);
        }, "hello");
        assertEquals(2, answers.size());
        assertEquals("0", answers.get(0));
        assertEquals("hello", answers.get(1));
    }
}
