package com.lantalio.hy.util;

import java.util.Locale;

/**
 * Path helpers of the hy choosers.
 */
public class UriUtil {
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp", ".heic"};

    /** Whether the path names a picture file by its extension. */
    public static boolean isImage(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
