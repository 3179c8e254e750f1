// Stand-in for the Baidu Map SDK search (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

/** A driving route. */
public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
    /** A driving step, with a traffic state for each segment of its way points (none without traffic data). */
    public static class DrivingStep extends RouteStep {
        private int[] trafficList;

        public int[] getTrafficList() {
            return trafficList;
        }
    }
}
