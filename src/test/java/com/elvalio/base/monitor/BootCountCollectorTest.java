/*
 * Seeds the NAVI_BOOT_SP/bootCount entry with a boot two days old and one an hour old, then runs
 * BootCountCollector.getBootRecords. It checks both the returned list and the JSON written back to
 * storage.
 */
package com.elvalio.base.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class BootCountCollectorTest {

    @Test
    public void bootsOlderThanADayAreDroppedAndThisBootIsStored() {
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        long recent = now - 3_600_000L;
        // 3_600_000 ms is one hour and 2 × 86_400_000 ms is 48 hours, so only the first falls
        // within a day.
        long old = now - 2 * 86_400_000L;
        CTKVStorage.getInstance().setString("NAVI_BOOT_SP", "bootCount",
                "{\"bootCountRecordList\":[" + old + "," + recent + "]}");

        List<Long> boots = new BootCountCollector().getBootRecords();

        // The old boot is dropped, the recent one stays at index 0, and this boot is appended at
        // index 1. Its time was taken after now, so it is at least now.
        assertEquals(2, boots.size());
        assertEquals(Long.valueOf(recent), boots.get(0));
        assertTrue(boots.get(1) >= now);
        String stored = CTKVStorage.getInstance().getString("NAVI_BOOT_SP", "bootCount", "");
        assertTrue(stored.contains(String.valueOf(recent)));
        // The stored list has been rewritten without the dropped boot.
        assertTrue(!stored.contains(String.valueOf(old)));
    }
}
