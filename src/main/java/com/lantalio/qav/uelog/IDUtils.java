package com.lantalio.qav.uelog;

import java.util.concurrent.atomic.AtomicInteger;

public class IDUtils {
    /**
     * IDs start at 100000. The first call returns 100000.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(100000); //从100000开始，避免和原生控件id冲突

    public static int generateViewId() {
        // The compare-and-set loop retries when another thread moved the counter in between. It
        // returns the value before the increment.
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            // After 0x00FFFFFF (16777215) the counter wraps to 1. From then on, values stay in
            // 1..0x00FFFFFF.
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * This counter starts at 0, so 0 is returned once. After wrapping, 0 never comes back.
     */
    private static final AtomicInteger sNextGeneratedStorageId = new AtomicInteger(0);
    public static int generateStorageItemId() {
        for (; ; ) {
            final int result = sNextGeneratedStorageId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedStorageId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static int fakeGenId() {
        // Sets bit 28 on a fresh view id. For example, 100000 (0x186A0) becomes 0x100186A0. It
        // uses up a value from the view id counter.
        return 0x10000000 | generateViewId();
    }
}
