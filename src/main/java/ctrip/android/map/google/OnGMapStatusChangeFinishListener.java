package ctrip.android.map.google;

import ctrip.android.map.google.model.CGoogleMapStatus;

/** Told when a change of the Google map's status has finished. */
public interface OnGMapStatusChangeFinishListener {
    void onGMapStatusChangeFinish(CGoogleMapStatus mapStatus);
}
