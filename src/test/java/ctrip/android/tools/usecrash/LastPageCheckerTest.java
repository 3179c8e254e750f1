/*
 * Simulates two launches of LastPageChecker against a Robolectric activity. The checker records
 * the current page and its state in CTKVStorage, and checkLastPageAndCrash reads that record on
 * the next launch. A record left at onStart counts as a user crash: it sets hasUserCrash and logs
 * an o_user_crash metric through UBTMobileAgent. A record left at onStop does not.
 */
package ctrip.android.tools.usecrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class LastPageCheckerTest {

    /**
     * Reads one field of the last-page record; an absent key reads as an empty string.
     */
    private static String stored(String key) {
        return CTKVStorage.getInstance().getString(LastPageChecker.SP_NAME_FOR_LAST_ACTIVITY, key, "");
    }

    /**
     * Polls the UBTMobileAgent log up to 50 times, 100 ms apart, for about five seconds in all. If
     * the metric never shows up it returns "", so the caller's assertion fails with an empty
     * message.
     */
    private static String userCrashMetric() throws InterruptedException {
        // The metric goes out on a background thread a second after the check.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        for (int i = 0; i < 50; i++) {
            String found = ShadowLog.getLogsForTag("UBTMobileAgent").stream().map(l -> l.msg)
                    .filter(m -> m.startsWith("metric:") && m.contains("o_user_crash")).findFirst().orElse(null);
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        return "";
    }

    @Test
    public void aLaunchAfterTheAppDiedOnAStartedPageReportsAUserCrashButNotAfterItStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        UBTMobileAgent.getInstance().init(app, "5125", "32001234567891234567", true, Environment.PRD);
        // As AppInitializer.initAll does; the first launch has nothing stored, so no crash.
        LastPageChecker.init(app, () -> 3);
        assertFalse(LastPageChecker.hasUserCrash);

        // setup drives the page through create, start and resume, and the checker stores it as a
        // started native page.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(LastPageChecker.STATUS_ONSTART, stored(LastPageChecker.SP_KEY_STATUS));
        assertEquals(Activity.class.getName(), stored(LastPageChecker.SP_KEY_CLASS_NAME));
        assertEquals("Native", stored(LastPageChecker.SP_KEY_TYPE));
        // The "3" comes from the count supplier passed to init.
        assertEquals("3", stored(LastPageChecker.SP_KEY_TRIM_MEM_COUNT));

        // The process dies on that page; the next launch checks what the last run left.
        LastPageChecker.checkLastPageAndCrash();
        assertTrue(LastPageChecker.hasUserCrash);
        String metric = userCrashMetric();
        // The count of 3 in the metric is the same value the supplier gave at init.
        assertTrue(metric, metric.contains(Activity.class.getName()) && metric.contains("\"memoryWarningCount\":3"));
        // After the check, the record is reset to the AppLaunch placeholder with an empty status.
        assertEquals("AppLaunch", stored(LastPageChecker.SP_KEY_CLASS_NAME));
        assertEquals("", stored(LastPageChecker.SP_KEY_STATUS));

        // Left through onStop (the user went away): the next launch sees no crash.
        page.pause().stop();
        assertEquals(LastPageChecker.STATUS_ONSTOP, stored(LastPageChecker.SP_KEY_STATUS));
        LastPageChecker.checkLastPageAndCrash();
        // The stored status is now onStop, so the flag goes back to false.
        assertFalse(LastPageChecker.hasUserCrash);
    }
}
