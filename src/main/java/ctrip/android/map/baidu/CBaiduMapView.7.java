/*
 * Hosts a Baidu map inside a FrameLayout and adapts it to the app's map interfaces, so callers can
 * move, query and tear down the map without touching the Baidu API. App coordinates
 * (CtripMapLatLng) are turned into Baidu LatLng with convertBD02LatLng before use, and results are
 * wrapped back as BD09 CtripMapLatLng values. Most queries read the live MapStatus of mBaiduMap
 * (target, zoom, bound) and either return a value or hand it to a listener, falling back to null,
 * -1 or no callback when the map or status is missing. Which of the two Baidu view fields is used
 * is chosen by useTextureMapView, and onDestroy shuts that view down, resets the shared static
 * style fields and clears isMapValid. Every method first calls PatchProxy.proxy and, when that
 * reports the call as supported, returns its result instead of running the body.
 */
package ctrip.android.map.baidu;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.FrameLayout;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CMapProps;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapLatLngBounds;
import ctrip.android.map.CtripMapNavBarView;
import ctrip.android.map.CtripMapToolBarView;
import ctrip.android.map.HotelSmallIconMarkerHolder;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.MapRectResultListener;
import ctrip.android.map.OnMapPropertiesGetListener;
import ctrip.android.map.OnMidLatlngsResultListener;
import ctrip.android.map.baidu.clusterutil.clustering.OnClusterMarkerAddedListener;
import ctrip.android.map.model.CMapProperty;
import ctrip.android.map.model.MapRect;
import ctrip.android.map.model.OnPointsInScreenResultListener;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.geo.convert.GeoType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 百度地图实现类
 */
public class CBaiduMapView extends FrameLayout implements IMapView<CBaiduRouter>, IMapViewV2<CBaiduRouter>, BaiduMap.OnMapLoadedCallback, SlidingUpPanelLayout.PanelSlideListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMarkerDragListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapClickListener, BaiduMap.OnMapLongClickListener, BaiduMap.OnMapRenderValidDataListener, OnClusterMarkerAddedListener {
    /**
     * Passed to every PatchProxy.proxy call in this class; each method returns early with the
     * proxied result when the call is reported as supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read by getAllAnnotations and hideAllBubbles, which both call size() on it without a null
     * check, so it must be set before either is called.
     */
    public Set<CBaiduMarker> mMapMarkerSet;
    /**
     * Used only when useTextureMapView is false; getMapLevel, getScaleControlViewSize and
     * onDestroy pick between this and mTextureMapView by that flag.
     */
    private MapView mBaiduMapView;
    /**
     * Map controller shared by almost every method; most of them check it for null and then do
     * nothing or return null.
     */
    private BaiduMap mBaiduMap;
    /**
     * Used only when useTextureMapView is true, in place of mBaiduMapView.
     */
    private TextureMapView mTextureMapView;
    private String mProductName;
    private boolean mMapLoaded = false;
    /**
     * The three style fields are static, so they are shared by all instances, and onDestroy sets
     * all three to null.
     */
    private static String customStyleFileName;
    private static String customStyleChannelName;
    private static String customStyleId;
    /**
     * Static and public; initBaiduMapView overwrites it only with a non-empty value, so an empty
     * biz type in props keeps the previous one.
     */
    public static String mBizType;
    private boolean useTextureMapView;
    /**
     * Combined with a non-null mBaiduMap in isBaiduMapValid; onDestroy sets it to false.
     */
    private boolean isMapValid;
    /**
     * Receives every click forwarded by onMapClick; when null, clicks are dropped.
     */
    private BaiduMap.OnMapClickListener mMapClickListener;
    private boolean addAnnotationWithAnimation = false;
    private boolean isFirstAddMarker = false;
    private boolean isCustomMapEnable = false;
    private CtripMapNavBarView mMapNavBarView;
    private CtripMapToolBarView mMapToolBarView;

    /**
     * When null, getAnchorPoint reports 0.0f.
     */
    private SlidingUpPanelLayout mSlidingPanelView;

