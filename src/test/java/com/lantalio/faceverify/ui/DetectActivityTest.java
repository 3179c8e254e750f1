/*
 * Checks that destroying a DetectActivity releases the detection channel only when it is the
 * newest page. Two pages are created two seconds apart. The manager's channel is then replaced by
 * one that counts release calls, and the pages are destroyed oldest first.
 */
package com.lantalio.faceverify.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lantalio.faceverify.channel.FaceChannel;
import com.lantalio.faceverify.manager.FaceVerifyManager;
import com.lantalio.faceverify.manager.VerifyStateListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import ctrip.foundation.KeptStatics;

/** The face check page and the detection channel it registers with the face verify manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetectActivityTest {

    /**
     * Both classes are handed to this rule because the test changes their static state: the
     * launching flag and the singleton manager's channel.
     */
    @Rule
    public final KeptStatics state = new KeptStatics(DetectActivity.class, FaceVerifyManager.class);

    @Test
    public void closingAnOlderPageLeavesTheChannelOfTheNewerPage() {
        // Starts from a cleared launching flag, whatever an earlier test left.
        DetectActivity.setLaunching(false);
        ActivityController<DetectActivity> older = Robolectric.buildActivity(DetectActivity.class).create();
        // A new page may open 2 s after the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ActivityController<DetectActivity> newer = Robolectric.buildActivity(DetectActivity.class).create();
        // The channel the newer page picked for its detection.
        int[] released = new int[1];
        // Assigned after both pages exist, so it is the channel the newer page is working with.
        // Only release is counted; the other callbacks do nothing.
        FaceVerifyManager.getInstance().faceChannel = new FaceChannel(FaceVerifyManager.getInstance().verifyInfo) {
            @Override public void release() { released[0]++; }
            @Override public void init(DetectActivity context2) { }
            @Override public void preDetect(DetectActivity context2, PreDetectCallback callback) { }
            @Override public void startDetect2(Activity context, VerifyStateListener listener) { }
        };

        // The older page's destroy must leave the count at 0. Only the newer page's destroy
        // releases the channel, and it does so exactly once.
        older.destroy();
        assertEquals(0, released[0]);
        newer.destroy();
        assertEquals(1, released[0]);
    }
}
