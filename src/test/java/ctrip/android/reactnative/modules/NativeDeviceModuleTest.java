/*
 * Checks three parts of the Device module on a fixed 360 by 800 dp, xxxhdpi screen: install status
 * for a list of package names, the screen constants, and orientation changes on a resumed
 * activity. The callback calls are answered within the call, so a one-slot array holds the last
 * reply. Orientation requests are posted, so the main looper is idled before each check.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.reactnative.TurboModules;

/** A page's "Device" module: which apps are installed, screen size in dp, and forcing the page's orientation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeDeviceModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    /**
     * xxxhdpi is 4 pixels per dp, so the 360 dp width is 1440 pixels.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xxxhdpi")
    public void reportsInstalledAppsScreenSizeInDpAndTurnsThePage() {
        Application app = TurboModules.app();
        ReactApplicationContext context = new ReactApplicationContext(app);
        NativeDeviceModule device = TurboModules.module("Device", context);

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registered with the package manager so that the module sees it as installed.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        WritableNativeArray names = new WritableNativeArray();
        names.pushString("com.tencent.mm");
        // Never installed here, so it answers false.
        names.pushString("com.eg.android.AlipayGphone");
        // A lambda cannot assign a local variable, so the reply goes into the array's only slot.
        Object[][] got = new Object[1][];
        device.getAppsInstallStatus(names, args -> got[0] = args);
        assertEquals(0, ((ReadableMap) got[0][0]).getInt("status"));
        ReadableMap installed = (ReadableMap) got[0][1];
        assertTrue(installed.getBoolean("com.tencent.mm"));
        assertFalse(installed.getBoolean("com.eg.android.AlipayGphone"));
        device.isRemoteNotificationEnabled(args -> got[0] = args);
        // The callback's value must equal the synchronous call's.
        assertEquals(device.isRemoteNotificationEnabledSync(), got[0][1]);

        ReadableMap constants = device.getConstantsV2();
        // 360 dp × 4 = 1440, a pixel count.
        assertEquals(1440, constants.getInt("screenWidth"));
        // The real sizes are in dp and are checked to within half a dp.
        assertEquals(360.0, constants.getDouble("realWidth"), 0.5);
        assertEquals(800.0, constants.getDouble("realHeight"), 0.5);
        // Pinned to the SDK level the runner uses here.
        assertEquals("Android_35", constants.getString("osVersion"));

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the module the activity whose orientation is checked.
        context.onHostResume(page);
        device.forceLandscape();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        device.resetOrientation();
        shadowOf(Looper.getMainLooper()).idle();
        // Resetting sets portrait rather than clearing the request.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
    }
}
