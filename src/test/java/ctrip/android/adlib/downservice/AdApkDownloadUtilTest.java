/*
 * Feeds download progress straight into the utility's callback with notifications off and records
 * what the ad listener hears. Progress below the total should report a start, and progress
 * reaching the total an end.
 */
package ctrip.android.adlib.downservice;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ctrip.android.adlib.nativead.listener.AdDownListener;

/** An ad's APK download reports its start and end to the ad's listener (AdDownLoadDialog). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdApkDownloadUtilTest {

    @Test
    public void downloadWithoutNotificationStillReportsItsEnd() {
        List<String> events = new ArrayList<>();
        AdApkDownloadUtil util = new AdApkDownloadUtil();
        util.setContext(RuntimeEnvironment.getApplication());
        util.setShowNotify(false); // as the dialog's auto download does
        util.setAdDownListener(new AdDownListener() {
            @Override
            public void downStart() {
                events.add("start");
            }

            @Override
            public void downEnd() {
                events.add("end");
            }

            @Override
            public void installComplete() {
                events.add("install");
            }
        });

        // 1024 of 8192 bytes: the download is under way, which should report "start".
        util.callback.onProgress(1024, 8192);
        // 8192 of 8192 completes the download and should report "end"; no "install" is expected.
        util.callback.onProgress(8192, 8192);
        assertEquals(Arrays.asList("start", "end"), events);
    }
}
