/*
 * Runs a Google map inside a WebView and drives it from Java by building JavaScript call strings
 * and handing them to executeJS. Coordinates are converted with convertWGS84LatLng before they are
 * sent, and screen pixels are converted to dips with CGoogleMapUtil.px2dip. Some calls are queued
 * with registerLoadedTask or registerRenderCompleteTask instead of being run at once. Replies from
 * the page arrive through @JavascriptInterface methods or through listeners stored under a UUID
 * that is also sent to the page. Markers are kept in a set guarded by mMapMarkerSetLock, and
 * routers are kept in a plain set.
 */
package ctrip.android.map.google;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.IToolbarBtnController;
import ctrip.android.map.OnConvertCoordinateCallback;
import ctrip.android.map.OnConvertCoordinatesCallback;
import ctrip.android.map.OnMapCoordinatesConvertedToPointsListener;
import ctrip.android.map.OnMapPointConvertedToCoordinateListener;
import ctrip.android.map.OnMapPointsConvertedToCoordinatesListener;
import ctrip.android.map.OnMarkersHandleListener;
import ctrip.android.map.R;
import ctrip.android.map.RouterSearchCallback;
import ctrip.android.map.model.PathInfo;
import ctrip.android.map.model.Point;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.CTMapLogUtil;
import ctrip.android.map.util.CTMapSlidingPanelConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;
import org.json.JSONObject;

