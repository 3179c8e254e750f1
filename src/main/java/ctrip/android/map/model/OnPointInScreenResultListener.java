package ctrip.android.map.model;

/** Gets whether a coordinate is inside the visible map. */
public interface OnPointInScreenResultListener {
    void onResult(boolean inScreen);
}
