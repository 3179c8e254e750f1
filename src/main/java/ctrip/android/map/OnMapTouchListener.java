package ctrip.android.map;

/** Told where the map was touched (clicked). */
public interface OnMapTouchListener {
    void onMapTouch(CtripMapLatLng latLng);
}
