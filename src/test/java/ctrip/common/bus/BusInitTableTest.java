/*
 * After BusManager.init with BusInit, checks that each of twelve host names resolves through
 * Bus.findBusObject to a module that reports that same host. It also checks that a call into
 * tripTools returns null.
 */
package ctrip.common.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.bus.BusObject;
import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusInitTableTest {

    @Test
    public void everyModuleOfTheTableLoadsUnderItsName() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // The lookups below run against the table that BusInit gives the bus.
        BusManager.init(new BusInit()); // as AppInitializer.initBus does

        String[] hosts = {"reactnative", "payment", "payFast", "payLight", "livenessUnderlying", "liveness",
                "payCommon", "paymentVerify", "userCenter", "tripTools", "debug", "qrcode"};
        for (String host : hosts) {
            BusObject module = Bus.findBusObject(host);
            // The host is the assertion message, so a failure names the module that did not load.
            assertNotNull(host, module);
            // Checks that the loaded object reports the name it was looked up under, not merely
            // that some object was found.
            assertEquals(host, module.getHost());
        }
        // tripTools has no caller and answers no action.
        assertNull(Bus.callData(app, "tripTools/anything", "x"));
    }
}
