/*
 * Drives the "Screen" module against a Robolectric activity that the context treats as its current
 * activity. It checks that a brightness set through the callback API lands on that window's layout
 * params and reads back through both the callback getter and the sync getter. It then seeds the
 * system brightness setting and advances the main looper's clock in steps, to watch the QR-code
 * boost climb gradually and the reset hand control back to the system. The replies list gathers
 * callback arguments in call order, so index 0 belongs to the set call and index 1 to the get
 * call.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ctrip.android.reactnative.TurboModules;

/** Screen: a page sets and reads its window brightness, and brightens for a QR code then gives it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeScreenModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    private final List<Object[]> replies = new ArrayList<>();

    /**
     * Reads the window's own override value rather than the system setting, so it shows only what
     * the module wrote to this activity's window.
     */
    private static float windowBrightness(Activity page) {
        return page.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void pageSetsReadsAndRestoresItsBrightness() {
        Application app = TurboModules.app();
        ReactApplicationContext context = new ReactApplicationContext(app);
        NativeScreenModule screen = TurboModules.module("Screen", context);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // This makes page the context's current activity, which gives the module a window to
        // change.
        context.onHostResume(page);

        screen.setScreenBrightness(0.3, args -> replies.add(args));
        // The window change and the reply are checked right after this, so they happen in work
        // queued on the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        assertEquals(0.3f, windowBrightness(page), 0.001f);
        screen.getScreenBrightness(args -> replies.add(args));
        ShadowLooper.idleMainLooper();
        // The get call puts its value in the second callback argument, as a Float.
        assertEquals(0.3f, (Float) replies.get(1)[1], 0.001f);
        assertEquals(0.3, screen.getScreenBrightnessSync(), 0.001);

        // For a QR code the window climbs from the system level (51/255 = 0.2) to 0.6, and reset
        // steps it back down and hands brightness to the system again.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        screen.adjustScreenBrightnessForQRCode();
        // Advancing only 100 ms catches the change part-way, and the strict bounds below fail if
        // the jump were instant or had not begun.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        float climbing = windowBrightness(page);
        assertTrue(climbing > 0.2f && climbing < 0.6f);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0.6f, windowBrightness(page), 0.02f);
        screen.resetScreenBrightness();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Reset leaves the window with no override of its own, so the system setting applies
        // again.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, windowBrightness(page), 0.001f);
    }
}
