package ctrip.android.basebusiness.utils;

import android.os.Trace;

/**
 * Marks sections in the system trace (systrace / Perfetto). Each beginSection needs an
 * endSection on the same thread.
 */
public class TraceUtil {

    private TraceUtil() {
    }

    public static void beginSection(String sectionName) {
        // Section names longer than 127 characters make the system throw.
        Trace.beginSection(sectionName != null && sectionName.length() > 127 ? sectionName.substring(0, 127) : sectionName);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
