/*
 * Gets "RNSound" from CRNBaseReactPackage, tells Robolectric's ShadowMediaPlayer the length of a
 * temp file, and drives prepare, play and getCurrentTime on fake main-looper time. Callbacks write
 * their arguments into one-element arrays, so that a lambda can set them and the test can read
 * them afterwards. The numeric first argument to prepare, play and getCurrentTime is the key that
 * ties each call to one prepared sound. Key 2.0 is only ever given a failed prepare.
 */
package ctrip.android.reactnative.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** "RNSound": a page prepares a sound file under a key, plays it and hears when it has finished. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RNSoundModuleTest {

    @Test
    public void preparedSoundPlaysToItsEndAndMissingOneIsAnError() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        RNSoundModule sound = null;
        // The loop keeps the last module named "RNSound", and assertNotNull fails if the package
        // has none.
        for (NativeModule m : new CRNBaseReactPackage().createNativeModules(context)) { // as the CRN instance gets its modules
            if ("RNSound".equals(m.getName())) {
                sound = (RNSoundModule) m;
            }
        }
        assertNotNull(sound);
        File file = File.createTempFile("ding", ".mp3");
        file.deleteOnExit();
        // The device's player would read the file; Robolectric's is told its length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2500, 0));

        Object[][] got = new Object[1][];
        sound.prepare(file.getAbsolutePath(), 1.0, new WritableNativeMap(), args -> got[0] = args);
        // A null first argument means no error, and the duration is reported in seconds: 2500 ms
        // becomes 2.5.
        assertNull(got[0][0]);
        assertEquals(2.5, ((ReadableMap) got[0][1]).getDouble("duration"), 1e-9);

        Object[][] played = new Object[1][];
        sound.play(1.0, args -> played[0] = args);
        // Advancing the main looper 1000 ms moves the shadow player's position forward by the same
        // amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        sound.getCurrentTime(1.0, args -> got[0] = args);
        // The reply gives the position in seconds first and a playing flag second, and the
        // position must be within 0.05 of 1.0.
        assertEquals(1.0, (Double) got[0][0], 0.05);
        assertEquals(true, got[0][1]);
        // Only 1 of the 2.5 seconds has played, so the completion callback has not fired.
        assertNull(played[0]);
        // 2000 ms more brings the total to 3000 ms, past the 2500 ms end, so play reports its
        // completion with true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(true, played[0][0]);

        sound.prepare("no_such_sound", 2.0, new WritableNativeMap(), args -> got[0] = args);
        // A path that names no existing file fails with the message "resource not found".
        assertEquals("resource not found", ((ReadableMap) got[0][0]).getString("message"));
        sound.play(2.0, args -> got[0] = args);
        // Playing a key that has no prepared sound answers false at once.
        assertEquals(false, got[0][0]);
        // Ends the module's life the way instance teardown would.
        sound.onCatalystInstanceDestroy();
    }
}
