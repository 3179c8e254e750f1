package ctrip.android.location;

/** Receives one coordinate, or a failure, from a single locating run (e.g. the system backup). */
public interface SimpleLocationListener {
    void onLocationSuccess(CTCoordinate2D coordinate);

    void onLocationFailed();
}
