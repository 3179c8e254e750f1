/*
 * Hosts a map drawn inside an embedded WebView and passes calls both ways. Java asks the page to
 * convert between coordinates and screen points. The methods marked @JavascriptInterface receive
 * clicks, long clicks, center changes and bounds changes from the page as JSON strings. These
 * bridge methods run on a WebView background thread, so each one hands its parsed value to a
 * Runnable that calls the registered listener, and most parse errors are caught so the bad message
 * is dropped. Markers live in mMapMarkerSet, and both loops over it here hold mMapMarkerSetLock.
 * Midpoint and on-screen queries chain asynchronous conversions or map-property lookups, and most
 * methods first let PatchProxy take the call over.
 */
package ctrip.android.map.google;

import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLngBounds;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapLatLngBounds;
import ctrip.android.map.CtripMapToolBarView;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.OnCMapLongClickListener;
import ctrip.android.map.OnConvertCoordinatesCallback;
import ctrip.android.map.OnMapCoordinatesConvertedToPointsListener;
import ctrip.android.map.OnMapPointsConvertedToCoordinatesListener;
import ctrip.android.map.OnMapPropertiesGetListener;
import ctrip.android.map.OnMidLatlngResultListener;
import ctrip.android.map.OnMidLatlngsResultListener;
import ctrip.android.map.OnPolygonContainsPointResult;
import ctrip.android.map.baidu.MarkerAnimationExecuteListener;
import ctrip.android.map.google.model.CGoogleMapStatus;
import ctrip.android.map.google.model.CGoogleSimpleCoordinate;
import ctrip.android.map.model.CMapProperty;
import ctrip.android.map.model.MapType;
import ctrip.android.map.model.OnPointInScreenResultListener;
import ctrip.android.map.model.OnPointsInScreenResultListener;
import ctrip.android.map.model.Point;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.GeoUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import org.json.JSONObject;

/**
 * Implements IMapView and IMapViewV2 (typed on CGoogleRouter), BaiduMap.OnMapLoadedCallback and
 * the sliding panel's slide listener, so one object answers all of these query and callback
 * interfaces.
 */
