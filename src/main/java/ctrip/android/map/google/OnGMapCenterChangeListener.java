package ctrip.android.map.google;

import ctrip.android.map.CtripMapLatLng;

/** Told the new centre of the Google map. */
public interface OnGMapCenterChangeListener {
    void onGMapCenterChange(CtripMapLatLng center);
}
