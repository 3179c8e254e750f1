/*
 * Declares the map operations, grouped as life cycle, camera, conversions and tests, markers,
 * overlays, routes, controls, listeners and the sliding card panel. Many queries answer through a
 * listener or callback passed in rather than a return value, such as properties, midpoints,
 * conversions, screen and polygon tests and batch marker changes, so callers must continue their
 * work inside that callback. Lookups such as getBoundsCenter, findMarkerByIdentify and
 * getAllAnnotations return directly.
 */
package ctrip.android.map;

import android.os.Bundle;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.mapapi.model.LatLngBounds;

import ctrip.android.map.baidu.MarkerAnimationExecuteListener;
import ctrip.android.map.model.CMapLogoPosition;
import ctrip.android.map.model.Line;
import ctrip.android.map.model.OnPointInScreenResultListener;
import ctrip.android.map.model.OnPointsInScreenResultListener;
import ctrip.android.map.model.Point;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;

import java.util.List;
import java.util.Map;

/**
 * The operations of a map view that CtripUnitedMapView passes on to the Baidu or the Google map
 * it holds (and that it offers itself). T is the router type of the map.
 */
public interface IMapViewV2<T extends BaseRouter> {

    // ---- life cycle ----
    void onResume();

    /**
     * onResume, onPause and onDestroy take no arguments, so the owning screen has to call each one
     * itself from its own matching life-cycle step.
     */
    void onPause();

    void onDestroy();

    // ---- camera ----
    void setMapCenter(CtripMapLatLng center);

    void setMapCenterWithZoomLevel(CtripMapLatLng center, double zoomLevel, boolean animate);

    void setZoomLevel(double zoomLevel);

    void setMaxAndMinZoomLevel(float maxZoomLevel, float minZoomLevel);

    void animateToCoordinate(CtripMapLatLng coordinate);

    void animateToRegion(List<CtripMapLatLng> points);

    /**
     * Padding comes as a string-keyed map of ints rather than the four separate ints of
     * ICtripRouter.drawWithPadding; which keys are read is left to each implementation.
     */
    void animateToRegionWithPadding(List<CtripMapLatLng> points, Map<String, Integer> padding);

    void moveToPosition(CtripMapLatLng position, boolean animate);

    void zoomToSpan(CtripMapLatLng southwest, CtripMapLatLng northeast);

    void zoomToSpanWithPadding(List<CtripMapLatLng> points, Map<String, Integer> padding, boolean animate);

    /**
     * This overload takes the two corners of the span instead of a list of points.
     */
    void zoomToSpanWithPadding(CtripMapLatLng southwest, CtripMapLatLng northeast, Map<String, Integer> padding, boolean animate);

    /**
     * The return type is the Baidu SDK's LatLngBounds for every implementation of this interface.
     */
    LatLngBounds getMapVisibleBounds();

    void getMapProperties(OnMapPropertiesGetListener listener);

    CtripMapLatLng getBoundsCenter(List<CtripMapLatLng> points);

    /**
     * Here and in isPolygonContainsPointV2 and setupScaleControlPoint the screen point is
     * android.graphics.Point, written out in full because the imported Point is the library's own
     * model type used by the conversion methods.
     */
    CtripMapLatLng getCenterFromRegion(List<android.graphics.Point> points);

    void getMidLatlng(CtripMapLatLng start, CtripMapLatLng end, OnMidLatlngResultListener listener);

    void getMidLatlngs(List<CtripMapLatLng[]> pairs, OnMidLatlngsResultListener listener);

    // ---- conversions and tests ----
    void convertCoordinate(CtripMapLatLng coordinate, OnConvertCoordinateCallback callback);

    void convertCoordinates(List<CtripMapLatLng> coordinates, OnConvertCoordinatesCallback callback);

    void convertPointToLatLng(Point point, OnMapPointConvertedToCoordinateListener listener);

    void convertPointsToLatLngs(List<Point> points, OnMapPointsConvertedToCoordinatesListener listener);

    void isPointInScreen(CtripMapLatLng point, OnPointInScreenResultListener listener);

    void isPointsInScreen(List<CtripMapLatLng> points, OnPointsInScreenResultListener listener);

    /**
     * The polygon is given as screen points while the tested point is a coordinate; the answer
     * arrives through the result callback.
     */
    void isPolygonContainsPointV2(List<android.graphics.Point> polygon, CtripMapLatLng point, OnPolygonContainsPointResult result);

