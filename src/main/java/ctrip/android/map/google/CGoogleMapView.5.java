/*
 * Part of a map view that draws by sending JavaScript calls to a loaded map rather than calling a
 * native map object. Shape methods convert each point to the Google coordinate type, fill a params
 * model, serialize it with fastjson into a call such as drawPolygon({...}); and pass it to
 * executeJS. executeJS drops the call unless the map has loaded, then runs it on the UI thread.
 * Markers live in a set guarded by mMapMarkerSetLock, and map properties come back from the page
 * asynchronously and are parsed into a CMapProperty. Toolbar buttons and the anchor point are
 * forwarded to optional helpers, so each forward is skipped when the helper is null.
 */
package ctrip.android.map.google;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapLatLngBounds;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.CtripMapNavBarView;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.IToolbarBtnController;
import ctrip.android.map.MapRectResultListener;
import ctrip.android.map.OnMapPropertiesGetListener;
import ctrip.android.map.google.model.CGoogleCircleParams;
import ctrip.android.map.google.model.CGooglePolygonParams;
import ctrip.android.map.google.model.CGooglePolylineParams;
import ctrip.android.map.google.model.CGoogleSimpleCoordinate;
import ctrip.android.map.model.CMapProperty;
import ctrip.android.map.model.Line;
import ctrip.android.map.model.MapType;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.GeoUtils;
import ctrip.android.map.util.MapUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.json.JSONObject;

public class CGoogleMapView extends FrameLayout implements BaiduMap.OnMapLoadedCallback, SlidingUpPanelLayout.PanelSlideListener, IMapView<CGoogleRouter>, IMapViewV2<CGoogleRouter>{

    /**
     * Static, so every instance of this view shares one business type.
     */
    private static String mBizType = "";

    public String getBizType() {
        return mBizType;
    }

    private boolean isCustomMapEnable = false;

    private String mCurrentGoogleMapId;

    private String mCurrentGoogleMapKey;

    private CtripMapNavBarView mMapNavBarView;

    private SlidingUpPanelLayout mSlidingPanelView;

    private IToolbarBtnController mToolbarBtnController;

    /**
     * Markers currently on the map; lookups and snapshots iterate it only while holding
     * mMapMarkerSetLock.
     */
    private final Set<CGoogleMarker> mMapMarkerSet;

    /**
     * Monitor that guards mMapMarkerSet; any code that changes or walks the set should hold it.
     */
    public Object mMapMarkerSetLock;

    /**
     * Read by dispatchTouchEvent to decide whether a touch already handled by super counts as
     * handled by this view.
     */
    private boolean mMapTouchable;

    // Rotation setting waiting to be applied once the map has loaded
    private Boolean enableRotateUnset;


    @Override
    public void enableRotate(boolean enable) {
        // The task reads this field when it runs, so the last value set before then is the one
        // applied, and clearing it turns any later queued task into a no-op.
        enableRotateUnset = enable;
        registerLoadedTask(new CGoogleMapLoadedTask() {
            @Override
            public void run() {
                if (enableRotateUnset != null) {
                    setMapRotateGesturesEnabled(enableRotateUnset);
                    enableRotateUnset = null;
                }
            }
        });
    }


    @Override
    public void enableMapScaleControl(boolean enable) {
        setScaleControlInternal(enable, null);
    }


    @Override
    public void drawPolygon(List<CtripMapLatLng> coords, int strokeColor, int lineWidth, int fillColor, boolean isRemoveOld) {
        drawPolygonWithId(null, coords, strokeColor, lineWidth, fillColor, isRemoveOld);
    }

    @Override
    public void drawCircle(String identify, CtripMapLatLng center, int radius, int fillColor, int strokeWidth, int strokeColor, Map extra) {
        // A null center draws nothing. An empty identify gets a random UUID so the circle still
        // has a key on the page.
        if (center == null) {return;}
        CGoogleCircleParams params = new CGoogleCircleParams();
        params.identify = TextUtils.isEmpty(identify) ? UUID.randomUUID().toString() : identify;
        params.strokeColor = CGoogleMapUtil.colorToGoogleHexString(strokeColor);
        params.fillColor = CGoogleMapUtil.colorToGoogleHexString(fillColor);
        params.lineWidth = strokeWidth;
        params.radius = radius;

        // The center is converted to Google coordinates before serializing, so callers may pass
        // points in any GeoUtils type.
        CtripMapLatLng convertGooglePoint = GeoUtils.convertGeoType(center, MapType.GOOGLE);
        CGoogleSimpleCoordinate coordinate = new CGoogleSimpleCoordinate(convertGooglePoint.getLatitude(), convertGooglePoint.getLongitude());
        params.coords = coordinate;

        String jsCommand = "drawCircle(" + JSON.toJSONString(params) + ");";
        executeJS(jsCommand);
    }

