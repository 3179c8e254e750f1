/*
 * Checks that Notification.post sends a broadcast whose action is the event name and that carries
 * the notificationInfo string as an extra. Two receivers are registered on the application for
 * different actions. After posting and idling the main looper, only the receiver for the posted
 * name has run.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.reactnative.TurboModules;

/** A page's Notification.post reaches the app's native listeners as a broadcast named by the event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeNotificationModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    @Test
    public void postedEventReachesListenersOfThatEventWithItsInfo() {
        Application app = TurboModules.app();
        NativeNotificationModule notification = TurboModules.module("Notification", new ReactApplicationContext(app));

        List<Intent> orders = new ArrayList<>();
        List<Intent> others = new ArrayList<>();
        // There is one receiver per action, and the flight receiver must stay empty. That shows
        // the action is matched and the broadcast does not reach every receiver.
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                orders.add(intent);
            }
        }, new IntentFilter("hotelOrderChanged"), Context.RECEIVER_NOT_EXPORTED);
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                others.add(intent);
            }
        }, new IntentFilter("flightOrderChanged"), Context.RECEIVER_NOT_EXPORTED);

        WritableNativeMap params = new WritableNativeMap();
        params.putString("notificationName", "hotelOrderChanged");
        params.putString("notificationInfo", "{\"orderId\":\"1024\"}");
        notification.post("hotelOrderChanged", params);
        // Broadcast delivery runs on the main looper, so both lists stay empty until it is idled.
        ShadowLooper.idleMainLooper();

        assertEquals(1, orders.size());
        // The info string arrives exactly as it was posted and is not split into fields.
        assertEquals("{\"orderId\":\"1024\"}", orders.get(0).getStringExtra("notificationInfo"));
        assertEquals(0, others.size());
    }
}
