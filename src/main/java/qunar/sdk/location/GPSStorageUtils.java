/*
 * Persists the last location in a private SharedPreferences file and rebuilds a QLocation from it.
 * saveLastGPS and getLastGPS share the keys lat, lng, accuracy, time and country, so renaming a
 * key in one method requires the same change in the other.
 */
package qunar.sdk.location;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the last GPS location in SharedPreferences so it survives a restart. */
public class GPSStorageUtils {
    private static final String PREFS = "qunar_gps_storage";

    public static void saveLastGPS(Context context, QLocation location) {
        if (context == null || location == null) {
            return;
        }
        // Latitude and longitude are stored as strings of the full double, which keeps the
        // precision that putFloat would lose; apply() writes in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("lat", String.valueOf(location.getLatitude()))
                .putString("lng", String.valueOf(location.getLongitude()))
                .putFloat("accuracy", location.getAccuracy())
                .putLong("time", location.getTime())
                .putString("country", location.getCountry())
                .apply();
    }

    public static QLocation getLastGPS(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Both coordinates must be present, and if either is missing no location counts as saved.
        if (!sp.contains("lat") || !sp.contains("lng")) {
            return null;
        }
        try {
            // The constructor sets the time to now, which the stored time then overwrites (0 if
            // none was stored).
            QLocation location = new QLocation(Double.parseDouble(sp.getString("lat", "")), Double.parseDouble(sp.getString("lng", "")));
            location.setAccuracy(sp.getFloat("accuracy", 0f));
            location.setTime(sp.getLong("time", 0L));
            location.setCountry(sp.getString("country", null));
            return location;
        } catch (NumberFormatException e) {
            // A coordinate string that does not parse gives null instead of a made-up location.
            return null;
        }
    }
}
