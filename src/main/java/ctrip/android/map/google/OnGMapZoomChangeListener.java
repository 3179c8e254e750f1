package ctrip.android.map.google;

/** Told the new zoom of the Google map. */
public interface OnGMapZoomChangeListener {
    void gMapZoomChange(float zoom);
}
