package com.lantalio.react.atom.qmi.util;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;

/**
 * The user's last known position for voice queries, from the app's cached location.
 * Both values are 0 when no location has been taken yet.
 */
public class LocalService {

    public static double getLatitude() {
        CTCoordinate2D coordinate = CTLocationUtil.getCachedCoordinate();
        return coordinate == null ? 0 : coordinate.latitude;
    }

    public static double getLongitude() {
        CTCoordinate2D coordinate = CTLocationUtil.getCachedCoordinate();
        return coordinate == null ? 0 : coordinate.longitude;
    }
}
