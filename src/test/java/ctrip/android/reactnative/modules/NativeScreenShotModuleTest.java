/*
 * Captures the current activity through the "ScreenShot" module and checks the callback reply. The
 * reply has status 0, a non-empty file whose parent is "screen_shortcut" under the app's files
 * directory, and Base64 image data that decodes to PNG bytes. A second context with no resumed
 * activity, and the long-view call, cover the failure replies. The answer helper turns each
 * callback-style call into a returned value: it completes a future from the callback, runs pending
 * main-looper work, then waits for the result.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import ctrip.android.reactnative.TurboModules;

/** ScreenShot: a page captures its screen and gets the image and the file it was saved to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class NativeScreenShotModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    /**
     * The bounded get waits up to ten seconds for a reply that comes from another thread, and
     * throws TimeoutException if none arrives, so a silent module fails the test instead of
     * hanging it.
     */
    private static Object[] answer(java.util.function.Consumer<com.facebook.react.bridge.Callback> call) throws Exception {
        CompletableFuture<Object[]> got = new CompletableFuture<>();
        call.accept(args -> got.complete(args));
        // Runs whatever the capture posted to the main thread before the wait begins.
        shadowOf(Looper.getMainLooper()).idle();
        return got.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void capturedScreenIsAnsweredAsImageAndSavedFile() throws Exception {
        Application app = TurboModules.app();
        ReactApplicationContext context = new ReactApplicationContext(app);
        NativeScreenShotModule shot = TurboModules.module("ScreenShot", context);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Without this the module has no activity to capture and takes the failure path exercised
        // further down.
        context.onHostResume(page);

        Object[] reply = answer(shot::captureScreenShot);
        assertEquals(0, ((ReadableMap) reply[0]).getInt("status"));
        ReadableMap image = (ReadableMap) reply[1];
        // The reply's second argument holds both the saved file's path and the image data, so both
        // come from one capture.
        File saved = new File(image.getString("imagePath"));
        assertTrue(saved.isFile() && saved.length() > 0);
        assertEquals(new File(app.getFilesDir(), "screen_shortcut"), saved.getParentFile());
        byte[] png = Base64.decode(image.getString("imageData"), Base64.DEFAULT);
        // Every PNG file starts with the byte 0x89 followed by "PNG", so indices 1 and 2 hold 'P'
        // and 'N'.
        assertEquals('P', png[1]);
        assertEquals('N', png[2]);

        // No page to capture, and the long-view capture this app lacks: both answer a failure.
        ReactApplicationContext noPage = new ReactApplicationContext(app);
        // noPage never gets onHostResume, so it has no current activity, and that gives status -1
        // with the "Activity is NULL" description.
        NativeScreenShotModule alone = TurboModules.module("ScreenShot", noPage);
        reply = answer(alone::captureScreenShot);
        assertEquals(-1, ((ReadableMap) reply[0]).getInt("status"));
        assertEquals("capture failed(-1), Activity is NULL", ((ReadableMap) reply[0]).getString("errorDesc"));
        // This reuses shot, whose context does have a page, so the failure here comes from the
        // long-view capture itself rather than from a missing activity.
        assertEquals(-1, ((ReadableMap) answer(shot::captureLongScroolView)[0]).getInt("status"));
    }
}
