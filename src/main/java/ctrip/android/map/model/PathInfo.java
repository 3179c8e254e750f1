package ctrip.android.map.model;

import ctrip.android.map.CtripMapLatLng;

import java.util.List;

/** The result of a route search: length in metres, duration in seconds and the points passed. */
public class PathInfo {
    private final float distance;
    private final float duration;
    private final List<CtripMapLatLng> linePointList;

    public PathInfo(float distance, float duration, List<CtripMapLatLng> linePointList) {
        this.distance = distance;
        this.duration = duration;
        this.linePointList = linePointList;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    public List<CtripMapLatLng> getLinePointList() {
        return linePointList;
    }
}
