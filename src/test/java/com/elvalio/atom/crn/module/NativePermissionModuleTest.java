/*
 * Drives the Permission module, created through the TurboModules rule, against a Robolectric
 * activity and checks that checkPermissions and requestPermissions answer under the page's own
 * names. The test first reads the foundation holder's current activity by reflection so that
 * tearDown can put it back. It then grants some permissions, flags fine location for rationale and
 * enables the GPS provider. Each callback writes its arguments into a one-slot array. The status
 * and result maps are read from it right after the call, or after the main looper is idled when a
 * system request is involved.
 */
package com.elvalio.atom.crn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import java.lang.reflect.Field;
import ctrip.android.reactnative.TurboModules;
import ctrip.foundation.FoundationContextHolder;

/** A page's "Permission" module reports, and asks for, permissions by the page's own names (camera, location, ...). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativePermissionModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();
    private Activity previousActivity;

    /**
     * Reads a static field by reflection, bypassing its access modifier. get is called with a null
     * receiver, so only static fields work. The unchecked cast means a wrong type only fails where
     * the result is used.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(null);
    }

    @After
    public void tearDown() throws Exception {
        // Puts back the activity captured before the test so later tests do not see this test's
        // activity as current. If the test failed before capturing it, this restores null.
        FoundationContextHolder.correctCurrentActivity(previousActivity);
    }

    /**
     * Builds the argument shape both permission methods read: a map whose "functions" key holds
     * the page names in the given order.
     */
    private static ReadableMap functions(String... names) {
        WritableNativeArray array = new WritableNativeArray();
        for (String name : names) {
            array.pushString(name);
        }
        WritableNativeMap params = new WritableNativeMap();
        params.putArray("functions", array);
        return params;
    }

    @Test
    public void checkAndRequestAnswerUnderThePagesNamesWithGrantedRationaleOrDenied() throws Exception {
        Application app = TurboModules.app();
        // Captured before register and before this test's activity is installed, so tearDown
        // restores the state the test found.
        previousActivity = field(FoundationContextHolder.class, "currentActivity");
        turbo.register(); // as CRNInitializer2 does at start-up
        NativePermissionModule permission = TurboModules.module("Permission", new ReactApplicationContext(app));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FoundationContextHolder.correctCurrentActivity(activity);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Location is not granted but is flagged for rationale. The check reports this as "2",
        // apart from the plain "0" that microphone gets.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The one-slot holder lets the lambda keep the callback arguments: index 0 is the status
        // map and index 1 is the result map.
        Object[][] got = new Object[1][];
        permission.checkPermissions(functions("camera", "location", "microphone", "checkGps", "photov2", "nfc"),
                args -> got[0] = args);
        assertEquals(0, ((ReadableMap) got[0][0]).getInt("status"));
        ReadableMap result = (ReadableMap) got[0][1];
        assertEquals("1", result.getString("camera"));
        assertEquals("2", result.getString("location"));
        assertEquals("0", result.getString("microphone"));
        assertEquals("1", result.getString("checkGps"));
        // photov2 is answered with a word, not a code; with READ_MEDIA_IMAGES granted above, the
        // word is "full".
        assertEquals("full", result.getString("photov2"));
        assertFalse("unknown names are left out", result.hasKey("nfc"));

        // Already granted: answered at once, under the page's names; checkGps is never requested.
        got[0] = null;
        permission.requestPermissions(functions("camera", "storage", "checkGps"), args -> got[0] = args);
        assertEquals(0, ((ReadableMap) got[0][0]).getInt("status"));
        ReadableMap granted = (ReadableMap) got[0][1];
        assertEquals("1", granted.getString("camera"));
        // storage is answered "1" while WRITE_EXTERNAL_STORAGE is granted above.
        assertEquals("1", granted.getString("storage"));
        assertFalse(granted.hasKey("checkGps"));

        // Missing ones: the system asks, and the user allows the microphone but refuses location.
        got[0] = null;
        permission.requestPermissions(functions("microphone", "location"), args -> got[0] = args);
        // Runs what the module posted to the main thread, so the activity's permission request has
        // been issued before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        // Grants RECORD_AUDIO and denies every other requested permission, so the test does not
        // depend on which system permissions location maps to.
        for (int i = 0; i < results.length; i++) {
            results[i] = Manifest.permission.RECORD_AUDIO.equals(asked.requestedPermissions[i])
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Returning the result through the activity with the same request code completes the
        // pending request. The second idle lets the callback run.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        ReadableMap answered = (ReadableMap) got[0][1];
        assertEquals("1", answered.getString("microphone"));
        assertEquals("0", answered.getString("location"));

        got[0] = null;
        // Neither name leads to a request: checkGps is only ever checked and nfc is unknown. With
        // nothing to ask, the module fails with status -1.
        permission.requestPermissions(functions("checkGps", "nfc"), args -> got[0] = args);
        assertEquals(-1, ((ReadableMap) got[0][0]).getInt("status"));
        assertEquals("Request Permissions is null", ((ReadableMap) got[0][0]).getString("errorDesc"));
    }
}