    // ---- markers ----
    void addMarkersWithBubbles(List<CMapMarker> markers, OnMarkersHandleListener listener);

    void removeMarker(CMapMarker marker);

    /**
     * Unlike removeMarker, the batch form reports back through OnMarkersHandleListener, as
     * addMarkersWithBubbles does.
     */
    void removeMarkers(List<CMapMarker> markers, OnMarkersHandleListener listener);

    void clearMarker();

    CMapMarker findMarkerByIdentify(String identify);

    CMapMarker findMarkerByKey(String key);

    List<CMapMarker> getAllAnnotations();

    void hideAllBubbles();

    void disableInfoWindow();

    void moveMarker(CMapMarker marker, List<CtripMapLatLng> points, List<Integer> durations, int extra, MarkerAnimationExecuteListener listener);

    // ---- overlays ----
    void drawPolyline(List<CtripMapLatLng> points, int a, int b, boolean flag1, boolean flag2);

    void drawPolylinesWithIdentifyAndDisplayPriority(List<Line> lines, boolean flag);

    void removeLineByIdentify(String identify);

    void clearAllPolyLineForProxyView();

    void drawArcLine(CtripMapLatLng start, CtripMapLatLng end, int a, int b, boolean flag1, boolean flag2);

    void drawCircle(String identify, CtripMapLatLng center, int radius, int a, int b, int c, Map extra);

    void clearCircle(String identify);

    void drawPolygon(List<CtripMapLatLng> points, int a, int b, int c, boolean flag);

    void drawPolygonWithId(String identify, List<CtripMapLatLng> points, int a, int b, int c, boolean flag);

    void clearPolygonById(String identify);

    void clearPolygons();

    // ---- routes ----
    void searchRoute(CtripMapRouterModel model);

    /**
     * The callback is typed by T, so it receives the implementation's own router type; the
     * overload without a callback gives no result back.
     */
    void searchRoute(CtripMapRouterModel model, CMapRouterCallback<T> callback);

    /**
     * The declared return is BaseRouter, so code that needs the T-typed router gets it through the
     * callback.
     */
    BaseRouter buildRouter(CtripMapRouterModel model, Bundle extraInfo, CMapRouterCallback<T> callback);

    /**
     * The result comes back through RouterSearchCallback, a different callback type from the
     * CMapRouterCallback used by searchRoute.
     */
    void calculatePathInfo(CtripMapRouterModel model, RouterSearchCallback callback);

    /**
     * Clears routes as a whole, whereas IMapView.removeRouterByIdentify removes one route by its
     * identify string.
     */
    void clearRouter();

    // ---- look and controls ----
    void setLogoPosition(CMapLogoPosition position);

    void setCompassEnable(boolean enable);

    void enableRotate(boolean enable);

    void enableMapScaleControl(boolean enable);

    void setupScaleControlPoint(android.graphics.Point point);

    Size getScaleControlViewSize();

    void enableMapCustomStyle(boolean enable);

    boolean isMapCustomStyleEnable();

    void setMapTouchable(boolean touchable);

    void setProductName(String productName);

    void setNavBarVisibility(boolean visible);

    void setToolBarVisibility(boolean visible);

    CtripMapNavBarView getMapNavBarView();

    CtripMapToolBarView getMapToolBarView();

    // ---- listeners ----
    void setOnMapStatusChangeListener(OnMapStatusChangeListener listener);

    void setOnCMakerClickAndCancelSingleMarkClickListener(OnCMakerClickAndCancelSingleMarkClickListener listener);

    void setOnCMapLongClickListener(OnCMapLongClickListener listener);

    // ---- sliding card panel ----
    SlidingUpPanelLayout getSlidingUpPanelLayout();

    /**
     * Pair each add with removeCardSlidingListener when the listener's owner goes away, since
     * nothing else in this interface removes it.
     */
    void addCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener listener);

    void removeCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener listener);

    void setPanelState(SlidingUpPanelLayout.PanelState state);

    void setPanelHeight(int height);

    void setPanelAnchorPoint(float anchorPoint);

    float getAnchorPoint();

    void setPanelContentView(@NonNull View view);

    void setPanelScrollableView(@NonNull View view);

    void setPanelHeadText(String headText);

    void setPanelHeadVisibility(boolean visible);

    void setExpandedHeight();
}
