// Stand-in for an internal class of the Baidu Location SDK (com.baidu.location, not served by any registry);
// the app ships some SDK pieces itself (src/main/java/com/baidu/location). Called members only.
package com.baidu.location.offline;

import android.database.Cursor;

import com.baidu.location.BDLocation;

/** Reads a location from a provider cursor with latitude, longitude and radius columns. */
public class CursorLocationParser {
    /** The columns asked for. */
    public static class CursorRequest {
        public final String[] projection;

        public CursorRequest(String[] projection) {
            this.projection = projection;
        }
    }

    public static BDLocation parseCursor(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }
        int lat = cursor.getColumnIndex("latitude");
        int lng = cursor.getColumnIndex("longitude");
        if (lat < 0 || lng < 0) {
            return null;
        }
        BDLocation location = new BDLocation();
        location.setLatitude(cursor.getDouble(lat));
        location.setLongitude(cursor.getDouble(lng));
        int radius = cursor.getColumnIndex("radius");
        if (radius >= 0) {
            location.setRadius(cursor.getFloat(radius));
        }
        location.setLocType(BDLocation.TypeOffLineLocation);
        return location;
    }
}
