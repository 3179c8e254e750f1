// Stand-in for the Baidu Map SDK search (com.baidu.mapapi, not served by any registry); called members only.
// Route planning is a Baidu web service reached through the SDK, which is not in this build. This searches no
// road network: every search is answered (on the main thread) with one straight-line route from the start
// through any driving pass-by points to the end, its length the sum of great-circle distances between them and
// its duration that length at an ordinary average speed for the mode.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Searches routes between plan nodes. */
public class RoutePlanSearch {
    private static final double WALKING_KM_PER_HOUR = 5;
    private static final double DRIVING_KM_PER_HOUR = 40;
    private static final double MASS_TRANSIT_KM_PER_HOUR = 20;

    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    private boolean post(Runnable r) {
        if (destroyed || listener == null) return false;
        handler.post(() -> {
            if (!destroyed && listener != null) r.run();
        });
        return true;
    }

    /** Gives the line its steps, its length in metres along points and its duration in seconds at kmPerHour. */
    private static <T extends RouteStep, L extends RouteLine<T>> L measured(L line, List<T> steps, List<LatLng> points, double kmPerHour) {
        double metres = 0;
        for (int i = 1; i < points.size(); i++) {
            metres += DistanceUtil.getDistance(points.get(i - 1), points.get(i));
        }
        line.setSteps(steps);
        line.setDistance((int) Math.round(metres));
        line.setDuration((int) Math.round(metres / (kmPerHour / 3.6)));
        return line;
    }

    private static RouteNode node(LatLng location) {
        RouteNode node = new RouteNode();
        node.setLocation(location);
        return node;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null) return false;
        List<LatLng> points = new ArrayList<>();
        points.add(option.mFrom.getLocation());
        if (option.mWayPoints != null) {
            for (PlanNode passBy : option.mWayPoints) {
                points.add(passBy.getLocation());
            }
        }
        points.add(option.mTo.getLocation());
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
        for (int i = 1; i < points.size(); i++) {
            DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep();
            step.setWayPoints(new ArrayList<>(points.subList(i - 1, i + 1)));
            steps.add(step);
        }
        DrivingRouteLine line = measured(new DrivingRouteLine(), steps, points, DRIVING_KM_PER_HOUR);
        return post(() -> listener.onGetDrivingRouteResult(new DrivingRouteResult(Collections.singletonList(line))));
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (option == null) return false;
        List<LatLng> points = Arrays.asList(option.mFrom.getLocation(), option.mTo.getLocation());
        WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep();
        step.setWayPoints(points);
        step.setEntrance(node(points.get(0)));
        step.setExit(node(points.get(1)));
        WalkingRouteLine line = measured(new WalkingRouteLine(), Collections.singletonList(step), points, WALKING_KM_PER_HOUR);
        return post(() -> listener.onGetWalkingRouteResult(new WalkingRouteResult(Collections.singletonList(line))));
    }

    public boolean masstransitSearch(MassTransitRoutePlanOption option) {
        if (option == null) return false;
        List<LatLng> points = Arrays.asList(option.mFrom.getLocation(), option.mTo.getLocation());
        MassTransitRouteLine.TransitStep step = new MassTransitRouteLine.TransitStep();
        step.setWayPoints(points);
        List<MassTransitRouteLine.TransitStep> steps = Collections.singletonList(step);
        MassTransitRouteLine line = measured(new MassTransitRouteLine(), steps, points, MASS_TRANSIT_KM_PER_HOUR);
        line.setNewSteps(Collections.singletonList(steps));
        return post(() -> listener.onGetMassTransitRouteResult(new MassTransitRouteResult(Collections.singletonList(line))));
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
