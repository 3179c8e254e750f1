package com.lantalio.hy.plugin.photo.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Video helpers of the media chooser.
 */
public class VideoUtils {

    /** The page's minTime in seconds; empty = 0, unreadable = -1 (rejected by the caller). */
    public static long parseMinTime(String minTime) {
        if (TextUtils.isEmpty(minTime)) {
            return 0;
        }
        try {
            return Long.parseLong(minTime.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The page's maxTime in seconds; empty or unreadable = -1. */
    public static long parseMaxTime(String maxTime) {
        if (TextUtils.isEmpty(maxTime)) {
            return -1;
        }
        try {
            return Long.parseLong(maxTime.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A duration in ms as "mm:ss" ("h:mm:ss" from one hour). */
    public static String getPlayTime(long durationMs) {
        long total = Math.max(0, durationMs / 1000);
        long h = total / 3600;
        long m = (total % 3600) / 60;
        long s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
