package ctrip.business.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The shared background timer: a task taken back with removeCallbacks must not run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimerHandlerTest {

    /** Waits until a marker due after every task below has run; the timer runs tasks one by one, in time order. */
    private static void waitPast(long delayMillis) throws InterruptedException {
        CountDownLatch marker = new CountDownLatch(1);
        TimerHandler.getInstance().postDelayed(marker::countDown, delayMillis);
        assertTrue(marker.await(5, TimeUnit.SECONDS));
    }

    /** ConnectionHeatBeatSender re-arms its beat this way: removeCallbacks, then postDelayed. */
    @Test
    public void aRemovedDelayedTaskNeverRuns() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        Runnable task = () -> runs.incrementAndGet();
        TimerHandler.getInstance().postDelayed(task, 200);
        TimerHandler.getInstance().removeCallbacks(task);
        waitPast(400);
        assertEquals(0, runs.get());
    }
}
