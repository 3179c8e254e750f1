package com.lantalio.upgrader.downloader;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the total size of each download, so an interrupted download can resume with a Range
 * request and still report its progress.
 */
public class ResumeController {
    private static final String PREFS = "upgrader_resume";

    public static long getTotalSize(Context context, String fileName) {
        if (context == null || fileName == null) {
            return 0;
        }
        return prefs(context).getLong(fileName, 0);
    }

    public static void saveTotalSize(Context context, String fileName, long totalSize) {
        if (context == null || fileName == null) {
            return;
        }
        prefs(context).edit().putLong(fileName, totalSize).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
