package ctrip.android.map;

/** Gets the middle point between two coordinates (null when it cannot be found). */
public interface OnMidLatlngResultListener {
    void onResult(CtripMapLatLng midLatLng);
}