public class CGoogleMapView extends FrameLayout implements BaiduMap.OnMapLoadedCallback,
        SlidingUpPanelLayout.PanelSlideListener, IMapView<CGoogleRouter>, IMapViewV2<CGoogleRouter> {
    /**
     * PatchProxy.proxy checks this at the start of each guarded method. Each anonymous class below
     * declares its own field of the same name, which is what its own checks read.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private WebView mGoogleWebView;
    private OnCMapLongClickListener mOnCMapLongClickListener;
    private OnGMapBoundsChangeListener mBoundsChangeListener;
    private OnGMapCenterChangeListener mOnGMapCenterChangeListener;
    private OnGMapClickListener mOnMapClickListener;
    private SlidingUpPanelLayout mSlidingPanelView;
    private CtripMapToolBarView mMapToolBarView;
    private boolean isCustomMapEnable;
    private boolean isFirstAddMarker;
    private boolean mMapLoaded;
    private String mProductName;
    /**
     * Markers placed on the map. Both the marker count and hideAllBubbles iterate it only while
     * holding mMapMarkerSetLock.
     */
    private final Set<CGoogleMarker> mMapMarkerSet;
    /**
     * Listeners waiting for screen points, keyed by the string that the page sends back as "key"
     * in onCoordinatesConvertedToScreenPoints.
     */
    private Map<String, OnMapCoordinatesConvertedToPointsListener> mCoordinatesConvertedToPointsListenerMap;
    private CGoogleMapLoadedExecutor mMapLoadedExecutor;
    private CGoogleMapRenderCompleteTaskExecutor mRenderCompleteTaskExecutor;
    /**
     * Written from the WebView bridge thread in onMapCenterChanged. Volatile makes the latest
     * center visible to other threads without locking.
     */
    private volatile CtripMapLatLng mCurrentCenter;
    private Timer mTimer;
    /**
     * Shared lock for mMapMarkerSet. Any code that walks the set should synchronize on it, as the
     * methods here do.
     */
    public Object mMapMarkerSetLock;

    /**
     * Counts counted markers whose position falls strictly inside the given box, using latitude
     * against lefted/righted and longitude against buttomed/toped. For example, with lefted=30,
     * righted=32, buttomed=120 and toped=122, a marker at (31, 121) counts, but one at (32, 121)
     * does not, because the edges are excluded.
     */
    public int getMarkerCountOnScreen(double lefted, double buttomed, double righted, double toped) {
        int res;
        Object[] objArr = {new Double(lefted), new Double(buttomed), new Double(righted),
                new Double(toped)};
        ChangeQuickRedirect changeQuickRedirect = CGoogleMapView.changeQuickRedirect;
        Class[] clsArr = new Class[4];
        clsArr[0] = Double.TYPE;
        clsArr[1] = Double.TYPE;
        clsArr[2] = Double.TYPE;
        clsArr[3] = Double.TYPE;
        // When PatchProxy reports the call as supported, its Integer result is returned and the
        // loop is skipped.
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 11967, clsArr);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        synchronized (this.mMapMarkerSetLock) {
            res = 0;
            for (CGoogleMarker ctripMapMarker : this.mMapMarkerSet) {
                // Null entries are skipped. A marker with no params model is always counted; one
                // with a model is counted only when countFlag is true.
                if (ctripMapMarker != null && (ctripMapMarker.getParamsModel() == null || ctripMapMarker.getParamsModel().countFlag)) {
                    CtripMapLatLng position = ctripMapMarker.getPosition();
                    if (position != null) {
                        LogUtil.d("CGoogleMapView", " getLatitude=" + position.getLatitude() + "getLongitude" + position.getLongitude());
                        if (position.getLatitude() > lefted && position.getLatitude() < righted && position.getLongitude() > buttomed && position.getLongitude() < toped) {
                            res++;
                        }
                    } else {
                        // A single counted marker without a position ends the whole count at once
                        // with 0, discarding any matches already found.
                        return 0;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Finds the midpoint in screen space. Both coordinates are converted to points, the points are
     * averaged, and the average is converted back to a coordinate. A null listener returns before
     * any work is done.
     */
    @Override
    public void getMidLatlng(CtripMapLatLng latlng1, CtripMapLatLng latlng2,
            final OnMidLatlngResultListener listener) {
        if (PatchProxy.proxy(new Object[]{latlng1, latlng2, listener}, this, changeQuickRedirect, false, 12018, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, OnMidLatlngResultListener.class}).isSupported || listener == null) {
            return;
        }
        List<CtripMapLatLng> latLngList = new ArrayList<>();
        // If either input is null the list stays empty, and the callback receives whatever
        // convertCoordinates reports for no input. Any result with fewer than two points yields
        // null.
        if (latlng1 != null && latlng2 != null) {
            latLngList.add(latlng1);
            latLngList.add(latlng2);
        }
        convertCoordinates(latLngList, new OnConvertCoordinatesCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.android.map.OnConvertCoordinatesCallback
            public void onConvertComplete(List<Point> points) {
                if (PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 12087, new Class[]{List.class}).isSupported) {
                    return;
                }
                if (points == null || points.size() < 2) {
                    listener.onResult(null);
                    return;
                }
                Point point1 = points.get(0);
                Point point2 = points.get(1);
                // For example, points (100, 200) and (300, 400) give a center point of (200, 300),
                // which is then turned back into a latitude/longitude.
                Point centerPoint = new Point((point1.x + point2.x) / 2.0d, (point1.y + point2.y) / 2.0d);
                CGoogleMapView.this.convertPointsToLatLngs(Arrays.asList(centerPoint), new OnMapPointsConvertedToCoordinatesListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // ctrip.android.map.OnMapPointsConvertedToCoordinatesListener
                    public void onResult(List<CtripMapLatLng> latLngList) {
                        if (PatchProxy.proxy(new Object[]{latLngList}, this, changeQuickRedirect, false, 12088, new Class[]{List.class}).isSupported) {
                            return;
                        }
                        // Only the first converted coordinate is used, since exactly one center
                        // point was sent.
                        if (latLngList != null && latLngList.size() > 0) {
                            listener.onResult(latLngList.get(0));
                        } else {
                            listener.onResult(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Computes the screen-space midpoint of each pair in one batch. All pair ends are flattened
     * into one list, converted together, averaged two at a time, and converted back. A null pair
     * list reports null.
     */
    @Override
    public void getMidLatlngs(List<CtripMapLatLng[]> latlngPairList,
            final OnMidLatlngsResultListener listener) {
        if (PatchProxy.proxy(new Object[]{latlngPairList, listener}, this, changeQuickRedirect, false, 12019, new Class[]{List.class, OnMidLatlngsResultListener.class}).isSupported) {
            return;
        }
        if (latlngPairList == null) {
            if (listener != null) {
                listener.onResult(null);
                return;
            }
            return;
        }
        final List<CtripMapLatLng> latLngs = new ArrayList<>();
        for (CtripMapLatLng[] latlngPair : latlngPairList) {
            // One entry shorter than two aborts the whole request with null. An entry longer than
            // two contributes only its first two elements.
            if (latlngPair.length >= 2) {
                latLngs.add(latlngPair[0]);
                latLngs.add(latlngPair[1]);
            } else if (listener != null) {
                listener.onResult(null);
                return;
            } else {
                return;
            }
        }
        convertCoordinates(latLngs, new OnConvertCoordinatesCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onConvertComplete(List<Point> points) {
                if (PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 12089, new Class[]{List.class}).isSupported) {

                    return;
                }
                // The point count must equal the flattened coordinate count exactly. A partial
                // conversion could not be paired up correctly, so it reports null instead.
                if (points != null && points.size() == latLngs.size()) {
                    List<Point> centerPoints = new ArrayList<>();
                    List<Point> buffer = new ArrayList<>();
                    // The buffer pairs consecutive points. Input pairs (A,B),(C,D) become points
                    // p0..p3, giving centers (p0+p1)/2 and (p2+p3)/2 in the same order as the
                    // input pairs.
                    for (int i = 0; i < points.size(); i++) {
                        buffer.add(points.get(i));
                        if (buffer.size() == 2) {
                            Point p1 = buffer.get(0);
                            Point p2 = buffer.get(1);
                            Point centerP = new Point((p1.x + p2.x) / 2.0d, (p1.y + p2.y) / 2.0d);
                            centerPoints.add(centerP);
                            buffer.clear();
                        }
                    }
                    CGoogleMapView.this.convertPointsToLatLngs(centerPoints, new OnMapPointsConvertedToCoordinatesListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onResult(List<CtripMapLatLng> latLngList) {
                            if (PatchProxy.proxy(new Object[]{latLngList}, this, changeQuickRedirect, false, 12090, new Class[]{List.class}).isSupported) {

                                return;
                            }
                            // An empty converted list is reported as null rather than as an empty
                            // list.
                            if (latLngList != null && latLngList.size() > 0) {
                                listener.onResult(latLngList);
                            } else {
                                listener.onResult(null);
                            }
                        }
                    });
                    return;
                }
                listener.onResult(null);
            }
        });
    }

    public View getPanelContentView() {
        return null;
    }

    public String getProductName() {
        return this.mProductName;
    }

    @Override
    public Size getScaleControlViewSize() {
        return null;
    }

    @Override
    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return this.mSlidingPanelView;
    }

    @Override
    public CtripMapToolBarView getMapToolBarView() {
        return this.mMapToolBarView;
    }

    @Override
    public LatLngBounds getMapVisibleBounds() {
        return null;
    }

    @Override
    public void hideAllBubbles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11987, new Class[0]).isSupported) {
            return;
        }
        synchronized (this.mMapMarkerSetLock) {
            // Walks every marker under the lock. The instanceof test also filters out null
            // entries, since instanceof is false for null.
            for (CMapMarker ctripMapMarker : this.mMapMarkerSet) {
                if (ctripMapMarker instanceof CGoogleMarker) {
                    CMapMarker marker = ctripMapMarker;
                    marker.hideBubble();
                }
            }
        }
    }

    public boolean isFirstAddMarker() {
        return this.isFirstAddMarker;
    }

    @Override
    public boolean isMapCustomStyleEnable() {
        return this.isCustomMapEnable;
    }

    public boolean isMapLoaded() {
        return this.mMapLoaded;
    }

    /**
     * Checks one point by wrapping it in a one-element list for isPointsInScreen and unwrapping
     * the first Boolean. A null or empty answer becomes false.
     */
    @Override
    public void isPointInScreen(CtripMapLatLng point, final OnPointInScreenResultListener resultListener) {
        if (PatchProxy.proxy(new Object[]{point, resultListener}, this, changeQuickRedirect, false, 12030, new Class[]{CtripMapLatLng.class, OnPointInScreenResultListener.class}).isSupported) {
            return;
        }
        // With no listener there is nobody to answer, so nothing is computed.
        if (resultListener == null) {
            return;
        }
        if (point == null) {
            resultListener.onResult(false);
            return;
        }
        List<CtripMapLatLng> pointList = Arrays.asList(point);
        isPointsInScreen(pointList, new OnPointsInScreenResultListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(List<Boolean> points) {
                if (PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 12099, new Class[]{List.class}).isSupported) {
                    return;
                }
                OnPointInScreenResultListener onPointInScreenResultListener = resultListener;
                if (onPointInScreenResultListener != null) {
                    if (points != null && points.size() > 0) {
                        resultListener.onResult(points.get(0).booleanValue());
                    } else {
                        resultListener.onResult(false);
                    }
                }
            }
        });
    }

    /**
     * Delegates to the bounds' own contains test. Missing bounds mean the point is treated as off
     * screen.
     */
    public boolean isPointInScreenWithBounds(CtripMapLatLngBounds bounds, CtripMapLatLng latLng) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bounds, latLng}, this, changeQuickRedirect, false, 12032, new Class[]{CtripMapLatLngBounds.class, CtripMapLatLng.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (bounds != null) {
            return bounds.contains(latLng);
        }
        return false;
    }

    /**
     * Fetches the current map properties asynchronously, then tests every point against their
     * visible bounds. The Boolean list has the same size and order as the input list.
     */
    @Override
    public void isPointsInScreen(final List<CtripMapLatLng> latLngList, final OnPointsInScreenResultListener resultListener) {
        if (PatchProxy.proxy(new Object[]{latLngList, resultListener}, this, changeQuickRedirect, false, 12031, new Class[]{List.class, OnPointsInScreenResultListener.class}).isSupported) {
            return;
        }
        if (resultListener == null) {
            return;
        }
        if (latLngList == null) {
            resultListener.onResult(null);
        } else {
            getMapProperties(new OnMapPropertiesGetListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onMapPropertiesGet(CMapProperty cMapProperty) {
                    if (PatchProxy.proxy(new Object[]{cMapProperty}, this, changeQuickRedirect, false, 12100, new Class[]{CMapProperty.class}).isSupported) {
                        return;
                    }
                    List<Boolean> result = new ArrayList<>();
                    for (CtripMapLatLng latLng : latLngList) {
                        // If no property object arrives, null bounds are passed, so every point
                        // reports false.
                        result.add(isPointInScreenWithBounds(cMapProperty != null ? cMapProperty.getVisibleBound() : null, latLng));
                    }
                    OnPointsInScreenResultListener onPointsInScreenResultListener = resultListener;
                    if (onPointsInScreenResultListener != null) {
                        onPointsInScreenResultListener.onResult(result);
                    }
                }
            });
        }
    }

    @Override
    public void isPolygonContainsPointV2(List<android.graphics.Point> vertexList, CtripMapLatLng latLng, OnPolygonContainsPointResult containPointResultListener) {
    }

    /**
     * Bridge entry for long clicks. The payload is a JSON object whose "coordinate" field holds
     * the coordinate as a nested JSON string.
     */
    @JavascriptInterface
    public void mapLongClicked(final String data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 11946, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(data)) {
            ThreadUtils.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12061, new Class[0]).isSupported) {
                        return;
                    }
                    // The listener is read when the Runnable runs, not when the message arrives,
                    // so the listener current at that moment receives the event.
                    if (CGoogleMapView.this.mOnCMapLongClickListener != null) {
                        // A malformed payload or a missing "coordinate" (null, so toCtripMapLatLng
                        // throws) is caught, and the event is dropped without notice.
                        try {
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
                            CGoogleSimpleCoordinate coordinate = JSON.parseObject(jsonObject.getString("coordinate"), CGoogleSimpleCoordinate.class);
                            CGoogleMapView.this.mOnCMapLongClickListener.onCMapLongClick(coordinate.toCtripMapLatLng());
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    @Override
    public void moveMarker(CMapMarker marker, List<CtripMapLatLng> pointList, List<Integer> moveTimeList, int duration, MarkerAnimationExecuteListener animationExecuteListener) {
    }

    /**
     * Only the position is passed on to animateToCoordinate; the level flag plays no part in the
     * call.
     */
    @Override
    public void moveToPosition(CtripMapLatLng position, boolean isNeedToChangeLevel) {
        if (PatchProxy.proxy(new Object[]{position, new Byte(isNeedToChangeLevel ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 12023, new Class[]{CtripMapLatLng.class, Boolean.TYPE}).isSupported) {
            return;
        }
        animateToCoordinate(position);
    }

    /**
     * Bridge reply to a coordinate-to-point request. The payload carries the request "key" and a
     * "points" array in dp, and the listener stored under that key receives pixel points.
     */
    @JavascriptInterface
    public void onCoordinatesConvertedToScreenPoints(String data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 11948, new Class[]{String.class}).isSupported) {
            return;
        }
        if (StringUtil.isEmpty(data)) {
            return;
        }
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
        if (jsonObject != null) {
            String key = jsonObject.getString("key");
            String pointStr = jsonObject.getString("points");
            if (StringUtil.isEmpty(key)) {
                return;
            }
            final OnMapCoordinatesConvertedToPointsListener coordinatesConvertedToPointsListener = this.mCoordinatesConvertedToPointsListenerMap.get(key);
            // Replies with a missing key or a key that has no waiting listener are ignored.
            if (coordinatesConvertedToPointsListener == null) {
                return;
            }
            List<Point> points = null;
            try {
                // An unparsable points array leaves points null, and the listener then still
                // receives an empty list.
                points = JSON.parseArray(pointStr, Point.class);
            } catch (Exception e) {
            }
            final List<Point> screenPoints = new ArrayList<>();
            if (points != null) {
                for (Point dpPoint : points) {
                    Point screenPoint = new Point();
                    // Each coordinate is scaled from dp to pixels with CGoogleMapUtil.dp2px, so
                    // listeners get values in the view's pixel space.
                    screenPoint.setX(CGoogleMapUtil.dp2px((double) dpPoint.x));
                    screenPoint.setY(CGoogleMapUtil.dp2px((double) dpPoint.y));
                    screenPoints.add(screenPoint);
                }
            }
            // Switches to the UI thread, because this bridge method runs on a WebView background
            // thread.
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12062, new Class[0]).isSupported) {
                        return;
                    }
                    coordinatesConvertedToPointsListener.onResult(screenPoints);
                }
            });
            LogUtil.d("CGoogleMapView", "onCoordinatesConvertedToScreenPoints:" + data);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11932, new Class[0]).isSupported) {
            return;
        }
        // Pending map-loaded and render-complete tasks are cleared before the WebView is torn
        // down.
        this.mMapLoadedExecutor.clearAllTask();
        this.mRenderCompleteTaskExecutor.clearAllTask();
        if (this.mGoogleWebView != null) {
            try {
                this.mGoogleWebView.destroy();
                this.removeView(this.mGoogleWebView);
                stopCheckGoogleMapTimer();
                // If mTimer is still set after stopCheckGoogleMapTimer, a load-failed dev trace
                // with failType "usercancel" is logged for this biz type.
                if (mTimer != null) {
                    LogUtil.d("CGoogleMapView", "onDestroy usercancel");
                    Map<String, String> activeTraceDic = new HashMap<>();
                    activeTraceDic.put("bizType", getBizType());
                    activeTraceDic.put("mapType", "GoogleMap");
                    activeTraceDic.put("failType", "usercancel");
                    UBTLogUtil.logDevTrace("o_map_view_load_failed", activeTraceDic);
                }
                LogUtil.d("CGoogleMapView", "onDestroy googleMap success!");
            } catch (Exception e) {
            }
        }
        // This runs whether or not WebView teardown threw, because exceptions in the try block
        // above are swallowed.
        unRegisterBizType();
    }

    @JavascriptInterface
    public void onMapBoundsChanged(String data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 11953, new Class[]{String.class}).isSupported) {
            return;
        }
        CGoogleMapStatus jsonObject = null;
        try {
            // A parse failure leaves the status null. The listener is then skipped, but the raw
            // data is still logged.
            jsonObject = JSON.parseObject(data, CGoogleMapStatus.class);
        } catch (Exception e) {
        }
        final CGoogleMapStatus finalCGoogleMapStatus = jsonObject;
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12066, new Class[0]).isSupported) {
                    return;
                }
                // Both the listener and the status are checked on the UI thread, so a listener
                // cleared before the Runnable runs is not called.
                if (!(CGoogleMapView.this.mBoundsChangeListener == null || finalCGoogleMapStatus == null)) {
                    CGoogleMapView.this.mBoundsChangeListener.onBoundsChange(finalCGoogleMapStatus);
                }
            }
        });
        LogUtil.d("onMapBoundsChanged :" + data);
    }

    @JavascriptInterface
    public void onMapCenterChanged(final String data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 11944, new Class[]{String.class}).isSupported) {
            return;
        }
        // Empty data is ignored, and no Runnable is posted.
        if (!TextUtils.isEmpty(data)) {
            CtripMapLatLng mapLatLng = null;
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Missing fields default to 0.0, so {"lat":31.2} yields the center (31.2, 0.0).
                double latitude = 0.0d;
                if (jsonObject.has("lat")) {
                    latitude = jsonObject.getDouble("lat");
                }
                double longitude = 0.0d;
                if (jsonObject.has("lng")) {
                    longitude = jsonObject.getDouble("lng");
                }
                mapLatLng = new CtripMapLatLng();
                mapLatLng.setLatLng(latitude, longitude);
                // The new coordinate goes through GeoUtils.convertGeoType for MapType.GOOGLE
                // before it is stored or delivered.
                GeoUtils.convertGeoType(mapLatLng, MapType.GOOGLE);
                // Updated on the bridge thread before the UI listener runs. If parsing fails, the
                // earlier center is kept, finalMapLatLng stays null, and no listener is called.
                mCurrentCenter = mapLatLng;
            } catch (Exception e) {
            }
            final CtripMapLatLng finalMapLatLng = mapLatLng;
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12059, new Class[0]).isSupported) {
                        return;
                    }
                    if (!(CGoogleMapView.this.mOnGMapCenterChangeListener == null || finalMapLatLng == null)) {
                        CGoogleMapView.this.mOnGMapCenterChangeListener.onGMapCenterChange(finalMapLatLng);
                    }
                }
            });
        }
    }

    /**
     * Bridge entry for taps. Unlike the long-click payload, the data string itself is the
     * coordinate JSON, with no wrapping "coordinate" field.
     */
    @JavascriptInterface
    public void onMapClicked(final String data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 11945, new Class[]{String.class}).isSupported) {
            return;
        }
        LogUtil.d("onMapClicked " + data);
        if (!TextUtils.isEmpty(data)) {
            ThreadUtils.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12060, new Class[0]).isSupported) {
                        return;
                    }
                    if (CGoogleMapView.this.mOnMapClickListener != null) {
                        try {
                            // Parse errors, and a null result reaching toCtripMapLatLng, are
                            // caught, so a bad tap message is dropped silently.
                            CGoogleSimpleCoordinate coordinate = JSON.parseObject(data, CGoogleSimpleCoordinate.class);
                            CGoogleMapView.this.mOnMapClickListener.onGMapClick(coordinate.toCtripMapLatLng());
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }
}
