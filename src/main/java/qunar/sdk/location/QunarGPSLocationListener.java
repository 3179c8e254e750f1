package qunar.sdk.location;

/** Receives locations from LocationFacade, and is asked to get the location permission. */
public interface QunarGPSLocationListener {
    void onReceiveLocation(QLocation location);

    /** Asks the host to request these permissions with this request code. */
    void requestPermission(String[] permissions, int requestCode);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
