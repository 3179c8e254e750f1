/*
 * Turns a quality or maximum-pixel setting given as text into an integer. A numeric string is
 * parsed as is, and the words low, middle, high and original map to fixed levels. An empty or null
 * string means full quality (100) or original size.
 */
package com.lantalio.react.atom.modules.image;

import android.text.TextUtils;

public class ThumbnailUtil {
    public static final int ORIGINAL_SIZE = -1;

    public static int parseQuality(String quality) {
        if (TextUtils.isEmpty(quality)) {
            return 100;
        }

        try {
            return Integer.parseInt(quality);
        } catch (NumberFormatException e) {
            //it is not number
        }

        switch (quality) {
            case "low":
                return 50;
            case "middle":
                return 70;
            case "high":
                return 90;
            case "original":
                return 100;
            default:
                return -1;
        }
    }

    public static int parseMaxPixel(String maxPixel) {
        if (TextUtils.isEmpty(maxPixel)) {
            return ORIGINAL_SIZE;
        }

        try {
            return Integer.parseInt(maxPixel);
        } catch (NumberFormatException e) {
            //it is not number
        }

        switch (maxPixel) {
            case "low":
                return 400;
            case "middle":
                return 800;
            case "high":
                return 1200;
            case "original":
                return ORIGINAL_SIZE;
            default:
                // An unrecognised word gives -2, which differs from ORIGINAL_SIZE (-1), so
                // "original" and an unknown word still lead to different results.
                return -2;
        }
    }
}
