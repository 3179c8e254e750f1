package com.lantalio.core.basectx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.lantalio.core.basectx.ForegroundWatchMan;
import com.lantalio.core.basectx.application.QApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Job: the second stack's base screen: page count and foreground page, restore after process death, no launches from the background. */
@RunWith(RobolectricTestRunner.class)
// The second stack's own Application, which registers the foreground watcher the pages rely on.
@Config(application = QApplication.class)
public class QActivityTest {

    /** A plain page of the second stack. */
    public static class Page extends QActivity {
    }

    /** The foreground watcher is one per JVM: pages of earlier tests, never stopped, must not count as started. */
    @Before
    public void noPageIsStarted() throws Exception {
        Field started = ForegroundWatchMan.class.getDeclaredField("mLifeCount");
        started.setAccessible(true);
        started.setInt(ForegroundWatchMan.getInstance(), 0);
    }

    @Test
    public void pagesAreCountedRestartTheAppWhenRestoredIntoANewProcessAndDontLaunchFromTheBackground() {
        int before = QApplication.getStackCount();
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Page page = controller.get();
        assertEquals(before + 1, QApplication.getStackCount());
        assertEquals(Page.class.getName(), QApplication.getInStackName());

        page.startActivityForResult(new Intent(page, Page.class), 7);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(7, started.getIntExtra("_SPIDER_REQUESTCODE_", -1));

        // The only page stops: the app is in the background and launches from it are dropped.
        controller.pause().stop();
        assertNull(QApplication.getInStackName());
        page.startActivity(new Intent(page, Page.class));
        assertNull(shadowOf(page).getNextStartedActivity());
        controller.start().resume();
        page.finish();
        assertEquals(before, QApplication.getStackCount());

        // Restored from a state this process saved: the page stays.
        Bundle sameProcess = new Bundle();
        sameProcess.putLong("_spider_starttime_", Util.getSpiderStartTime());
        assertFalse(Robolectric.buildActivity(Page.class).setup(sameProcess).get().isFinishing());
        // Restored from a state an earlier process saved: the app starts again and the page closes.
        Bundle earlierProcess = new Bundle();
        earlierProcess.putLong("_spider_starttime_", Util.getSpiderStartTime() - 60_000);
        assertTrue(Robolectric.buildActivity(Page.class).setup(earlierProcess).get().isFinishing());
    }
}
