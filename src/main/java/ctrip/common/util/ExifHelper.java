/*
 * Converts decimal degrees into EXIF rationals plus N/S and E/W reference letters, then saves them
 * into the image file.
 */
package ctrip.common.util;

import android.media.ExifInterface;

import ctrip.foundation.util.LogUtil;

/**
 * Writes a GPS position into a JPEG's EXIF data.
 */
public class ExifHelper {

    /** Stores latitude/longitude (degrees) in the image's EXIF; errors are logged. */
    public static void saveLatLngIntoExif(String imagePath, double latitude, double longitude) {
        // An empty or null path is ignored and nothing is logged.
        if (imagePath == null || imagePath.length() == 0) {
            return;
        }
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toDms(latitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude >= 0 ? "N" : "S");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toDms(longitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude >= 0 ? "E" : "W");
            // Nothing is written to the file until this call succeeds; any failure is caught
            // below.
            exif.saveAttributes();
        } catch (Exception e) {
            LogUtil.e("ExifHelper", "saveLatLngIntoExif failed", e);
        }
    }

    /** Degrees as EXIF rationals "d/1,m/1,s/1000". */
    private static String toDms(double value) {
        // The sign is dropped here because the hemisphere goes in the REF tags. For example
        // 31.2304 gives 31 degrees; 0.2304*60 = 13.824 gives 13 minutes; round(0.824*60*1000) =
        // 49440 gives "31/1,13/1,49440/1000".
        double abs = Math.abs(value);
        int degrees = (int) abs;
        double minutesFull = (abs - degrees) * 60;
        int minutes = (int) minutesFull;
        int seconds = (int) Math.round((minutesFull - minutes) * 60 * 1000);
        return degrees + "/1," + minutes + "/1," + seconds + "/1000";
    }
}
