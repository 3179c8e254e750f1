package ctrip.android.map.google;

import ctrip.android.map.CtripMapLatLng;

import java.util.List;

/**
 * Told about an arc line drawn on the Google map: onDraw gets its points, onFinish that it has
 * been drawn. Implementations take the one they need.
 */
public interface OnDrawArclineResultListener {
    default void onDraw(List<CtripMapLatLng> points) {
    }

    default void onFinish() {
    }
}
