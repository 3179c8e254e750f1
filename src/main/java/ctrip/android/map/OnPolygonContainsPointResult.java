package ctrip.android.map;

/** Gets whether a polygon holds a point. */
public interface OnPolygonContainsPointResult {
    void onResult(boolean contains);
}
