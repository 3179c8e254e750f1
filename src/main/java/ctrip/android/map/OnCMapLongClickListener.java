package ctrip.android.map;

/** Told where the map was long-pressed. */
public interface OnCMapLongClickListener {
    void onCMapLongClick(CtripMapLatLng latLng);
}
