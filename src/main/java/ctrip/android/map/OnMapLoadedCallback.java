package ctrip.android.map;

/** Told when a map has loaded, or failed to. */
public interface OnMapLoadedCallback {
    void onMapLoaded();

    void onMapLoadFailed();
}
