/*
 * Plans a route between two points for a bound Baidu map view, stores the time and distance it
 * gets back, and can draw the route and fit the map to it. Each entry point (calculate,
 * calculateBoth, draw, drawAndCaculateBoth, drawWithPadding) resets the shared flags
 * mCountCallback, mCalculateMark and mBothCaculate, then calls searchRouter. searchRouter starts
 * one or more asynchronous walking, driving or mass-transit searches with this object as listener.
 * Each result handler writes into the shared CtripMapRouterModel, draws an overlay only in draw
 * mode and only for the model's own route type, and then reports to CMapRouterCallback through
 * buildSuccessCallback or buildFailedCallback. drawPolylineWithIdentifyAndDisplayPriority draws a
 * caller-supplied path instead and skips searching.
 */
package ctrip.android.map.baidu;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.baidu.mapapi.search.route.MassTransitRoutePlanOption;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.BaseRouter;
import ctrip.android.map.CMapRouterCallback;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.ICtripRouter;
import ctrip.android.map.model.PathInfo;
import ctrip.android.map.util.CTMapLogUtil;
import ctrip.business.map.CtripBaiduDrivingRouteOverlay;
import ctrip.business.map.CtripBaiduMassTransitRouteOverlay;
import ctrip.business.map.CtripBaiduOverlayManager;
import ctrip.business.map.CtripBaiduWalkingRouteOverlay;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.geo.convert.GeoType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Map router for the Baidu SDK: it is its own route-plan listener and polyline click listener, so
 * all search results and route clicks come back to this instance.
 */
