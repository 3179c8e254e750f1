/*
 * Checks that Package.getPackageInfo answers once through its callback for the package it names.
 * The answer has status 0 and a map that repeats the package name and reports the package present.
 * The isPkgExist assertion holds only where rn_trip is available to the module in the test
 * environment.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.reactnative.TurboModules;

/** A page's Package.getPackageInfo answers, for the package it names, that the package is there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativePackageModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    @Test
    public void packageInfoAnswersForTheNamedPackage() {
        Application app = RuntimeEnvironment.getApplication();
        NativePackageModule pkg = TurboModules.module("Package", new ReactApplicationContext(app));
        List<Object[]> replies = new ArrayList<>();

        pkg.getPackageInfo("rn_trip", args -> replies.add(args));

        // No looper idle comes before this check, so the callback must have run by the time
        // getPackageInfo returned, and exactly once.
        assertEquals(1, replies.size());
        assertEquals(0, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        ReadableMap info = (ReadableMap) replies.get(0)[1];
        assertEquals("rn_trip", info.getString("packageName"));
        assertTrue(info.getBoolean("isPkgExist"));
    }
}
