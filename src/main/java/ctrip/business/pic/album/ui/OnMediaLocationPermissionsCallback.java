package ctrip.business.pic.album.ui;

/**
 * Told when the media-location permission request of the album is over, whatever its outcome.
 */
public interface OnMediaLocationPermissionsCallback {

    void onMediaLocationPermissionsResult();
}