    @Override
    public void drawPolylinesWithIdentifyAndDisplayPriority(List<Line> lineList, boolean isRemoveOld) {
        // An empty or null list returns before the clear step, so existing polylines stay when
        // there is nothing new to draw.
        if (null == lineList || lineList.isEmpty()) {
            return;
        }
        if (isRemoveOld) {
            clearAllPolyLineForProxyView();
        }
        // Each line becomes its own drawPolyLine call. Its priority maps to zIndex, so higher
        // priorities can stack above lower ones.
        for (Line line : lineList) {
            CGooglePolylineParams params = new CGooglePolylineParams();
            // Points go through translateToSimpleCoordinates; no convertGeoType call appears in
            // this method.
            params.coords = CGoogleMapUtil.translateToSimpleCoordinates(line.getPoints());
            params.strokeColor = CGoogleMapUtil.colorToGoogleHexString(line.getLineColor());
            params.strokeWeight = line.getWidth();
            params.isDashLine = line.isDash();
            params.identify = line.getIdentify();
            params.zIndex = line.getPriority();
            String jsCommand = "drawPolyLine(" + JSON.toJSONString(params) + ");";
            executeJS(jsCommand);
        }
    }

    @Override
    public void drawPolyline(List<CtripMapLatLng> vertexs, int width, int color, boolean addArrow, boolean isRemoveOld) {
        if (vertexs == null || vertexs.size() == 0) {
            return;
        }
        if (isRemoveOld) {
            clearAllPolyLineForProxyView();
        }
        List<CGoogleSimpleCoordinate> newPoints = new ArrayList<>();
        for (CtripMapLatLng point : vertexs) {
            CtripMapLatLng newPoint = GeoUtils.convertGeoType(point, MapType.GOOGLE);
            newPoints.add(new CGoogleSimpleCoordinate(newPoint.getLatitude(), newPoint.getLongitude()));
        }
        // Unlike the other draw methods, the JavaScript is not built here; the command is left to
        // a router bound to this view.
        CGoogleRouter router = new CGoogleRouter.RouterBuilder().setBindedView(this).build();
        router.drawPolyline(newPoints, width, color, addArrow);
    }

    /**
     * Package-level entry for callers that already built the params; a null argument is ignored.
     */
    void drawPolylineWithPolylineParams(CGooglePolylineParams polylineParams) {
        if (polylineParams == null) {return;}
        String jsCommand = "drawPolyLine(" + JSON.toJSONString(polylineParams) + ");";
        executeJS(jsCommand);
    }

    @Override
    public void drawPolygonWithId(String identify, List<CtripMapLatLng> coords, int strokeColor, int lineWidth, int fillColor, boolean isRemoveOld) {
        // Validation runs before clearPolygons, so an empty or null list leaves old polygons in
        // place.
        if(coords == null || coords.size() < 1) {
            return;
        }
        if (isRemoveOld) {
            clearPolygons();
        }
        CGooglePolygonParams params = new CGooglePolygonParams();
        // Without an identify a random UUID is used, so two calls with null ids create two
        // separate polygons.
        params.identify = TextUtils.isEmpty(identify) ? UUID.randomUUID().toString() : identify;
        params.strokeColor = CGoogleMapUtil.colorToGoogleHexString(strokeColor);
        params.fillColor = CGoogleMapUtil.colorToGoogleHexString(fillColor);
        params.lineWidth = lineWidth;
        List<CGoogleSimpleCoordinate> newCoords = new ArrayList<>();
        for (CtripMapLatLng coord : coords) {
            CtripMapLatLng convertGooglePoint = GeoUtils.convertGeoType(coord, MapType.GOOGLE);
            newCoords.add(new CGoogleSimpleCoordinate(convertGooglePoint.getLatitude(), convertGooglePoint.getLongitude()));
        }
        params.coords = newCoords;
        String jsCommand = "drawPolygon(" + JSON.toJSONString(params) + ");";
        executeJS(jsCommand);
    }

    @Override
    public void disableInfoWindow() {
        disableGooglePOIInfoWindow();
    }

    @Override
    public void enableMapCustomStyle(boolean enable) {
        isCustomMapEnable = enable;
        isMapLoaded();
    }

