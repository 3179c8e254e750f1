package ctrip.business.pic.album.utils;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Writes a place into a JPEG's EXIF GPS tags.
 */
public class ExifHelper {

    /** Stores latitude and longitude (degrees) in the image file's EXIF and saves it. */
    public static void saveLatLngIntoExif(String imagePath, double latitude, double longitude) throws IOException {
        ExifInterface exif = new ExifInterface(imagePath);
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toRational(latitude));
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude >= 0 ? "N" : "S");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toRational(longitude));
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude >= 0 ? "E" : "W");
        exif.saveAttributes();
    }

    /** Degrees as the EXIF "d/1,m/1,s/1000" form, e.g. 31.5 gives "31/1,30/1,0/1000". */
    private static String toRational(double value) {
        value = Math.abs(value);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        int seconds = (int) Math.round((value - minutes) * 60 * 1000);
        return degrees + "/1," + minutes + "/1," + seconds + "/1000";
    }
}
