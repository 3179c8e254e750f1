/*
 * Asks the Baidu route-plan search for a driving, walking or mass-transit route between two points
 * and reports the first route's distance and duration through a RouterSearchCallback. Both points
 * are converted with convertBD02LatLng, a listener is registered on a new RoutePlanSearch, and
 * then the single search that matches the requested type is started. Each handled result first
 * destroys the search object and then calls onRouteSearchSuccess, with false and null on any error
 * or empty result. Transit, indoor and biking results are never requested here, so their handlers
 * do nothing; for any other router type no search starts and the callback is never called.
 */
package ctrip.android.map.baidu;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRoutePlanOption;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.RouterSearchCallback;
import ctrip.android.map.model.PathInfo;

public class CBaiduRouteService {
    /**
     * Without a callback there is nowhere to send the result, so no search is started. start and
     * end are dereferenced at once and must not be null.
     */
    static void calculateRouteFromService(CtripMapLatLng start, CtripMapLatLng end, CtripMapRouterModel.RouterType type, RouterSearchCallback callback) {

        if (callback == null) {
            return;
        }
        LatLng startP = start.convertBD02LatLng();
        LatLng endP = end.convertBD02LatLng();
        // A new search object is made for each call and released in whichever result handler runs,
        // so calls do not share search state.
        RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
        // The listener is set before the search begins so that the result cannot arrive with no
        // handler in place.
        routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                try {
                    // A failure while destroying is only logged, so the callback below is still
                    // called.
                    routePlanSearch.destroy();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                        || walkingRouteResult.getRouteLines() == null || walkingRouteResult.getRouteLines().isEmpty()
                        || walkingRouteResult.getRouteLines().get(0) == null) {
                    callback.onRouteSearchSuccess(false, null);
                } else {
                    // PathInfo receives the first route's distance and duration, and null as its
                    // third argument.
                    callback.onRouteSearchSuccess(true, new PathInfo(walkingRouteResult.getRouteLines().get(0).getDistance(), walkingRouteResult.getRouteLines().get(0).getDuration(), null));
                }
            }

            // Left empty because only driving, walking and mass-transit searches are started.
            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
                try {
                    routePlanSearch.destroy();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (massTransitRouteResult == null || massTransitRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                        || massTransitRouteResult.getRouteLines() == null || massTransitRouteResult.getRouteLines().isEmpty()
                        || massTransitRouteResult.getRouteLines().get(0) == null) {
                    callback.onRouteSearchSuccess(false, null);
                } else {
                    callback.onRouteSearchSuccess(true, new PathInfo(massTransitRouteResult.getRouteLines().get(0).getDistance(), massTransitRouteResult.getRouteLines().get(0).getDuration(), null));
                }
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                try {
                    routePlanSearch.destroy();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                        || drivingRouteResult.getRouteLines() == null || drivingRouteResult.getRouteLines().isEmpty()
                        || drivingRouteResult.getRouteLines().get(0) == null) {
                    callback.onRouteSearchSuccess(false, null);
                } else {
                    callback.onRouteSearchSuccess(true, new PathInfo(drivingRouteResult.getRouteLines().get(0).getDistance(), drivingRouteResult.getRouteLines().get(0).getDuration(), null));
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });
        // Exactly one search type is chosen by the router type, matching the three result handlers
        // that report back.
        if (type == CtripMapRouterModel.RouterType.DRIVING) {
            routePlanSearch.drivingSearch((new DrivingRoutePlanOption())
                    .from(PlanNode.withLocation(startP))
                    .to(PlanNode.withLocation(endP)));
        } else if (type == CtripMapRouterModel.RouterType.WALKING) {
            routePlanSearch.walkingSearch((new WalkingRoutePlanOption())
                    .from(PlanNode.withLocation(startP))
                    .to(PlanNode.withLocation(endP)));
        } else if (type == CtripMapRouterModel.RouterType.MASSTRANSIT) {
            routePlanSearch.masstransitSearch((new MassTransitRoutePlanOption())
                    .from(PlanNode.withLocation(startP))
                    .to(PlanNode.withLocation(endP)));
        }
    }
}
