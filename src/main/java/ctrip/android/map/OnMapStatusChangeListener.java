package ctrip.android.map;

/** Told when the zoom or the centre of a map changes. */
public interface OnMapStatusChangeListener {
    void onZoomChange(float zoom);

    void onMapCenterChange(CtripMapLatLng center);
}
