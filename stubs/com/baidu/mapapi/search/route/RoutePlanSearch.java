// Stand-in for the Baidu Map SDK search (com.baidu.mapapi, not served by any registry); called members only.
// Route planning is a Baidu web service reached through the SDK, which is not in this build: every search
// is answered (on the main thread) with a result whose error is PERMISSION_UNFINISHED and no route lines.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/** Searches routes between plan nodes. */
public class RoutePlanSearch {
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

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        return option != null && post(() -> listener.onGetDrivingRouteResult(new DrivingRouteResult(SearchResult.ERRORNO.PERMISSION_UNFINISHED)));
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        return option != null && post(() -> listener.onGetWalkingRouteResult(new WalkingRouteResult(SearchResult.ERRORNO.PERMISSION_UNFINISHED)));
    }

    public boolean masstransitSearch(MassTransitRoutePlanOption option) {
        return option != null && post(() -> listener.onGetMassTransitRouteResult(new MassTransitRouteResult(SearchResult.ERRORNO.PERMISSION_UNFINISHED)));
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