    @Override
    public float getAnchorPoint() {
        // Returns 0 when no sliding panel is attached.
        return mSlidingPanelView != null ? mSlidingPanelView.getAnchorPoint() : 0.0f;
    }

    public void enableChangeBtn(View.OnClickListener listener) {
        if (mToolbarBtnController != null) {
            mToolbarBtnController.enableChangeBtn(listener);
        }
    }

    public void enableReviewBtn(View.OnClickListener listener) {
        if (mToolbarBtnController != null) {
            mToolbarBtnController.enableReviewBtn(listener);
        }
    }

    public void disableReviewBtn() {
        if (mToolbarBtnController != null) {
            mToolbarBtnController.disableReviewBtn();
        }
    }

    @Override
    public CtripMapNavBarView getMapNavBarView() {
        return mMapNavBarView;
    }

    @Override
    public CMapMarker findMarkerByKey(String markerKey) {
        // Linear scan under the lock. If several markers share a key, the first one in the set's
        // iteration order is returned.
        if (StringUtil.isEmpty(markerKey)) {
            return null;
        }
        synchronized (mMapMarkerSetLock) {
            for (CGoogleMarker marker : mMapMarkerSet) {
                if (markerKey.equals(marker.getMarkerKey())) {
                    return marker;
                }
            }
        }
        return null;
    }

    @Override
    public CMapMarker findMarkerByIdentify(String identify) {
        // Same scan as findMarkerByKey but matched against identifyForCRN; an empty identify
        // returns null without locking.
        if (StringUtil.isEmpty(identify)) {
            return null;
        }
        synchronized (mMapMarkerSetLock) {
            for (CGoogleMarker marker : mMapMarkerSet) {
                if (identify.equals(marker.identifyForCRN)) {
                    return marker;
                }
            }
        }
        return null;
    }

    @Override
    public List<CMapMarker> getAllAnnotations() {
         List<CMapMarker> allAnnotations = new ArrayList<>();
         // The size check runs outside the lock. The copy is a new list, so callers can change it
         // without touching the marker set.
         if (mMapMarkerSet.size () > 0) {
             synchronized (mMapMarkerSetLock) {
                 allAnnotations.addAll(mMapMarkerSet);
             }
         }
        return allAnnotations;
    }

