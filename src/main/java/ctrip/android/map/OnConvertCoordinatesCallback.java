package ctrip.android.map;

import ctrip.android.map.model.Point;

import java.util.List;

/** Gets the screen points of a list of coordinates. */
public interface OnConvertCoordinatesCallback {
    void onConvertComplete(List<Point> points);
}
