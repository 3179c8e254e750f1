package ctrip.android.map.google;

/** Told when the Google map page has loaded, or failed to. */
public interface OnGMapLoadedCallback {
    void onMapLoaded();

    void onMapLoadFailed();
}
