package com.elvalio.atom.debug.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.devtools.activity.DevToolsActivity;
import ctrip.android.devtools.crn.DebugDetailURLConfigActivity;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;

/** The QR scanner offers each scanned text to "debug/handleQrResult" before its own routes (QrScanActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebugBusObjectTest {

    /** Calls the Bus as QrScanActivity.handleResultCore does: with the app context and the scanned text. */
    private static Object scan(Object text) {
        return Bus.callData(FoundationContextHolder.getContext(), "debug/handleQrResult", text);
    }

    @Test
    public void debugCodesOpenTheDevToolsPagesAndOtherCodesAreLeftToTheScanner() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        BusManager.init(new BusInit()); // as AppInitializer.initBus does

        assertEquals(Boolean.TRUE, scan("devtools://home"));
        Intent tools = shadowOf(app).getNextStartedActivity();
        assertEquals(DevToolsActivity.class.getName(), tools.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, tools.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(Boolean.TRUE, scan("devtools://rnconfig"));
        assertEquals(DebugDetailURLConfigActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // CTDevUrlTools' code, links and plain text answer FALSE (the scanner casts the answer to Boolean).
        assertEquals(Boolean.FALSE, scan("devtools://scanCode?id=1"));
        assertEquals(Boolean.FALSE, scan("https://m.ctrip.com/webapp/a"));
        assertEquals(Boolean.FALSE, scan(null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