public class CGoogleMapView extends FrameLayout implements BaiduMap.OnMapLoadedCallback,
        SlidingUpPanelLayout.PanelSlideListener, IMapView<CGoogleRouter>, IMapViewV2<CGoogleRouter> {
    /**
     * Every method passes its arguments to PatchProxy.proxy along with this field and its own
     * numeric id; when the result reports isSupported, the method returns at once (or returns
     * result.result) and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private View mMapCardArrowView;
    /**
     * Read and written only in updateArrowStatus, which compares against it so the arrow drawable
     * is swapped only when the direction actually changes.
     */
    private volatile boolean isArrowDown;
    private IToolbarBtnController mToolbarBtnController;

    /**
     * 同展示View相关属性
     */
    private WebView mGoogleWebView;

    /**
     * 同Marker相关属性
     */
    private final Set<CGoogleMarker> mMapMarkerSet;
    /**
     * Monitor held around every access to mMapMarkerSet shown here: the add in
     * addMarkerToMarkerSet and the iterations in clearAllPolyLineForProxyView and clearMarker.
     */
    public Object mMapMarkerSetLock;

    /**
     * Not guarded by a lock: addRouter adds to it, and clearRouter destroys each entry and then
     * empties it.
     */
    private Set<CGoogleRouter> mRouterSet;

    /**
     * Static, so one value is shared by every map view; unRegisterBizType sets it to null rather
     * than to an empty string.
     */
    private static String mBizType = "";

    /** 首次添加Marker时检查bizType，缺失时在测试环境给出提示 **/
    private boolean isFirstAddMarker;

    /**
     * Stored by setZoomChangeListener; this listener and the other two below are held here for
     * later use.
     */
    private OnGMapZoomChangeListener mZoomChangeListener;

    private OnGMapStatusChangeFinishListener mOnGMapStatusChangeFinishListener;

    private OnGMapBoundsChangeListener mBoundsChangeListener;

    /**
     * Cancelled and nulled together with mCount in stopCheckGoogleMapTimer, so these two fields
     * are reset as a pair.
     */
    private Timer mTimer;

    private int mCount;

    /**
     * Also used as its own lock in addCardSlidingListener.
     */
    private List<SlidingUpPanelLayout.PanelSlideListener> mPanelSlideListeners;

    /**
     * The caller's coordinate object has convertWGS84LatLng called on it before its latitude and
     * longitude are read. Zoom is cast to float, so lat 31.2, lng 121.4, zoom 15 and animation on
     * produce "setMapCenterAndZoom(31.2,121.4,15.0,true);".
     */
    private void setMapCenterAndZoomAction(final CtripMapLatLng latLng, double zoom, boolean isAnimation) {
        if (PatchProxy.proxy(new Object[]{latLng, new Double(zoom), new Byte(isAnimation ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11984, new Class[]{CtripMapLatLng.class, Double.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        if (latLng == null) return;
        latLng.convertWGS84LatLng();
        executeJS("setMapCenterAndZoom(" + latLng.getLatitude() + "," + latLng.getLongitude() + "," + (float) zoom + "," + isAnimation + ");");
    }

    /**
     * Holds pending point-to-coordinate requests; each listener is stored under a random UUID, and
     * the same id is passed to the page as the second argument of convertPointsToLatLngs.
     */
    private Map<String, OnMapPointsConvertedToCoordinatesListener> mPointsConvertedToCoordinatesListenerMap;

    /**
     * Set once by checkGoogleMapEnableCallbackGood; later callbacks see true and return, so the
     * load success is logged only once.
     */
    private boolean mMapLoadedSuccess;

    /**
     * -1 means "leave this bound alone", so calling it with (18, -1) emits only
     * "setMapMaxLevel(18.0);" and leaves the minimum level untouched.
     */
    private void setMaxAndMinZoomLevelInternal(float maxZoomLevelInternal, float minZoomLevelInternal) {
        if (PatchProxy.proxy(new Object[]{new Float(maxZoomLevelInternal), new Float(minZoomLevelInternal)}, this, changeQuickRedirect, false, 11969, new Class[]{Float.TYPE, Float.TYPE}).isSupported) {
            return;
        }
        if (maxZoomLevelInternal != -1) {
            executeJS("setMapMaxLevel(" + maxZoomLevelInternal + ");");
        }
        if (minZoomLevelInternal != -1) {
            executeJS("setMapMinLevel(" + minZoomLevelInternal + ");");
        }
    }

    private void setOnBoundsChangeListener(OnGMapBoundsChangeListener listener) {
        mBoundsChangeListener = listener;
    }

    private void setOnGMapStatusChangeFinishListener(OnGMapStatusChangeFinishListener listener) {
        mOnGMapStatusChangeFinishListener = listener;
    }

    /**
     * Returns when both arguments are null. Otherwise it builds a JSON object that holds only the
     * fields given, with the position converted from px to dip. It queues the call through
     * registerLoadedTask instead of running it directly, so show=true alone yields
     * "setScaleControl({"show":true});".
     */
    private void setScaleControlInternal(Boolean show, final android.graphics.Point position) {
        if (PatchProxy.proxy(new Object[]{show, position}, this, changeQuickRedirect, false, 12015, new Class[]{Boolean.class, android.graphics.Point.class}).isSupported) {
            return;
        }
        if (show == null && position == null) {
            return;
        }

        final com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        if (show != null) {
            jsonObject.put("show", show);
        }
        if (position != null) {
            com.alibaba.fastjson.JSONObject tmpObject = new com.alibaba.fastjson.JSONObject();
            tmpObject.put("x", Double.valueOf(CGoogleMapUtil.px2dip(position.x)));
            tmpObject.put("y", Double.valueOf(CGoogleMapUtil.px2dip(position.y)));
            jsonObject.put("position", tmpObject);
        }

        registerLoadedTask(new CGoogleMapLoadedTask() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12085, new Class[0]).isSupported) {
                    return;
                }
                executeJS("setScaleControl(" + jsonObject.toJSONString() + ");");
            }
        });
    }

    private void setZoomChangeListener(OnGMapZoomChangeListener listener) {
        this.mZoomChangeListener = listener;
    }

    @Override
    public void addCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 11924, new Class[]{SlidingUpPanelLayout.PanelSlideListener.class}).isSupported) {
            return;
        }
        synchronized (mPanelSlideListeners) {
            if (mPanelSlideListeners != null) {
                mPanelSlideListeners.add(listener);
            }
        }
    }

    /**
     * Picks the panel anchor from the Google map height config. ignoreAnchored gives 1.0, and an
     * anchored point strictly between 0 and 1 is used as is. Anything else, or a missing config,
     * gives 0.5, so 0.3 stays 0.3 while 1.2 or 0 falls back to 0.5.
     */
    private void setupAnchorPoint() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11920, new Class[0]).isSupported) {
            return;
        }
        CTMapSlidingPanelConfig.HeightConfig googleMapHeightConfig = CTMapSlidingPanelConfig.getGoogleMapHeightConfig();
        if (googleMapHeightConfig != null) {
            if (googleMapHeightConfig.ignoreAnchored()) {
                setPanelAnchorPoint(1.0f);
            } else if (googleMapHeightConfig.getAnchoredPoint() > 0 && googleMapHeightConfig.getAnchoredPoint() < 1) {
                setPanelAnchorPoint(googleMapHeightConfig.getAnchoredPoint());
            } else {
                setPanelAnchorPoint(0.5f);
            }
        } else {
            setPanelAnchorPoint(0.5f);
        }

    }

    /**
     * Only does anything while a timer exists; after cancelling it clears the reference and resets
     * mCount to 0, so repeated calls are harmless no-ops.
     */
    private void stopCheckGoogleMapTimer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11903, new Class[0]).isSupported) {
            return;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mCount = 0;
            LogUtil.d("CGoogleMapView", "stopTimer");
        }
    }

    /**
     * Because mBizType is static, this clears the biz type for all map views at once.
     */
    public static void unRegisterBizType() {
        mBizType = null;
    }

    /**
     * Serialized by fastjson into {"lat":…,"lng":…} and passed as the argument of
     * animateMapToLatLng.
     */
    public static class MapLatLngParams implements Serializable {
        public double lat;
        public double lng;
    }

    /**
     * Updates the flag in each branch together with the drawable, so the flag always matches the
     * resource last set; does nothing when the arrow view is null.
     */
    private void updateArrowStatus(boolean isDown) {
        if (PatchProxy.proxy(new Object[]{new Byte(isDown ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11936, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapCardArrowView != null && isArrowDown != isDown) {
            if (isDown) {
                isArrowDown = true;
                mMapCardArrowView.setBackgroundResource(R.drawable.cmap_arrow_down);
            } else {
                isArrowDown = false;
                mMapCardArrowView.setBackgroundResource(R.drawable.cmap_arrow_up);
            }
        }
    }

    /**
     * Returns silently if either corner is null. The padding map is turned into JSON first, both
     * corners are converted in place, and then one zoomToSpan2 call is emitted with the arguments
     * in this order: south-west lat, south-west lng, north-east lat, north-east lng, padding.
     */
    private void zoomToSpanWithPaddingAction(CtripMapLatLng southwest, CtripMapLatLng northeast, Map<String, Integer> padding, boolean isAnimation) {
        if (PatchProxy.proxy(new Object[]{southwest, northeast, padding, new Byte(isAnimation ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11978, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, Map.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (southwest == null || northeast == null) return;
        JSONObject paddingJSONObject = getPaddingJSONObjectByMap(padding);
        southwest.convertWGS84LatLng();
        northeast.convertWGS84LatLng();
        executeJS("zoomToSpan2(" + southwest.getLatitude() + "," + southwest.getLongitude() + "," + northeast.getLatitude() + "," + northeast.getLongitude() + "," + paddingJSONObject.toString() + ");");
    }

    /**
     * Reports onFail("fail params") for a null or empty list or a missing WebView. Only the first
     * marker's model is checked for the empty-bizType toast, which appears only in the test
     * environment on the first add. The first-add flag is cleared on every call that passes the
     * parameter check. The real work runs on a background thread: addMarkersWithBubblesTask is
     * wrapped by runMarkersTaskOnBackground.
     */
    @Override
    public void addMarkersWithBubbles(List<CMapMarker> markerList, OnMarkersHandleListener markersAddListener) {
        if (PatchProxy.proxy(new Object[]{markerList, markersAddListener}, this, changeQuickRedirect, false, 12016, new Class[]{List.class, OnMarkersHandleListener.class}).isSupported) {
            return;
        }
        if (markerList == null || markerList.isEmpty() || mGoogleWebView == null) {
            if (markersAddListener != null) {
                markersAddListener.onFail("fail params");
            }
            return;
        }

        CtripMapMarkerModel markerModel = markerList.get(0).getParamsModel();
        if (isFirstAddMarker() && markerModel != null && markerModel.mCoordinate != null && StringUtil.isEmpty(getBizType()) && Env.isTestEnv()) {
            Toast.makeText(getContext(),
                    "bizType is empty",
                    Toast.LENGTH_SHORT).show();
        }
        setFirstAddMarker(false);
        final Runnable addMarkerRunnable = new Runnable() {
            @Override
            public void run() {
                addMarkersWithBubblesTask(markerList, markersAddListener);
            }
        };
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                runMarkersTaskOnBackground(addMarkerRunnable);
            }
        });
    }

    /**
     * Package-private entry point that registers a marker under the marker lock; null markers are
     * ignored.
     */
    void addMarkerToMarkerSet(CGoogleMarker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11992, new Class[]{CGoogleMarker.class}).isSupported) {
            return;
        }
        if (marker != null) {
            synchronized (mMapMarkerSetLock) {
                mMapMarkerSet.add(marker);
            }
        }
    }

    /**
     * Null routers are ignored; unlike markers, the add is not synchronized.
     */
    void addRouter(CGoogleRouter router) {
        if (PatchProxy.proxy(new Object[]{router}, this, changeQuickRedirect, false, 11995, new Class[]{CGoogleRouter.class}).isSupported) {
            return;
        }
        if (router != null) {
            mRouterSet.add(router);
        }
    }

    /**
     * Deferred with registerRenderCompleteTask; the null check happens inside the task, so a null
     * coordinate still registers a task that then does nothing.
     */
    @Override
    public void animateToCoordinate(final CtripMapLatLng coordinate) {
        if (PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 11975, new Class[]{CtripMapLatLng.class}).isSupported) {
            return;
        }
        registerRenderCompleteTask(new CGoogleMapLoadedTask() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12077, new Class[0]).isSupported) {
                    return;
                }
                if (coordinate != null) {
                    coordinate.convertWGS84LatLng();
                    MapLatLngParams params = new MapLatLngParams();
                    params.lat = coordinate.getLatitude();
                    params.lng = coordinate.getLongitude();
                    executeJS("animateMapToLatLng(" + JSON.toJSONString(params) + ");");
                }
            }
        });
    }

    /**
     * Always animates: it forwards to zoomToSpanWithPadding with isAnimation set to true.
     */
    @Override
    public void animateToRegionWithPadding(List<CtripMapLatLng> coordinates, Map<String, Integer> padding) {
        if (PatchProxy.proxy(new Object[]{coordinates, padding}, this, changeQuickRedirect, false, 11974, new Class[]{List.class, Map.class}).isSupported) {
            return;
        }
        zoomToSpanWithPadding(coordinates, padding, true);
    }

    /**
     * Invoked from page script through the JavaScript bridge. The first call marks the map as
     * loaded, logs success with the API key info, the biz type and the load time, and then stops
     * the load-check timer.
     */
    @JavascriptInterface
    public void checkGoogleMapEnableCallbackGood(String widthAndHeight) {
        if (PatchProxy.proxy(new Object[]{widthAndHeight}, this, changeQuickRedirect, false, 11904, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mMapLoadedSuccess) return;
        mMapLoadedSuccess = true;
        Map<String, Object> mapInfos = getApikeyMap();
        CTMapLogUtil.logMapLoadResultWithExtra(true, null, getBizType(), "GoogleMap", getLoadSpendTime(), mapInfos);
        stopCheckGoogleMapTimer();
    }

    /**
     * Nothing happens without a callback. The router is built with a callback that relays the
     * success flag and the PathInfo. If no router can be built, the caller is told false with a
     * null path at once instead of calculate() being called.
     */
    @Override
    public void calculatePathInfo(CtripMapRouterModel searchModel, final RouterSearchCallback callback) {
        if (PatchProxy.proxy(new Object[]{searchModel, callback}, this, changeQuickRedirect, false, 12010, new Class[]{CtripMapRouterModel.class, RouterSearchCallback.class}).isSupported) {
            return;
        }
        if (callback == null) {
            return;
        }
        CGoogleRouter mRouter = buildRouterInternal(searchModel, null, new CGoogleInternalRouterSearchCallback() {
            @Override
            public void onGoogleInternalRouterSearchResult(boolean success, PathInfo pathInfo, CGoogleRouter router) {
                if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), pathInfo, router}, this, changeQuickRedirect, false, 12084, new Class[]{Boolean.TYPE, PathInfo.class, CGoogleRouter.class}).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onRouteSearchSuccess(success, pathInfo);
                }
            }
        });
        if (mRouter != null) {
            mRouter.calculate();
        } else {
            callback.onRouteSearchSuccess(false, null);
        }
    }

    /**
     * Removes every polyline on the page, then destroys, under the marker lock, only the markers
     * whose clearWithLine flag is set.
     */
    @Override
    public void clearAllPolyLineForProxyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12012, new Class[0]).isSupported) {
            return;
        }
        executeJS("removeAllPolyLine();");
        synchronized (mMapMarkerSetLock) {
            for (CGoogleMarker googleMarker : mMapMarkerSet) {
                if (googleMarker.clearWithLine) {
                    googleMarker.destory();
                }
            }
        }
    }

    /**
     * The id is placed inside double quotes in the script, so "c1" becomes
     * removeAllCircleById("c1");.
     */
    @Override
    public void clearCircle(String circleID) {
        if (PatchProxy.proxy(new Object[]{circleID}, this, changeQuickRedirect, false, 12009, new Class[]{String.class}).isSupported) {
            return;
        }
        executeJS("removeAllCircleById(\"" + circleID + "\");");
    }

    /**
     * Markers flagged persisted survive; for every other non-null marker its bubble, if any, is
     * removed before the marker itself.
     */
    @Override
    public void clearMarker() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11994, new Class[0]).isSupported) {
            return;
        }
        if (mMapMarkerSet == null) {
            return;
        }
        synchronized (mMapMarkerSetLock) {
            for (CGoogleMarker googleMarker : mMapMarkerSet) {
                if (googleMarker != null && !googleMarker.persisted) {
                    if (googleMarker.getBubble() != null) {
                        googleMarker.getBubble().remove();
                    }
                    googleMarker.remove();
                }
            }
        }
    }

    @Override
    public void clearPolygonById(String polygonId) {
        if (PatchProxy.proxy(new Object[]{polygonId}, this, changeQuickRedirect, false, 12007, new Class[]{String.class}).isSupported) {
            return;
        }
        executeJS("removeAllPolygonById(\"" + polygonId + "\");");
    }

    @Override
    public void clearPolygons() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12006, new Class[0]).isSupported) {
            return;
        }
        executeJS("removeAllPolygon();");
    }

    /**
     * Returns early on a null or empty set; otherwise it destroys every non-null router and then
     * clears the set, so each router is destroyed once.
     */
    @Override
    public void clearRouter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12011, new Class[0]).isSupported) {
            return;
        }
        if (mRouterSet == null || mRouterSet.isEmpty()) {
            return;
        }
        for (CGoogleRouter router : mRouterSet) {
            if (router != null) {
                router.destory();
            }
        }
        mRouterSet.clear();
    }

    /**
     * A null coordinate becomes an empty list rather than an early return. The callback receives
     * the first converted point, or null when the result is null or empty.
     */
    @Override
    public void convertCoordinate(CtripMapLatLng coordinate, final OnConvertCoordinateCallback callback) {
        if (PatchProxy.proxy(new Object[]{coordinate, callback}, this, changeQuickRedirect, false, 11900, new Class[]{CtripMapLatLng.class, OnConvertCoordinateCallback.class}).isSupported) {
            return;
        }
        if (callback == null) {
            return;
        }
        List<CtripMapLatLng> tmpList = new ArrayList<>();
        if (coordinate != null) {
            tmpList.add(coordinate);
        }

        convertCoordinates(tmpList, new OnConvertCoordinatesCallback() {
            @Override
            public void onConvertComplete(List<Point> points) {
                if (PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 12068, new Class[]{List.class}).isSupported) {
                    return;
                }
                callback.onConvertComplete((points != null && points.size() > 0) ? points.get(0) : null);
            }
        });
    }

    /**
     * Thin adapter: it wraps the callback so convertLatLngsToPoints results are passed straight to
     * onConvertComplete; a null callback skips the conversion entirely.
     */
    @Override
    public void convertCoordinates(List<CtripMapLatLng> coordinates, final OnConvertCoordinatesCallback callback) {
        if (PatchProxy.proxy(new Object[]{coordinates, callback}, this, changeQuickRedirect, false, 11901, new Class[]{List.class, OnConvertCoordinatesCallback.class}).isSupported) {
            return;
        }
        if (callback == null) {
            return;
        }
        convertLatLngsToPoints(coordinates, new OnMapCoordinatesConvertedToPointsListener() {
            @Override
            public void onResult(List<Point> result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 12079, new Class[]{List.class}).isSupported) {
                    return;
                }
                callback.onConvertComplete(result);
            }
        });
    }

    /**
     * A null point returns without notifying the listener. A null listener still triggers the page
     * conversion, because the wrapper passed on is never null, and the result is then dropped.
     * Otherwise only the first coordinate, or null, is delivered.
     */
    @Override
    public void convertPointToLatLng(Point point, final OnMapPointConvertedToCoordinateListener listener) {
        if (PatchProxy.proxy(new Object[]{point, listener}, this, changeQuickRedirect, false, 11949, new Class[]{Point.class, OnMapPointConvertedToCoordinateListener.class}).isSupported) {
            return;
        }
        if (point == null) return;
        convertPointsToLatLngs(Arrays.asList(point), new OnMapPointsConvertedToCoordinatesListener() {
            @Override
            public void onResult(List<CtripMapLatLng> result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 12063, new Class[]{List.class}).isSupported) {
                    return;
                }
                if (listener != null) {
                    listener.onResult(result != null && result.size() > 0 ? result.get(0) : null);
                }
            }
        });

    }

    /**
     * A null or empty list answers onResult(null) synchronously and stores no entry. Otherwise the
     * listener is stored under a new UUID, each point is converted from px to dip, and the list is
     * sent as JSON with the quoted id, for example convertPointsToLatLngs([...],"<uuid>").
     */
    @Override
    public void convertPointsToLatLngs(List<Point> pointList, OnMapPointsConvertedToCoordinatesListener listener) {
        if (PatchProxy.proxy(new Object[]{pointList, listener}, this, changeQuickRedirect, false, 11950, new Class[]{List.class, OnMapPointsConvertedToCoordinatesListener.class}).isSupported) {
            return;
        }
        if (listener == null) return;
        if (pointList != null && pointList.size() > 0) {
            String callbackId = UUID.randomUUID().toString();
            mPointsConvertedToCoordinatesListenerMap.put(callbackId, listener);

            List<Point> convertPoints = new ArrayList<>();
            for (Point point : pointList) {
                Point convertPoint = new Point();
                convertPoint.setX(CGoogleMapUtil.px2dip(point.x));
                convertPoint.setY(CGoogleMapUtil.px2dip(point.y));
                convertPoints.add(convertPoint);
            }
            executeJS("convertPointsToLatLngs(" + JSON.toJSONString(convertPoints) + ",\"" + callbackId + "\");");
        } else {
            listener.onResult(null);
        }
    }

    /**
     * Returns a new mutable map on each call, holding the provider name and the current biz type,
     * for callers to extend with extra log fields.
     */
    Map<String, Object> createBaseLogMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12041, new Class[0]);
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        }
        Map<String, Object> mapInfos = new HashMap<>();
        mapInfos.put("mapprovider", "GoogleMap");
        mapInfos.put("bizType", getBizType());
        return mapInfos;
    }

    /**
     * Does nothing when no toolbar controller is set.
     */
    public void disableChangeBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11911, new Class[0]).isSupported) {
            return;
        }
        if (mToolbarBtnController != null) {
            mToolbarBtnController.disableChangeBtn();
        }
    }
}
