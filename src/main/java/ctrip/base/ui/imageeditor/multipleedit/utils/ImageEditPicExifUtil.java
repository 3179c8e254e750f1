/*
 * Extracts a photo's GPS position from its EXIF tags. getPhotoLocation reads the latitude, the
 * longitude and their hemisphere references, and convertRationalLatLonToFloat turns each "degrees,
 * minutes, seconds" rational triple into signed decimal degrees. Failures at either level collapse
 * to a zero coordinate, which getPhotoLocation reports as a null Coordinate.
 */
package ctrip.base.ui.imageeditor.multipleedit.utils;

import android.media.ExifInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.multipleedit.model.Coordinate;

public class ImageEditPicExifUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static double convertRationalLatLonToFloat(String value, String ref) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value, ref}, null, changeQuickRedirect, true, 33982, new Class[]{String.class, String.class});
        if (proxy.isSupported) {
            return ((Double) proxy.result).doubleValue();
        }
        try {
            String[] parts = value.split(",");
            String[] degreeParts = parts[0].split("/");
            double degrees = Double.parseDouble(degreeParts[0].trim()) / Double.parseDouble(degreeParts[1].trim());
            String[] minuteParts = parts[1].split("/");
            double minutes = Double.parseDouble(minuteParts[0].trim()) / Double.parseDouble(minuteParts[1].trim());
            String[] secondParts = parts[2].split("/");
            // Each part is a numerator/denominator pair, and the sum is degrees + minutes/60 +
            // seconds/3600; for "31/1,14/1,1800/100" that is 31 + 0.2333 + 0.005 = 31.2383.
            double result = (degrees + (minutes / 60.0d)) + ((Double.parseDouble(secondParts[0].trim()) / Double.parseDouble(secondParts[1].trim())) / 3600.0d);
            // Southern latitudes and western longitudes become negative; any other reference,
            // including a null one, leaves the value positive.
            if ("S".equals(ref)) {
                return (float) -result;
            }
            return "W".equals(ref) ? (float) -result : result;
        } catch (Exception ignored) {
            // Fewer than three comma parts, a part without a slash, or a non-numeric value all end
            // here with 0.
            return 0.0d;
        }
    }

    public static Coordinate getPhotoLocation(String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 33981, new Class[]{String.class});
        if (proxy.isSupported) {
            return (Coordinate) proxy.result;
        }
        double longitude = 0.0d;
        double latitude = 0.0d;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            String latitudeValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String longitudeValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String latitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String longitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            // All four tags must be present; otherwise both coordinates stay 0 and the method
            // returns null.
            if (latitudeValue != null && latitudeRef != null && longitudeValue != null && longitudeRef != null) {
                try {
                    longitude = convertRationalLatLonToFloat(longitudeValue, longitudeRef);
                    latitude = convertRationalLatLonToFloat(latitudeValue, latitudeRef);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A zero in either coordinate, whether from a parse failure or a real position on the
        // equator or prime meridian, makes the result null; Coordinate takes longitude first.
        return (longitude == 0.0d || latitude == 0.0d) ? null : new Coordinate(longitude, latitude);
    }
}
