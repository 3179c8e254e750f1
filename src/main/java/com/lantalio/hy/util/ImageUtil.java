package com.lantalio.hy.util;

import android.media.ExifInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Picture helpers of the hy photo plugins.
 */
public class ImageUtil {

    /** When the picture was taken (Exif date/time) in ms, 0 when unknown. */
    public static long getDateTime(ExifInterface exif) {
        if (exif == null) {
            return 0;
        }
        String value = exif.getAttribute(ExifInterface.TAG_DATETIME);
        if (value == null) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(value);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
