// Stand-in for the Baidu Map SDK search (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** One step of a route line. */
public class RouteStep {
    private List<LatLng> wayPoints;

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    public void setWayPoints(List<LatLng> wayPoints) {
        this.wayPoints = wayPoints;
    }
}
