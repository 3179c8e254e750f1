package ctrip.android.map;

/** Told whether switching the indoor floor worked. */
public interface OnIndoorMapFloorSwitchListener {
    void onSuccess();

    void onError(String errorMsg);
}