public class CBaiduRouter extends BaseRouter
        implements OnGetRoutePlanResultListener, BaiduMap.OnPolylineClickListener, ICtripRouter {

    
    /**
     * Fluent builder that holds the view, model, callback and extras until build(); any setter not
     * called leaves null in the router.
     */
    public static class RouterBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private CBaiduMapView mBindedView;
        private CtripMapRouterModel mParamsModel;
        private CMapRouterCallback<CBaiduRouter> mMapRouterCallback;
        private Bundle mExtraInfo;

        public RouterBuilder setBindedView(CBaiduMapView mapView) {
            this.mBindedView = mapView;
            return this;
        }

        public RouterBuilder setRouterModel(CtripMapRouterModel model) {
            this.mParamsModel = model;
            return this;
        }

        public RouterBuilder setMapRouterCallback(CMapRouterCallback<CBaiduRouter> callback) {
            this.mMapRouterCallback = callback;
            return this;
        }

        public RouterBuilder setExtraInfo(Bundle extraInfo) {
            this.mExtraInfo = extraInfo;
            return this;
        }

        /**
         * As in every guarded method here, PatchProxy is asked first; if it reports the call as
         * supported, its result is returned and the normal body is skipped.
         */
        public CBaiduRouter build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11749, new Class[]{});
            if (result.isSupported) {
                return (CBaiduRouter) result.result;
            }
            return new CBaiduRouter(this.mBindedView, this.mParamsModel, this.mMapRouterCallback, this.mExtraInfo);
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 接口回调
     */
    private CMapRouterCallback<CBaiduRouter> mMapRouterCallback;
    private CBaiduMapView mCMapView;
    private CtripMapRouterModel mParamsModel;
    /**
     * True when results are only for time and distance; handlers then update the model but draw
     * nothing.
     */
    private boolean mCalculateMark;
    /**
     * True when a search was started for all route types at once; it makes searchRouter issue all
     * three searches and makes buildSuccessCallback wait for a count.
     */
    private boolean mBothCaculate;
    private CtripBaiduOverlayManager mMapRouterOverlay;
    /**
     * Number of successful results in the current search; it is incremented only while
     * mBothCaculate is true and is reset to 0 by each entry point.
     */
    private int mCountCallback;
    /**
     * Padding fields are only read when mWithPadding is true; they stay at -1 until
     * drawWithPadding sets them.
     */
    private boolean mWithPadding;
    private int paddingLeft = -1;
    private int paddingTop = -1;
    private int paddingRight = -1;
    private int paddingBottom = -1;
    /**
     * Start time of the running search in milliseconds; 0 means no timing is pending, so elapsed
     * time is logged at most once per search.
     */
    private long mRequestStartTime = 0;
    /**
     * Random identifier fixed for the life of this router instance.
     */
    private String mRouterKey = UUID.randomUUID().toString();
    public String mBizType;
    private Bundle mExtraInfo;

    /**
     * Stores the collaborators and logs one trace event for each router created.
     */
    public CBaiduRouter(CBaiduMapView mapView, CtripMapRouterModel model,
            CMapRouterCallback<CBaiduRouter> callback, Bundle extras) {
        mCMapView = mapView;
        mParamsModel = model;
        mMapRouterCallback = callback;
        mExtraInfo = extras;
        HashMap<String, String> map = new HashMap<>();
        // mBizType has not been assigned yet here, so when a view is bound the logged biz type is
        // the view's own.
        map.put("biztype", StringUtil.isEmpty(mBizType) && mCMapView != null ? mCMapView.getBizType() : mBizType);
        UBTLogUtil.logTrace("o_map_component_path", map);
    }

    /**
     * 调用的回调
     */
    private void buildFailedCallback() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11745, new Class[]{}).isSupported) {
            return;
        }
        if (mMapRouterCallback != null) {
            mMapRouterCallback.onMapRouterCallback(false, this);
        }
        // Logs elapsed seconds, e.g. a start at 1000 ms and a failure at 2500 ms gives 1.5, then
        // clears the start time so later callbacks for the same search log nothing.
        if (mRequestStartTime > 0 && mCMapView != null) {
            CTMapLogUtil.logRouteSearch((float) (System.currentTimeMillis() - mRequestStartTime) / 1000, mCMapView.createBaseLogMap());
            mRequestStartTime = 0;
        }
    }

    /***
     * 请求成功的回调
     */
    private void buildSuccessCallback() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11746, new Class[]{}).isSupported) {
            return;
        }
        if (mMapRouterCallback != null) {
            // In both-mode three searches run; success is reported only once two or more have
            // succeeded, so the second and third successful results each notify, while the first
            // does not.
            if (mBothCaculate) {
                if (mCountCallback >= 2) {
                    mMapRouterCallback.onMapRouterCallback(true, this);
                }
            } else {
                mMapRouterCallback.onMapRouterCallback(true, this);
            }
        }
        // Same one-time timing log as on failure; whichever callback comes first after
        // searchRouter records the duration.
        if (mRequestStartTime > 0 && mCMapView != null) {
            CTMapLogUtil.logRouteSearch((float) (System.currentTimeMillis() - mRequestStartTime) / 1000, mCMapView.createBaseLogMap());
            mRequestStartTime = 0;
        }
    }

    /**
     * Turns a search error code into a Chinese message for display or logging; null and any code
     * not listed give the unknown-error text.
     */
    private String getFailedReason(SearchResult.ERRORNO errorno) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{errorno}, this, changeQuickRedirect, false, 11747, new Class[]{SearchResult.ERRORNO.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if(errorno == null) return "未知错误";
        String sReason = "未知错误";
        switch (errorno) {
            case NO_ERROR:
                sReason = "检索结果正常返回";
                break;
            case RESULT_NOT_FOUND:
                sReason = "没有找到检索结果";
                break;
            case AMBIGUOUS_KEYWORD:
                sReason = "检索词有岐义";
                break;
            case AMBIGUOUS_ROURE_ADDR:
                sReason = "检索地址有岐义";
                break;
            case NOT_SUPPORT_BUS:
                sReason = "该城市不支持公交搜索";
                break;
            case NOT_SUPPORT_BUS_2CITY:
                sReason = "不支持跨城市公交";
                break;
            case ST_EN_TOO_NEAR:
                sReason = "起终点太近";
                break;
            case KEY_ERROR:
                sReason = "key有误";
                break;
            case PERMISSION_UNFINISHED:
                sReason = "授权未完成";
                break;
            case NETWORK_TIME_OUT:
                sReason = "网络超时";
                break;
            case NETWORK_ERROR:
                sReason = "网络错误";
                break;
            case POIINDOOR_BID_ERROR:
                sReason = "poi室内检索bid错误";
                break;
            case POIINDOOR_FLOOR_ERROR:
                sReason = "poi室内检索floor错误";
                break;
            case POIINDOOR_SERVER_ERROR:
                sReason = "poi室内检索服务错误";
                break;
            case INDOOR_ROUTE_NO_IN_BUILDING:
                sReason = "室内路线规划起点、终点不在支持室内路径规划的位置";
                break;
            case INDOOR_ROUTE_NO_IN_SAME_BUILDING:
                sReason = "室内路线规划起终点不在同一个室内";
                break;
            case MASS_TRANSIT_SERVER_ERROR:
                sReason = "跨城公共交通服务器内部错误";
                break;
            case MASS_TRANSIT_OPTION_ERROR:
                sReason = "跨城公共交通错误码：参数无效";
                break;
            case MASS_TRANSIT_NO_POI_ERROR:
                sReason = "跨城公共交通没有匹配的POI";
                break;
            case SEARCH_SERVER_INTERNAL_ERROR:
                sReason = "服务器内部错误";
                break;
            case SEARCH_OPTION_ERROR:
                sReason = "参数错误";
                break;
            case REQUEST_ERROR:
                sReason = "请求错误";
                break;
            default:
                sReason = "未知错误";
        }
        return sReason;
    }

    /**
     * Converts the drawn overlay's points into CtripMapLatLng values tagged as BD09; returns null
     * when nothing has been drawn.
     */
    private List<CtripMapLatLng> getLinePointList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11743, new Class[]{});
        if (result.isSupported) {
            return (List<CtripMapLatLng>) result.result;
        }
        List<LatLng> tempList = getLinePoints();
        if (tempList != null) {
            List<CtripMapLatLng> newList = new ArrayList<>();
            for (LatLng latLng : tempList) {
                newList.add(new CtripMapLatLng(GeoType.BD09, latLng.latitude, latLng.longitude));
            }
            return newList;
        }
        return null;
    }

    /**
     * Sends a developer trace for a search result; only driving results add error, status and
     * type, so any other result logs an empty map.
     */
    private void logSearchResult(SearchResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 11748, new Class[]{SearchResult.class}).isSupported) {
            return;
        }
        Map<String, Object> ubtMap = new HashMap<>();
        if (result instanceof DrivingRouteResult) {
            DrivingRouteResult tempResult = (DrivingRouteResult) result;
            ubtMap.put("error", String.valueOf(tempResult.error));
            ubtMap.put("status", ((DrivingRouteResult) result).status);
            ubtMap.put("RouterType", CtripMapRouterModel.RouterType.DRIVING.mName);
        }
        UBTLogUtil.logDevTrace("o_map_request_router_result", ubtMap);
    }

    /**
     * Starts the asynchronous searches and records the start time; results arrive later through
     * the on...RouteResult handlers below.
     */
    private void searchRouter() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11732, new Class[]{}).isSupported) {
            return;
        }
        mRequestStartTime = System.currentTimeMillis();
        // A new search object is made for each call, so earlier searches are not cancelled and
        // their results still reach this listener.
        RoutePlanSearch mRoutePlanSearch = RoutePlanSearch.newInstance();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
        // Walking is searched only in both-mode or when the model asks for walking; a null route
        // type does not request it.
        if (mBothCaculate || CtripMapRouterModel.RouterType.WALKING == mParamsModel.mRouterType) {
            mRoutePlanSearch
                    .walkingSearch(new WalkingRoutePlanOption()
                            .from(PlanNode.withLocation(mParamsModel.mStartLatLng.convertBD02LatLng()))
                            .to(PlanNode.withLocation(mParamsModel.mEndLatLng.convertBD02LatLng())));
        }
        // A null route type requests both driving and mass transit, e.g. type null with both-mode
        // off issues two searches and no walking search.
        if (mBothCaculate || null == mParamsModel.mRouterType ||
                CtripMapRouterModel.RouterType.DRIVING == mParamsModel.mRouterType) {
            DrivingRoutePlanOption tempOption = new DrivingRoutePlanOption()
                    .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST)
                    .from(PlanNode.withLocation(mParamsModel.mStartLatLng.convertBD02LatLng()))
                    .to(PlanNode.withLocation(mParamsModel.mEndLatLng.convertBD02LatLng()));
            // Optional waypoints are turned into plan nodes; a null or empty list leaves the
            // driving option without pass-by points.
            List<CtripMapLatLng> passbyList = mParamsModel.mPassByPoints;
            if (passbyList != null && !passbyList.isEmpty()) {
                List<PlanNode> passNodeList = new ArrayList<>();
                for (CtripMapLatLng latLng : mParamsModel.mPassByPoints) {
                    passNodeList.add(PlanNode.withLocation(latLng.convertBD02LatLng()));
                }
                tempOption.passBy(passNodeList);
            }
            // Asking for traffic data along the path only when direction display is on.
            if (mParamsModel.isShowDirection) {
                tempOption.trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC);
            }
            mRoutePlanSearch.drivingSearch(tempOption);
        }
        // Mass transit uses the suggested in-city tactic and, like driving, runs for a null route
        // type as well.
        if (mBothCaculate || null == mParamsModel.mRouterType ||
                CtripMapRouterModel.RouterType.MASSTRANSIT == mParamsModel.mRouterType) {
            mRoutePlanSearch.masstransitSearch(new MassTransitRoutePlanOption()
                    .tacticsIncity(MassTransitRoutePlanOption.TacticsIncity.ETRANS_SUGGEST)
                    .from(PlanNode.withLocation(mParamsModel.mStartLatLng.convertBD02LatLng()))
                    .to(PlanNode.withLocation(mParamsModel.mEndLatLng.convertBD02LatLng()))
            );
        }
    }

    /**
     * Computes time and distance for the model's route type without drawing; it fails at once
     * through the failure callback when the model or either endpoint is missing.
     */
    public void calculate() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11730, new Class[]{}).isSupported) {
            return;
        }
        if (mParamsModel != null && mParamsModel.mStartLatLng != null && mParamsModel.mEndLatLng != null) {
            mCountCallback = 0;
            mCalculateMark = true;
            mBothCaculate = false;
            searchRouter();
        } else {
            buildFailedCallback();
        }
    }

    /**
     * Like calculate, but searches all three route types and reports success after two results
     * succeed.
     */
    public void calculateBoth() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11731, new Class[]{}).isSupported) {
            return;
        }
        if (mParamsModel != null && mParamsModel.mStartLatLng != null && mParamsModel.mEndLatLng != null) {
            mCountCallback = 0;
            mCalculateMark = true;
            mBothCaculate = true;
            searchRouter();
        } else {
            buildFailedCallback();
        }
    }

    /**
     * Removes the drawn overlay; the overlay reference is kept, so getLinePoints still reads from
     * it afterwards.
     */
    public void destory() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11734, new Class[]{}).isSupported) {
            return;
        }
        remove();
    }

    @Override
    public void draw() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11727, new Class[]{}).isSupported) {
            return;
        }
        // Drawing also needs a bound view; without it, or without a model or endpoints, the
        // failure callback fires and no search starts.
        if (mCMapView != null && mParamsModel != null &&
                mParamsModel.mStartLatLng != null && mParamsModel.mEndLatLng != null) {
            mCountCallback = 0;
            mCalculateMark = false;
            mBothCaculate = false;
            searchRouter();
        } else {
            buildFailedCallback();
        }
    }

    /**
     * Draws the model's own route type while also filling the other types' extra time and
     * distance, since all three searches run.
     */
    public void drawAndCaculateBoth() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11729, new Class[]{}).isSupported) {
            return;
        }
        if (mCMapView != null && mParamsModel != null &&
                mParamsModel.mStartLatLng != null && mParamsModel.mEndLatLng != null) {
            mCountCallback = 0;
            mCalculateMark = false;
            mBothCaculate = true;
            searchRouter();
        } else {
            buildFailedCallback();
        }
    }

    /**
     * Draws a caller-supplied path with no identifier and priority 0.
     */
    public void drawPolyLine(List<LatLng> path, int color, int width, boolean isDash) {
        if (PatchProxy.proxy(new Object[]{path, color, width, isDash}, this, changeQuickRedirect, false, 11736, new Class[]{List.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        drawPolylineWithIdentify(null, path, color, width, isDash);
    }

    public void drawPolylineWithIdentify(String identify, List<LatLng> path, int color, int width, boolean isDash) {
        if (PatchProxy.proxy(new Object[]{identify, path, color, width, isDash}, this, changeQuickRedirect, false, 11737, new Class[]{String.class, List.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        drawPolylineWithIdentifyAndDisplayPriority(identify, 0, path, color, width, isDash);
    }

    /**
     * Draws a ready path as a walking-style overlay instead of searching, replaces any overlay
     * this router drew before and registers the router with the view under the identifier.
     */
    public void drawPolylineWithIdentifyAndDisplayPriority(String identify, int priority, List<LatLng> path,
            int color, int width, boolean isDash) {
        if (PatchProxy.proxy(new Object[]{identify, priority, path, color, width, isDash}, this, changeQuickRedirect, false, 11738, new Class[]{String.class, Integer.TYPE, List.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // A missing map or an empty path goes to the failure callback, and the previous overlay
        // stays on the map.
        if (mCMapView == null || mCMapView.getBaiduMap() == null ||
                path == null || path.size() == 0) {
            buildFailedCallback();
            return;
        }
        // mBothCaculate is not reset here, so if the last entry point was a both-variant, a count
        // of 0 keeps buildSuccessCallback from notifying.
        mCountCallback = 0;
        if (mMapRouterOverlay != null) {
            mMapRouterOverlay.removeFromMap();
        }
        CtripBaiduWalkingRouteOverlay tempOverlay = new CtripBaiduWalkingRouteOverlay(mCMapView.getBaiduMap());
        tempOverlay.setPoints(path);
        tempOverlay.setRouteLineColor(color);
        tempOverlay.setRouteLineWidth(width);
        tempOverlay.setDash(isDash);
        tempOverlay.setDisplayPriority(priority);
        tempOverlay.addToMap();
        mMapRouterOverlay = tempOverlay;
        // Registration happens after addToMap so the view receives a router that already has an
        // overlay.
        mCMapView.addRouter(identify, this);
        buildSuccessCallback();
    }

    @Override
    public void drawWithPadding(boolean isPadding, int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{new Byte(isPadding ? (byte)1 : (byte)0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, 11728, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // Stores the padding before draw() starts the search, because the result handlers read
        // these fields later when zooming.
        mWithPadding = isPadding;
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        draw();
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    /**
     * Returns the step points of the current overlay, or null if this router has not drawn
     * anything.
     */
    @Override
    public List<LatLng> getLinePoints() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11741, new Class[]{});
        if (result.isSupported) {
            return (List<LatLng>) result.result;
        }
        return mMapRouterOverlay != null ? mMapRouterOverlay.getOverlayStepsLatLng() : null;
    }

    public CtripMapRouterModel getMapRouterModel() {
        return mParamsModel;
    }

    /**
     * Builds path info from the model's main distance and duration plus the drawn points; returns
     * null when there is no model or no overlay.
     */
    @Override
    public PathInfo getPathInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11742, new Class[]{});
        if (result.isSupported) {
            return (PathInfo) result.result;
        }
        List<CtripMapLatLng> pathPointList = getLinePointList();
        if (mParamsModel == null || pathPointList == null) {
            return null;
        }
        return new PathInfo((float) mParamsModel.mDistance, (float) mParamsModel.mDuration, getLinePointList());
    }

    public String getRouterKey() {
        return mRouterKey;
    }

    public CtripMapRouterModel getRouterModel() {
        return mParamsModel;
    }

    /**
     * Null either when there is no model or when the model leaves the route type unset.
     */
    public CtripMapRouterModel.RouterType getRouterType() {
        return mParamsModel != null ? mParamsModel.mRouterType : null;
    }

    /**
     * Biking, indoor and transit results are ignored because searchRouter never requests them.
     */
    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {}

    /**
     * Handles the driving search result: records time and distance, draws in draw mode, then
     * reports.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        if (PatchProxy.proxy(new Object[]{drivingRouteResult}, this, changeQuickRedirect, false, 11740, new Class[]{DrivingRouteResult.class}).isSupported) {
            return;
        }
        logSearchResult(drivingRouteResult);
        // An error code, a missing line list or a null first line counts as failure; only the
        // first route line is ever used.
        if (drivingRouteResult == null ||
                drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR ||
                drivingRouteResult.getRouteLines() == null ||
                drivingRouteResult.getRouteLines().isEmpty()||
                drivingRouteResult.getRouteLines().get(0) == null) {
            buildFailedCallback();
            return;
        }
        // Only successes are counted, so in both-mode one failed search leaves the count one
        // short.
        if (mBothCaculate) {
            mCountCallback++;
        }
        DrivingRouteLine routeLine = drivingRouteResult.getRouteLines().get(0);
        int duration = 0;
        if (mParamsModel != null) {
            duration = mParamsModel.mAnimateDuration;
            // The result goes to the main fields only when driving is the requested type;
            // otherwise, including a null type, it fills the extra fields.
            if (mParamsModel.mRouterType == CtripMapRouterModel.RouterType.DRIVING) {
                mParamsModel.mDuration = routeLine.getDuration();
                mParamsModel.mDistance = routeLine.getDistance();
            } else {
                mParamsModel.mExtraDuration = routeLine.getDuration();
                mParamsModel.mExtraDistance = routeLine.getDistance();
            }
        }
        // 如果不是为了计算距离
        if (!mCalculateMark && mCMapView != null && mCMapView.getBaiduMap() != null 
                && mParamsModel.mRouterType == CtripMapRouterModel.RouterType.DRIVING) {
            // Only one overlay per router is kept on the map; the old one is removed before a new
            // one is drawn.
            if (mMapRouterOverlay != null) {
                mMapRouterOverlay.removeFromMap();
            }
            // clearPreRoute also removes routes drawn by other routers on the same view.
            if (mParamsModel.clearPreRoute) {
                mCMapView.clearRouter();
            }
            CtripBaiduDrivingRouteOverlay tempOverlay = new CtripBaiduDrivingRouteOverlay(mCMapView.getBaiduMap());
            tempOverlay.setData(routeLine);
            tempOverlay.setShowDirection(mParamsModel.isShowDirection);
            tempOverlay.setDestinationForward(mParamsModel.isDestinationForward);
            tempOverlay.setSupportTraffic(mParamsModel.supportTraffic);
            int color = mParamsModel.color;
            // A zero color or width in the model means unset and falls back to a fixed color and
            // width 12.
            tempOverlay.setRouteLineColor(color == 0 ? 0xFF00A8FF : color);
            int width = mParamsModel.width;
            tempOverlay.setRouteLineWidth(width == 0 ? 12 : width);
            tempOverlay.setFromCRN(mParamsModel.isFromCRN);
            tempOverlay.addToMap();
            // Zooming uses padding when drawWithPadding set it, otherwise an animated fit lasting
            // the model's mAnimateDuration.
            if (mParamsModel != null && mParamsModel.needSpan) {
                if (mWithPadding) {
                    tempOverlay.zoomToSpanWithPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                } else {
                    tempOverlay.zoomToSpan(duration);
                }
            }
            // Clicks on the drawn line reach onPolylineClick on this router.
            tempOverlay.setPolineClick(this);
            mMapRouterOverlay = tempOverlay;
            mCMapView.addRouter(this);
        }
        // 处理回调
        buildSuccessCallback();
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {}

    /**
     * Same flow as the driving handler, for mass transit, with its own default color and no result
     * trace logged.
     */
    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
        if (PatchProxy.proxy(new Object[]{massTransitRouteResult}, this, changeQuickRedirect, false, 11739, new Class[]{MassTransitRouteResult.class}).isSupported) {
            return;
        }
        if (massTransitRouteResult == null ||
                massTransitRouteResult.error != SearchResult.ERRORNO.NO_ERROR ||
                massTransitRouteResult.getRouteLines() == null ||
                massTransitRouteResult.getRouteLines().isEmpty()||
                massTransitRouteResult.getRouteLines().get(0) == null) {
            buildFailedCallback();
            return;
        }
        // In both-mode the count rises here too, so any two of the three successes release the
        // success callback.
        if (mBothCaculate) {
            mCountCallback++;
        }
        int duration = 0;
        MassTransitRouteLine routeLine = massTransitRouteResult.getRouteLines().get(0);
        if (mParamsModel != null) {
            duration = mParamsModel.mAnimateDuration;
            // Main fields only when mass transit is the requested type; a null type puts this
            // result in the extra fields.
            if (mParamsModel.mRouterType == CtripMapRouterModel.RouterType.MASSTRANSIT) {
                mParamsModel.mDuration = routeLine.getDuration();
                mParamsModel.mDistance = routeLine.getDistance();
            } else {
                mParamsModel.mExtraDuration = routeLine.getDuration();
                mParamsModel.mExtraDistance = routeLine.getDistance();
            }
        }
        // 如果不是为了计算距离
        if (!mCalculateMark && mCMapView != null && mCMapView.getBaiduMap() != null 
                && mParamsModel.mRouterType == CtripMapRouterModel.RouterType.MASSTRANSIT) {
            if (mMapRouterOverlay != null) {
                mMapRouterOverlay.removeFromMap();
            }
            if (mParamsModel.clearPreRoute) {
                mCMapView.clearRouter();
            }
            CtripBaiduMassTransitRouteOverlay tempOverlay = new CtripBaiduMassTransitRouteOverlay(mCMapView.getBaiduMap());
            tempOverlay.setData(routeLine);
            tempOverlay.setShowDirection(mParamsModel.isShowDirection);
            tempOverlay.setDestinationForward(mParamsModel.isDestinationForward);
            tempOverlay.setSupportTraffic(mParamsModel.supportTraffic);
            int color = mParamsModel.color;
            // Mass transit falls back to a different default color than driving when the model
            // color is 0.
            tempOverlay.setRouteLineColor(color == 0 ? 0xFF69D200 : color);
            int width = mParamsModel.width;
            tempOverlay.setRouteLineWidth(width == 0 ? 12 : width);
            tempOverlay.setFromCRN(mParamsModel.isFromCRN);
            tempOverlay.addToMap();
            if (mParamsModel != null && mParamsModel.needSpan) {
                if (mWithPadding) {
                    tempOverlay.zoomToSpanWithPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                } else {
                    tempOverlay.zoomToSpan(duration);
                }
            }
            tempOverlay.setPolineClick(this);
            mMapRouterOverlay = tempOverlay;
            mCMapView.addRouter(this);
        }
        // 处理回调
        buildSuccessCallback();
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {}

    /**
     * Same flow as the other handlers, for walking results, drawing a walking overlay.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
         if (PatchProxy.proxy(new Object[]{walkingRouteResult}, this, changeQuickRedirect, false, 11735, new Class[]{WalkingRouteResult.class}).isSupported) {
            return;
        }
        if (walkingRouteResult == null ||
                walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                || walkingRouteResult.getRouteLines() == null
                || walkingRouteResult.getRouteLines().isEmpty()
                || walkingRouteResult.getRouteLines().get(0) == null) {
            buildFailedCallback();
            return;
        }
        if (mBothCaculate) {
            mCountCallback++;
        }
        int duration = 0;
        WalkingRouteLine routeLine = walkingRouteResult.getRouteLines().get(0);
        if (mParamsModel != null) {
            duration = mParamsModel.mAnimateDuration;
            // Only a walking route type fills the main fields; otherwise the walk time and
            // distance become the extra values.
            if (mParamsModel.mRouterType == CtripMapRouterModel.RouterType.WALKING) {
                mParamsModel.mDuration = routeLine.getDuration();
                mParamsModel.mDistance = routeLine.getDistance();
            } else {
                mParamsModel.mExtraDuration = routeLine.getDuration();
                mParamsModel.mExtraDistance = routeLine.getDistance();
            }
        }
        // 如果不是为了计算距离
        if (!mCalculateMark && mCMapView != null && mCMapView.getBaiduMap() != null
                && mParamsModel.mRouterType == CtripMapRouterModel.RouterType.WALKING) {
            if (mMapRouterOverlay != null) {
                mMapRouterOverlay.removeFromMap();
            }
            if (mParamsModel.clearPreRoute) {
                mCMapView.clearRouter();
            }
            CtripBaiduWalkingRouteOverlay tempOverlay = new CtripBaiduWalkingRouteOverlay(mCMapView.getBaiduMap());
            tempOverlay.setData(routeLine);
            tempOverlay.setShowDirection(mParamsModel.isShowDirection);
            tempOverlay.setDestinationForward(mParamsModel.isDestinationForward);
            tempOverlay.setSupportTraffic(mParamsModel.supportTraffic);
            int color = mParamsModel.color;
            // Walking uses the same fallback color as mass transit when the model color is 0.
            tempOverlay.setRouteLineColor(color == 0 ? 0xFF69D200 : color);
            int width = mParamsModel.width;
            tempOverlay.setRouteLineWidth(width == 0 ? 12 : width);
            tempOverlay.setFromCRN(mParamsModel.isFromCRN);
            tempOverlay.addToMap();
            if (mParamsModel != null && mParamsModel.needSpan) {
                if (mWithPadding) {
                    tempOverlay.zoomToSpanWithPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                } else {
                    tempOverlay.zoomToSpan(duration);
                }
            }
            tempOverlay.setPolineClick(this);
            mMapRouterOverlay = tempOverlay;
            mCMapView.addRouter(this);
        }
        // 处理回调
        buildSuccessCallback();
    }

    /**
     * Forwards a click on this router's drawn line to the click callback.
     */
    @Override
    public boolean onPolylineClick(Polyline polyline) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{polyline}, this, changeQuickRedirect, false, 11744, new Class[]{Polyline.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (mMapRouterCallback != null) {
            mMapRouterCallback.onMapRouterClickCallback(this);
        }
        // Always returns false after notifying, whether or not a callback is set.
        return false;
    }

    /**
     * Takes the overlay off the map and leaves the model and callbacks in place, so a later draw
     * can reuse the router.
     */
    public void remove() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11733, new Class[]{}).isSupported) {
            return;
        }
        if (mMapRouterOverlay != null) {
            mMapRouterOverlay.removeFromMap();
        }
    }

    /**
     * Replaces the extras bundle given through the builder or constructor.
     */
    public void setExtraInfo(Bundle bundle) {
        mExtraInfo = bundle;
    }
}
