package ctrip.android.map.google;

import ctrip.android.map.google.model.CGoogleMapStatus;

/** Told when the Google map's bounds start to change, with its status. */
public interface OnGMapBoundsChangeListener {
    void onBoundsChange(CGoogleMapStatus mapStatus);
}
