package ctrip.android.map;

import java.util.List;

/** Gets the coordinate of a screen point (some callers also take a list form, unused by default). */
public interface OnMapPointConvertedToCoordinateListener {
    void onResult(CtripMapLatLng coordinate);

    default void onResult(List<CtripMapLatLng> coordinates) {
    }
}
