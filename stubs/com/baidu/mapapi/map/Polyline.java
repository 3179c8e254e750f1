// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A line through points. */
public final class Polyline extends Overlay {
    List<LatLng> points = new ArrayList<>();
    int color;
    int width;
    boolean dottedLine;
    boolean focus;

    public List<LatLng> getPoints() {
        return points;
    }

    /**
     * Null becomes an empty list here; the Baidu SDK throws IllegalArgumentException for null or
     * fewer than two points.
     */
    public void setPoints(List<LatLng> points) {
        this.points = points == null ? new ArrayList<>() : new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public boolean isFocus() {
        return focus;
    }
}
