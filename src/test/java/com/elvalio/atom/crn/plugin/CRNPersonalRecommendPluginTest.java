/*
 * Checks the FinancePersonalRecommendSwitch plugin's getStatus and saveStatus round trip. The
 * status reads as "1" before anything is saved, and each save is what the next read returns.
 */
package com.elvalio.atom.crn.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.reactnative.manager.CrnPluginCalls;

/** The settings page turns personal recommendations on and off through "FinancePersonalRecommendSwitch". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNPersonalRecommendPluginTest {

    @Rule
    public final CrnPluginCalls crn = new CrnPluginCalls();

    /**
     * Passes no activity, fails the test unless the reply's status is 0, and returns the whole
     * reply. reply[1] holds the switch value as a string, "1" or "0".
     */
    private Object[] call(String method, String json) {
        Object[] reply = crn.answer(null, "FinancePersonalRecommendSwitch", method, json);
        assertEquals(0, ((ReadableMap) reply[0]).getInt("status"));
        return reply;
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
