package ctrip.android.map;

import ctrip.android.map.model.Point;

/** Gets the screen point of a coordinate (null when it cannot be converted). */
public interface OnConvertCoordinateCallback {
    void onConvertComplete(Point point);
}
