/*
 * Checks that getTimeStampSync turns a server time string into epoch millis only when the
 * "CRNFixTimeConfig" config switches the calling product on, and gives 0 otherwise. The config is
 * written straight into the device-set domain of CTKVStorage, and tearDown removes it so later
 * tests start with no config. timeOf builds each module over its own context, whose catalyst
 * instance carries the product name that the config is matched against.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.time.ZoneId;

import ctrip.android.reactnative.TurboModules;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.foundation.storage.CTKVStorage;

/** TripTime: a product switched on by "CRNFixTimeConfig" turns a server time into epoch millis. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeTimeModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    /** Where a config set on the device (debug/QR scan) is kept; read before the fetched ones. */
    private static final String DEBUG_CONFIG_DOMAIN = "BaseMobileConfigStorageSPLocal";
    private static final String SERVER_TIME = "2024-03-05 08:30:00";

    @After
    public void tearDown() {
        CTKVStorage.getInstance().remove(DEBUG_CONFIG_DOMAIN, "CRNFixTimeConfig");
    }

    /**
     * Each module gets its own context, so hotel and flight keep different product names side by
     * side.
     */
    private static NativeTimeModule timeOf(String productName) {
        CRNInstanceInfo info = new CRNInstanceInfo();
        info.inUseProductName = productName;
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Attaching the instance is what lets the module see inUseProductName.
        context.initializeWithInstance(new CatalystInstanceImpl(info));
        return TurboModules.module("TripTime", context);
    }

    @Test
    public void serverTimeIsConvertedOnlyForProductsTheConfigSwitchesOn() {
        Application app = TurboModules.app();
        // The expected value is computed in the JVM's default zone, so the assertion requires the
        // module to read the time in that same zone.
        double expected = LocalDateTime.of(2024, 3, 5, 8, 30, 0)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        NativeTimeModule hotel = timeOf("rn_hotel");
        NativeTimeModule flight = timeOf("rn_flight");

        // No config: off for everyone.
        assertEquals(0, hotel.getTimeStampSync(SERVER_TIME), 0);

        // The whiteList form switches on only the listed products, so hotel converts and flight
        // still gets 0.
        CTKVStorage.getInstance().setString(DEBUG_CONFIG_DOMAIN, "CRNFixTimeConfig", "{\"whiteList\":[\"rn_hotel\"]}");
        assertEquals(expected, hotel.getTimeStampSync(SERVER_TIME), 0);
        assertEquals(0, flight.getTimeStampSync(SERVER_TIME), 0);
        // An empty product name matches nothing in the list.
        assertEquals(0, timeOf("").getTimeStampSync(SERVER_TIME), 0);
        // A string laid out differently from SERVER_TIME gives 0, even for a product that is
        // switched on.
        assertEquals(0, hotel.getTimeStampSync("2024/03/05 08:30"), 0);

        // "enable" true switches conversion on for a product that is not on any list, which is why
        // flight now converts.
        CTKVStorage.getInstance().setString(DEBUG_CONFIG_DOMAIN, "CRNFixTimeConfig", "{\"enable\":true}");
        assertEquals(expected, flight.getTimeStampSync(SERVER_TIME), 0);
    }
}