    /**
     * Centers the map on latlng at the given zoom, optionally applying screen padding first. A
     * zoom outside the map's limits is not clamped but replaced by the current zoom: with limits 4
     * and 21, a request of 25 while the map sits at 12 keeps 12.
     */
    public void fitToCoordinates(LatLng latlng, float zoomLevel, HashMap<String, Integer> edgePadding, boolean animate) {
        if (PatchProxy.proxy(new Object[]{latlng, new Float(zoomLevel), edgePadding, new Byte(animate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11548, new Class[]{LatLng.class, float.class, HashMap.class, boolean.class}).isSupported) {
            return;
        }
        if (mBaiduMap != null && latlng != null && mBaiduMap.getMapStatus() != null) {
            float minZoomLevel = mBaiduMap.getMinZoomLevel();
            float maxZoomLevel = mBaiduMap.getMaxZoomLevel();
            // keep the current zoom when the requested one is out of range
            float zoom = (zoomLevel < minZoomLevel || zoomLevel > maxZoomLevel) && mBaiduMap.getMapStatus() != null
                    ? mBaiduMap.getMapStatus().zoom : zoomLevel;
            // Starting the builder from the current status carries over its other fields, so only
            // zoom and target change.
            MapStatus status = new MapStatus.Builder(mBaiduMap.getMapStatus()).zoom(zoom).target(latlng).build();
            if (edgePadding != null) {
                // Padding is set through a runnable handed to ThreadUtils.runOnUiThread and is
                // applied only when a padding map is given.
                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11671, new Class[0]).isSupported) {
                            return;
                        }
                        // Missing keys count as 0, so {"left": 20, "top": 40} becomes
                        // setViewPadding(20, 40, 0, 0).
                        mBaiduMap.setViewPadding(edgePadding.get("left") != null ? edgePadding.get("left") : 0,
                                edgePadding.get("top") != null ? edgePadding.get("top") : 0,
                                edgePadding.get("right") != null ? edgePadding.get("right") : 0,
                                edgePadding.get("bottom") != null ? edgePadding.get("bottom") : 0);
                    }
                });
            }
            // Animated moves are animated, and non-animated moves are applied at once.
            if (animate) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
            } else {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
            }
        }
    }

    /**
     * Passing true turns off every gesture and false turns them back on; nothing happens before
     * mBaiduMap exists.
     */
    public void forbiddenGestures(boolean bForbidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(bForbidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11490, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (mBaiduMap != null) {
            mBaiduMap.getUiSettings().setAllGesturesEnabled(!bForbidden);
        }
    }

    @Override
    public float getAnchorPoint() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11493, new Class[0]);
        if (proxyResult.isSupported) {
            return (float) proxyResult.result;
        }

        if (mSlidingPanelView != null) {
            return mSlidingPanelView.getAnchorPoint();
        }
        return 0.0f;
    }


    /**
     * Returns a new list copied from mMapMarkerSet, so changes to it do not alter the set; an
     * exception while copying is printed and the list is returned with whatever it holds.
     */
    @Override
    public List<CMapMarker> getAllAnnotations() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11542, new Class[0]);
        if (proxyResult.isSupported) {
            return (List<CMapMarker>) proxyResult.result;
        }
        List<CMapMarker> allMarkers = new ArrayList<>();

        try {
            if (mMapMarkerSet.size() > 0) {
                allMarkers.addAll(mMapMarkerSet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allMarkers;
    }

    /**
     * Returns only the MapView field, never mTextureMapView.
     */
    public MapView getBaiduMapView() {
        return mBaiduMapView;
    }

    public BaiduMap getBaiduMap() {
        return mBaiduMap;
    }

    /**
     * Returns the center of the bounding box, not the average of the points: (30,120), (32,124)
     * and (31,121) give the box (30,120) to (32,124) and the center (31,122). A null or empty list
     * gives null.
     */
    public LatLng getBaiduBoundsCenter(List<LatLng> points) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 11630, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (LatLng) proxyResult.result;
        }
        if (points == null || points.size() == 0) {
            return null;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        LatLngBounds bounds = builder.build();
        return bounds.getCenter();
    }

    public String getBizType() {
        return mBizType;
    }

    /**
     * Same bounding-box center as getBaiduBoundsCenter, but each point is first converted to BD09,
     * and the result is always tagged BD09 whatever type the inputs had.
     */
    @Override
    public CtripMapLatLng getBoundsCenter(List<CtripMapLatLng> points) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 11629, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (CtripMapLatLng) proxyResult.result;
        }
        if (points == null || points.size() == 0) {
            return null;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (CtripMapLatLng point : points) {
            builder.include(point.convertBD02LatLng());
        }
        LatLngBounds bounds = builder.build();
        LatLng center = bounds.getCenter();
        return new CtripMapLatLng(GeoType.BD09, center.latitude, center.longitude);
    }

    /**
     * Turns each screen pixel into a lat/lng through the map's current projection and returns the
     * center of their bounding box, so the answer depends on where the map is when called; null
     * when the map is missing or the list is null or empty.
     */
    @Override
    public CtripMapLatLng getCenterFromRegion(List<Point> point) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{point}, this, changeQuickRedirect, false, 11635, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (CtripMapLatLng) proxyResult.result;
        }
        if (mBaiduMap != null && point != null && point.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Point p : point) {
                builder.include(mBaiduMap.getProjection().fromScreenLocation(p));
            }
            LatLngBounds bounds = builder.build();
            return new CtripMapLatLng(GeoType.BD09, bounds.getCenter().latitude, bounds.getCenter().longitude);
        }
        return null;
    }

    /**
     * Reads the level only from the view picked by useTextureMapView and returns -1 when that view
     * is null.
     */
    public int getMapLevel() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11524, new Class[0]);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }

        if (useTextureMapView) {
            if (mTextureMapView != null) {
                return mTextureMapView.getMapLevel();
            }
        } else {
            if (mBaiduMapView != null) {
                return mBaiduMapView.getMapLevel();
            }
        }
        return -1;

    }

    @Override
    public CtripMapNavBarView getMapNavBarView() {
        return mMapNavBarView;
    }

    /**
     * Builds a CMapProperty from the current status (center, zoom, bounds and a visible radius)
     * and hands it to the listener. The listener is called only when both the center and both
     * bound corners are present; otherwise it gets no callback at all.
     */
    @Override
    public void getMapProperties(OnMapPropertiesGetListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 11631, new Class[]{OnMapPropertiesGetListener.class}).isSupported) {
            return;
        }
        if (listener == null) {
            return;
        }
        if (mBaiduMap != null) {
            MapStatus status = mBaiduMap.getMapStatus();
            if (status != null) {
                CtripMapLatLng newCenterPoint = null;
                CtripMapLatLng newEastPoint = null;
                CtripMapLatLngBounds newBounds = null;
                LatLng center = status.target;
                if (center != null) {
                    newCenterPoint = new CtripMapLatLng(GeoType.BD09, center.latitude, center.longitude);
                }
                LatLngBounds bounds = status.bound;
                if (bounds != null) {
                    LatLng northEast = bounds.northeast;
                    LatLng southWest = bounds.southwest;
                    if (northEast != null && southWest != null) {
                        CtripMapLatLng northEastPoint = new CtripMapLatLng(GeoType.BD09, northEast.latitude, northEast.longitude);
                        CtripMapLatLng southWestPoint = new CtripMapLatLng(GeoType.BD09, southWest.latitude, southWest.longitude);
                        newBounds = new CtripMapLatLngBounds(northEastPoint, southWestPoint);
                        if (newCenterPoint != null) {
                            // Same latitude as the center but the north-east longitude, so its
                            // distance to the center is half the visible width. Example: center
                            // (31,121) and north-east longitude 122 give the point (31,122), about
                            // 95 km away.
                            newEastPoint = new CtripMapLatLng(GeoType.BD09, newCenterPoint.getLatitude(), northEast.longitude);
                        }
                    }

                }
                double level = status.zoom;
                if (newCenterPoint != null && newEastPoint != null) {
                    // DistanceUtil returns metres, so the radius is in metres.
                    double visibleRadius = DistanceUtil.getDistance(newEastPoint.convertBD02LatLng(), newCenterPoint.convertBD02LatLng());
                    CMapProperty property = new CMapProperty(newCenterPoint, level, newBounds, visibleRadius);
                    listener.onMapPropertiesGet(property);
                }
            }
        }
    }

    /**
     * Calls the listener at once with getVisibleRect(), which may be null.
     */
    @Override
    public void getMapRect(MapRectResultListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 11627, new Class[]{MapRectResultListener.class}).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onMapRectResult(getVisibleRect());
        }
    }

    @Override
    public CtripMapToolBarView getMapToolBarView() {
        return mMapToolBarView;
    }

    /**
     * Returns the status bound only when both corners are present, otherwise null.
     */
    @Override
    public LatLngBounds getMapVisibleBounds() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11628, new Class[0]);
        if (proxyResult.isSupported) {
            return (LatLngBounds) proxyResult.result;
        }
        if (mBaiduMap != null) {
            MapStatus status = mBaiduMap.getMapStatus();
            if (status != null) {
                LatLngBounds bounds = status.bound;
                if (bounds != null) {
                    LatLng northEast = bounds.northeast;
                    LatLng southWest = bounds.southwest;
                    if (northEast != null && southWest != null) {
                        return bounds;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Defers the work through registerWaitMapLoadedTask; when the task runs it calls the
     * one-argument getMidLatlngs overload and passes its result to the listener, which is checked
     * for null only at that point.
     */
    @Override
    public void getMidLatlngs(List<CtripMapLatLng[]> latlngs, OnMidLatlngsResultListener listener) {
        if (PatchProxy.proxy(new Object[]{latlngs, listener}, this, changeQuickRedirect, false, 11641, new Class[]{List.class, OnMidLatlngsResultListener.class}).isSupported) {
            return;
        }
        registerWaitMapLoadedTask(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11668, new Class[0]).isSupported) {
                    return;
                }
                if (listener != null) {
                    listener.onResult(getMidLatlngs(latlngs));
                }
            }
        });
    }

    /**
     * Always returns null.
     */
    public View getPanelContentView() {
        return null;
    }

    public String getProductName() {
        return mProductName;
    }

    /**
     * Builds the size from the view picked by useTextureMapView; null when that view is missing.
     */
    @Override
    public Size getScaleControlViewSize() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11523, new Class[0]);
        if (proxyResult.isSupported) {
            return (Size) proxyResult.result;
        }
        if (useTextureMapView) {
            if (mTextureMapView != null) {
                return new Size(mTextureMapView.getScaleControlViewWidth(), mTextureMapView.getScaleControlViewHeight());
            }
            return null;
        } else {
            if (mBaiduMapView != null) {
                return new Size(mBaiduMapView.getScaleControlViewWidth(), mBaiduMapView.getScaleControlViewHeight());
            }
            return null;
        }

    }

    @Override
    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return mSlidingPanelView;
    }

    /**
     * The point stored in center is actually the south-east corner (south-west latitude,
     * north-east longitude), so distance1 is the length of the bottom edge and distance2 the
     * length of the right edge. Example: south-west (30,120) and north-east (31,121) give the
     * corner (30,121), about 96 km to the south-west and about 111 km to the north-east.
     */
    public MapRect getVisibleRect() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11626, new Class[0]);
        if (proxyResult.isSupported) {
            return (MapRect) proxyResult.result;
        }
        if (mBaiduMap != null) {
            MapStatus status = mBaiduMap.getMapStatus();
            if (status != null) {
                LatLngBounds bounds = status.bound;
                if (bounds != null) {
                    LatLng northEast = bounds.northeast;
                    LatLng southWest = bounds.southwest;
                    if (northEast != null && southWest != null) {
                        LatLng center = new LatLng(southWest.latitude, northEast.longitude);
                        double distance1 = DistanceUtil.getDistance(southWest, center);
                        double distance2 = DistanceUtil.getDistance(northEast, center);
                        // Bottom-edge length goes in as the first argument and right-edge length
                        // as the second, both in metres.
                        return new MapRect(distance1, distance2);
                    }
                }
            }
        }
        return null;
    }

    public boolean hasMapLoaded() {
        return mMapLoaded;
    }


    /**
     * Calls hideBubble on every marker in mMapMarkerSet.
     */
    @Override
    public void hideAllBubbles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11594, new Class[0]).isSupported) {
            return;
        }

        if (mMapMarkerSet.size() > 0) {
            Iterator<CBaiduMarker> iterator = mMapMarkerSet.iterator();
            while (iterator.hasNext()) {
                CBaiduMarker marker = null;
                try {
                    // If next() throws, marker stays null, that entry is skipped and the loop goes
                    // on while hasNext() is true.
                    marker = iterator.next();
                } catch (Exception e) {
                    // a marker that cannot be read is skipped
                }
                if (marker != null) {
                    marker.hideBubble();
                }
            }
        }
    }



    /**
     * Applies startup settings from props: biz type, operate layer and the initial center and
     * zoom. It returns before doing anything, including the metric below, when props or its
     * lat/lng is null.
     */
    public void initBaiduMapView(CMapProps props) {
        if (PatchProxy.proxy(new Object[]{props}, this, changeQuickRedirect, false, 11492, new Class[]{CMapProps.class}).isSupported) {
            return;
        }

        if (props == null) {
            return;
        }
        if (props != null) {
            if (props.getMapLatLng() == null) {
                return;
            }

            if (!TextUtils.isEmpty(props.getBizType())) {
                mBizType = props.getBizType();
            }

            if (mBaiduMap != null) {
                mBaiduMap.showOperateLayer(props.isShowOperateLayer());

                // A fresh builder is used, so the status carries only target and zoom; the initial
                // zoom from props is cast to float.
                MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(props.getMapLatLng().convertBD02LatLng())
                        .zoom((float) props.getInitalZoomLevel())
                        .build());
                mBaiduMap.setMapStatus(update);
            }

            // The usage metric is logged even when mBaiduMap is null and nothing was applied to
            // the map.
            HashMap logMap = new HashMap();
            logMap.put("biztype", getBizType());
            UBTLogUtil.logMetric("o_map_component_times", Integer.valueOf(1), logMap);
        }
    }

    public boolean isAddAnnotationWithAnimation() {
        return addAnnotationWithAnimation;
    }

    /**
     * Package-private; stays false after onDestroy even though mBaiduMap keeps its reference.
     */
    boolean isBaiduMapValid() {
        return mBaiduMap != null && isMapValid;
    }

    public boolean isFirstAddMarker() {
        return isFirstAddMarker;
    }

    @Override
    public boolean isMapCustomStyleEnable() {
        return isCustomMapEnable;
    }

    /**
     * Answers synchronously with one Boolean per input point, in the same order, via
     * isPointInScreen. An empty list yields an empty result, a null list yields null, and a null
     * listener means nothing runs.
     */
    @Override
    public void isPointsInScreen(List<CtripMapLatLng> latlngs, OnPointsInScreenResultListener listener) {
        if (PatchProxy.proxy(new Object[]{latlngs, listener}, this, changeQuickRedirect, false, 11625, new Class[]{List.class, OnPointsInScreenResultListener.class}).isSupported) {
            return;
        }

        if (listener == null) {
            return;
        }
        List<Boolean> result = null;
        if (latlngs != null) {
            result = new ArrayList<>();
            for (CtripMapLatLng latLng : latlngs) {
                result.add(isPointInScreen(latLng));
            }
        }
        listener.onResult(result);
    }

    /**
     * Converts the path to BD09 and hands it to moveMarkerInner with the timings unchanged. A null
     * marker or a null or empty path or timing list returns silently, and the two list lengths are
     * not compared here.
     */
    @Override
    public void moveMarker(CMapMarker marker, List<CtripMapLatLng> latlngs, List<Integer> secs, int easeType, MarkerAnimationExecuteListener listener) {
        if (PatchProxy.proxy(new Object[]{marker, latlngs, secs, new Integer(easeType), listener}, this, changeQuickRedirect, false, 11616, new Class[]{CMapMarker.class, List.class, List.class, Integer.TYPE, MarkerAnimationExecuteListener.class}).isSupported) {
            return;
        }
        if (marker == null || latlngs == null || latlngs.size() == 0 || secs == null || secs.size() == 0) {
            return;
        }
        List<LatLng> baiduLatlngs = new ArrayList<>();
        for (CtripMapLatLng latlng : latlngs) {
            baiduLatlngs.add(latlng.convertBD02LatLng());
        }
        moveMarkerInner(marker, baiduLatlngs, secs, easeType, listener);
    }

    /**
     * A null latlng is ignored; otherwise the converted point goes to animateToCoordinate.
     */
    @Override
    public void moveToPosition(CtripMapLatLng latlng, boolean animate) {
        if (PatchProxy.proxy(new Object[]{latlng, new Byte(animate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11574, new Class[]{CtripMapLatLng.class, boolean.class}).isSupported) {
            return;
        }
        if (latlng == null) {
            return;
        }

        animateToCoordinate(latlng.convertBD02LatLng());

    }

    /**
     * Tears down in order: the tool bar, then the map view picked by useTextureMapView, then the
     * shared marker holder and the biz-type registration. Because the style fields are static,
     * clearing them affects every instance, not just this one.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11527, new Class[0]).isSupported) {
            return;
        }
        if (mMapToolBarView != null) {
            mMapToolBarView.destoryView();
        }
        if (useTextureMapView) {
            if (mTextureMapView != null) {
                mTextureMapView.onDestroy();
            }
        } else {
            if (mBaiduMapView != null) {
                mBaiduMapView.onDestroy();
            }
        }

        HotelSmallIconMarkerHolder.destroy();
        unRegisterBizType();
        customStyleFileName = null;
        customStyleChannelName = null;
        customStyleId = null;

        // From here on isBaiduMapValid reports false.
        isMapValid = false;
    }


    /**
     * Forwards a map tap to mMapClickListener, if one is set; otherwise the tap is ignored.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (PatchProxy.proxy(new Object[]{latLng}, this, changeQuickRedirect, false, 11564, new Class[]{LatLng.class}).isSupported) {
            return;
        }
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(latLng);
        }
    }
}