    @Override
    public void getMapProperties(OnMapPropertiesGetListener listener) {
        // A null listener returns early, so no properties request is sent.
        if (listener == null) {return;}
        getMapPropertiesInternal(new OnGMapAttributesCallback() {
            @Override
            public void onMapProperties(JSONObject properties) {
                // Stays null when the page returns no properties, and the listener then receives
                // null.
                CMapProperty mapProperty = null;
                if (properties != null) {
                    // mapProperty is created before parsing. If a key is missing partway,
                    // getDouble or getJSONObject throws and the listener still receives the partly
                    // filled object.
                    try {
                        mapProperty = new CMapProperty();
                        mapProperty.setZoomLevel(properties.getDouble("zoomLevel"));
                        mapProperty.setScreenRadius(properties.getDouble("screenRadius"));
                        JSONObject centerJSONObject = properties.getJSONObject("mapCenter");
                        CtripMapLatLng mapLatLng = new CtripMapLatLng();
                        mapLatLng.setLatLng(centerJSONObject.optDouble("lat"), centerJSONObject.optDouble("lng"));
                        GeoUtils.convertGeoType(mapLatLng, MapType.GOOGLE);
                        mapProperty.setCenterLatLng(mapLatLng);
                        CtripMapLatLngBounds bounds = new CtripMapLatLngBounds();
                        // visibleRect carries the corners as flat swLat, swLng, neLat and neLng
                        // fields, which become the southwest and northeast bounds.
                        JSONObject rectJSONObject= properties.getJSONObject("visibleRect");
                        // 左下角
                        CtripMapLatLng southwest = new CtripMapLatLng();
                        southwest.setLatLng(rectJSONObject.optDouble("swLat"), rectJSONObject.optDouble("swLng"));
                        GeoUtils.convertGeoType(southwest, MapType.GOOGLE);
                        bounds.southwest = southwest;
                        // 右上角
                        CtripMapLatLng northeast = new CtripMapLatLng();
                        northeast.setLatLng(rectJSONObject.optDouble("neLat"), rectJSONObject.optDouble("neLng"));
                        GeoUtils.convertGeoType(northeast, MapType.GOOGLE);
                        bounds.northeast = northeast;

                        mapProperty.setVisibleBound(bounds);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Always reached, whether parsing succeeded, failed, or had no input.
                if (listener != null) {
                    listener.onMapPropertiesGet(mapProperty);
                }
            }
        });
    }

    @Override
    public void getMapRect(MapRectResultListener mapRectResultListener) {
        // Reuses the properties request, then reduces the result to a rectangle through
        // this2MapRect.
        getMapProperties(new OnMapPropertiesGetListener() {
            @Override
            public void onMapPropertiesGet(CMapProperty mapProperty) {
                mapRectResultListener.onMapRectResult(this2MapRect(mapProperty));
            }
        });
    }

    public void disableGooglePOIInfoWindow() {
        String jsCommand = "disableGooglePOIInfoWindow();";
        executeJS(jsCommand);
    }

    // Runs the command on the UI thread, and only once the map has loaded
    public void executeJS(String jsCommand) {
        // Empty commands and commands sent before the map has loaded are dropped, not queued;
        // callers that must run after load use registerLoadedTask, as enableRotate does.
        if (TextUtils.isEmpty(jsCommand)) {
            return;
        }
        if (!isMapLoaded()) {
            return;
        }
        // Off the main thread the command is posted to the UI thread, so it runs after this method
        // has returned.
        if (ThreadUtils.isMainThread()) {
            executeJSAction(jsCommand);
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    executeJSAction(jsCommand);
                }
            });
        }
    }

    @Override
    public CtripMapLatLng getBoundsCenter(List<CtripMapLatLng> coords) {
        // Center of the bounding box of the coords. When MapUtil returns no bounds, for example
        // for an empty list, the result is null.
        CtripMapLatLngBounds latLngBounds = MapUtil.getCtripMapLatLngBounds(coords);
        if (latLngBounds != null) {
            return latLngBounds.getCenter();
        }
        return null;
    }

    @Override
    public CtripMapLatLng getCenterFromRegion(List<android.graphics.Point> region) {
        // Returns null for every region.
        return null;
    }

    public void drawArcLineWithMiddleMarker(final CtripMapLatLng start, final CtripMapLatLng end, final CtripMapMarkerModel middleMarkerModel, int color, int width, final boolean autoLocate, boolean isDash, boolean isRemoveOld, final OnDrawArclineResultListener mCallBack) {
        drawArcLine(start, end, color, width, isDash, isRemoveOld, new OnDrawArclineResultListener() {
            @Override
            public void onDraw(List<CtripMapLatLng> points) {

                List<CtripMapLatLng> linePoints = points;
                // Long arcs are reduced to start, middle and end. For 10 points the indices are 0,
                // 10/2 = 5 and 9. Three or fewer points pass through unchanged.
                if (points != null && points.size() > 3) {
                    linePoints = new ArrayList<>();
                    linePoints.add(points.get(0)); //添加起始点
                    linePoints.add(points.get(points.size() / 2)); //添加中间点
                    linePoints.add(points.get(points.size() - 1)); //添加终点
                }

                if (null != middleMarkerModel) {
                    // A missing markerKey is filled with the current time in milliseconds. This
                    // changes the caller's model, and two markers made in the same millisecond get
                    // the same key.
                    if (middleMarkerModel.markerKey == null) {
                        middleMarkerModel.markerKey = String.valueOf(System.currentTimeMillis());
                    }
                    CGoogleMarker marker = new CGoogleMarker(CGoogleMapView.this, middleMarkerModel, autoLocate);
                    addMapMarker(marker);
                }

                // The camera fits start, end and the marker position when there is one, not every
                // point of the arc.
                if (autoLocate) {
                    List<CtripMapLatLng> latLngList = new ArrayList<>();
                    latLngList.add(start);
                    latLngList.add(end);
                    if (null != middleMarkerModel) {
                        latLngList.add(middleMarkerModel.position);
                    }
                    moveToBounds(latLngList);
                }

                // The callback gets the reduced point list, not the full arc.
                if (mCallBack != null) {
                    mCallBack.onDraw(linePoints);
                }
            }
        });

    }

    String getCurrentGoogleMapKey() {
        return mCurrentGoogleMapKey;
    }
    String getCurrentGoogleMapId() {
        return mCurrentGoogleMapId;
    }


    // Touches only count as handled while the map is touchable
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super still dispatches to children whatever the touchable flag is. The flag only changes
        // the reported result when a child handled the event; otherwise false is returned.
        if (!super.dispatchTouchEvent(ev)) {
            return false;
        }
        return mMapTouchable;
    }
}
