package ctrip.android.sephone.apiutils.location;

import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;

/**
 * Receives what {@link LocationHelper} learns: the last known fix, each fresh fix, provider status
 * changes and GPS status changes.
 */
public interface MyLocationListener {

    void updateStatus(String provider, int status, Bundle extras);

    void updateLastLocation(Location location);

    void updateLocation(Location location);

    void updateGpsStatus(GpsStatus gpsStatus);
}
