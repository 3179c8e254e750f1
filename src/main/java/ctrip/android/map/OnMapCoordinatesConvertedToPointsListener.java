package ctrip.android.map;

import ctrip.android.map.model.Point;

import java.util.List;

/** Gets the screen points of coordinates, as the Google map page answers them. */
public interface OnMapCoordinatesConvertedToPointsListener {
    void onResult(List<Point> points);
}
