/*
 * Puts a CtripUnitedMapView inside a FrameLayout for the CRN map components. initMap and buildMap
 * create the inner map, wire its load, touch, long-press and status listeners to JS events through
 * the PushEventTrigger, and replay props the setters stored in fields, so a rebuilt map keeps
 * them. Annotations from JS become markers through addAnnotation and are held in two maps keyed by
 * identify, the markers and the JSON records JS sent; removeAnnotation keeps the two in step, and
 * switchMap replays the records after a provider change. doJob dispatches view-manager commands
 * and drops them all until initMap has built a map. Selection lives in mSelectedMarker, and one
 * movable marker is tracked for the movable-annotation commands.
 */
package ctrip.business.crn.newmap;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.map.BaseRouter;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CMapMarkerCallback;
import ctrip.android.map.CMapProps;
import ctrip.android.map.CMapRouterCallback;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.CtripUnitedMapView;
import ctrip.android.map.IMapView;
import ctrip.android.map.MapRectResultListener;
import ctrip.android.map.OnCMapLongClickListener;
import ctrip.android.map.OnConvertCoordinateCallback;
import ctrip.android.map.OnConvertCoordinatesCallback;
import ctrip.android.map.OnIndoorMapFloorSwitchListener;
import ctrip.android.map.OnIndoorMapInfoObtainedListener;
import ctrip.android.map.OnMapLoadedCallback;
import ctrip.android.map.OnMapPropertiesGetListener;
import ctrip.android.map.OnMapStatusChangeListener;
import ctrip.android.map.OnMapTouchListener;
import ctrip.android.map.OnMarkersHandleListener;
import ctrip.android.map.OnMidLatlngResultListener;
import ctrip.android.map.RouterSearchCallback;
import ctrip.android.map.baidu.CBaiduMapView;
import ctrip.android.map.baidu.MarkerAnimationExecuteListener;
import ctrip.android.map.model.Line;
import ctrip.android.map.model.MapType;
import ctrip.business.crn.newmap.model.Annotation;
import ctrip.business.crn.newmap.model.Coordinate;
import ctrip.business.crn.newmap.model.SimpleCoordinateV2;
import ctrip.crn.utils.ReactNativeJson;

/**
 * The native view of the CRN map components ("CRNMapViewV3" and the proxy map view): a
 * CtripUnitedMapView (Baidu, or Google overseas) built by initMap, with the annotations JS added
 * kept by identify. Props and commands from the view managers (doJob) and requests from
 * CRNMapModule go to the map; map events (ready, touch, long press, region change, annotation
 * selected) go back to JS through the PushEventTrigger. It is also the annotations handler
 * CRNMapModule hands annotation requests to.
 */
public class CRNMapView extends FrameLayout implements CRNMapModule.IAnnotationsHandler {

    private static final String TAG = "CRNMapView";

    /** Sends an event of this view to JS. */
    public interface PushEventTrigger {
        /**
         * The view passed is this CRNMapView; pushEvent never passes null params, it sends an
         * empty map instead.
         */
        void onTrigger(View view, String event, WritableMap params);
    }

    /** Told the records of the annotations inside the visible region, keyed by identify. */
    public interface OnGetAnnotationsInScreenCallback {
        /**
         * Called at once, on the calling thread, with a fresh map; the map is empty when no
         * recorded marker is in view.
         */
        void onGetAnnotationsResult(Map<String, JSONObject> map);
    }

    /**
     * Replaced on each buildMap and null until initMap, which is why nearly every call below
     * checks it first.
     */
    private CtripUnitedMapView mMapView;
    /**
     * Centre and zoom handed to each new map; setInitialCoordinate updates its centre, so a map
     * rebuilt by switchMap starts there.
     */
    private CMapProps mMapProps;
    /**
     * Null until the view manager sets it; events raised before that are dropped.
     */
    private PushEventTrigger mPushEventTrigger;

    /** The annotations JS added, by identify: the marker and the JSON JS sent for it. */
    private final Map<String, CMapMarker> mMarkers = new LinkedHashMap<>();
    /**
     * Kept in step with mMarkers: addAnnotation puts into both and removeAnnotation removes from
     * both. Insertion order is the order switchMap replays the annotations in.
     */
    private final Map<String, JSONObject> mAnnotationRecords = new LinkedHashMap<>();
    /**
     * Also held in mMarkers, so it is removed through removeAnnotation by its identifyForCRN like
     * any other annotation.
     */
    private CMapMarker mMovableMarker;
    /**
     * Set by a marker tap or selectAnnotation, cleared by unselectAnnotation or by removing that
     * marker; while it is set, mDisableAddAnnotationWhileSelect blocks adding.
     */
    private CMapMarker mSelectedMarker;

    /**
     * Both zoom bounds are kept here so that every buildMap applies them again; the two setters
     * always send the pair together, defaults 21 and 3.
     */
    private float mMaxZoomLevel = 21f;
    private float mMinZoomLevel = 3f;
    private boolean mAddAnnotationWithAnimation;
    private boolean mDisableAddAnnotationWhileSelect;
    private boolean mResetSelectedAnnotationOnMapTouch;
    /**
     * Read only when a DRAW_ROUTE command builds its router model, together with the traffic flag
     * below.
     */
    private boolean mUseDirectionModeForNav;
    private boolean mUseDirectionModeWithTrafficForNav;
    /**
     * Gate for showNavigation: the bar can be shown only while this is true.
     */
    private boolean mShowNav;
    /**
     * Touchable and scroll values are stored so buildMap can push them onto a rebuilt map.
     */
    private boolean mMapTouchable = true;
    private boolean mScrollEnabled = true;
    private boolean mChangeCenterWithDoubleTouchPointEnabled = true;
    /**
     * Product name and style id are replayed by buildMap only when non-null.
     */
    private String mProductName;
    private String mCustomMapStyleId;

    /**
     * The map itself is built later by initMap; until then this is an empty FrameLayout and the
     * map calls do nothing.
     */
    public CRNMapView(Context context) {
        super(context);
    }

    public void setPushEventTrigger(PushEventTrigger trigger) {
        this.mPushEventTrigger = trigger;
    }

    /**
     * Events go nowhere without a trigger; a null params becomes an empty WritableMap so JS always
     * gets an object.
     */
    private void pushEvent(String event, WritableMap params) {
        if (mPushEventTrigger != null) {
            mPushEventTrigger.onTrigger(this, event, params == null ? Arguments.createMap() : params);
        }
    }

    // ------------------------------------------------------------------ map set-up

    /**
     * Builds the map for mapType (null: Google when isOversea, else Baidu; Google falls back to
     * Baidu where it is not available) with the props' centre and zoom.
     */
    public void initMap(CMapProps props, MapType mapType, boolean isOversea) {
        // A null props falls back to a new CMapProps, so buildMap and setInitialCoordinate always
        // have props to use.
        mMapProps = props == null ? new CMapProps() : props;
        // Example: mapType null with isOversea true gives MapType.GOOGLE, and null with false
        // gives MapType.BAIDU; a given mapType wins over isOversea.
        MapType type = mapType != null ? mapType : (isOversea ? MapType.GOOGLE : MapType.BAIDU);
        buildMap(type);
    }

    /**
     * Each call replaces the inner map: the old one is destroyed and removed, a new one is added
     * full size, listeners are attached, then stored props are replayed.
     */
    private void buildMap(MapType type) {
        // Destroying and removing the old map first keeps switchMap from leaving the old provider
        // map in the layout beside the new one.
        if (mMapView != null) {
            mMapView.onDestroy();
            removeView(mMapView);
        }
        mMapView = new CtripUnitedMapView(getContext(), type, mMapProps);
        addView(mMapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A successful load becomes EVENT_ON_MAP_READY for JS; a failed load is only logged, so JS
        // gets no event for it.
        mMapView.setMapLoadedCallbackListener(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                pushEvent(CRNMapViewManager.EVENT_ON_MAP_READY, null);
            }

            @Override
            public void onMapLoadFailed() {
                Log.w(TAG, "map load failed");
            }
        });
        mMapView.setOnMapClickListener(new OnMapTouchListener() {
            @Override
            public void onMapTouch(CtripMapLatLng latLng) {
                // Unselecting first means JS receives EVENT_MARK_UNCLICK before EVENT_ON_MAP_TOUCH
                // for the same tap.
                if (mResetSelectedAnnotationOnMapTouch) {
                    unselectAnnotation();
                }
                WritableMap params = Arguments.createMap();
                // The point goes to JS as {latitude, longitude, coordinateType} built by toMap.
                params.putMap("coordinate", toMap(latLng));
                pushEvent(CRNMapViewManager.EVENT_ON_MAP_TOUCH, params);
            }
        });
        mMapView.setOnCMapLongClickListener(new OnCMapLongClickListener() {
            @Override
            public void onCMapLongClick(CtripMapLatLng latLng) {
                WritableMap params = Arguments.createMap();
                params.putMap("coordinate", toMap(latLng));
                pushEvent(CRNMapViewManager.EVENT_ON_MAP_LONG_CLICK, params);
            }
        });
        // Zoom changes are sent as EVENT_ON_REGION_CHANGE with {zoom}, and centre changes as
        // EVENT_ON_REGION_CHANGED with {center}.
        mMapView.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
            @Override
            public void onZoomChange(float zoom) {
                WritableMap params = Arguments.createMap();
                params.putDouble("zoom", zoom);
                pushEvent(CRNMapViewManager.EVENT_ON_REGION_CHANGE, params);
            }

            @Override
            public void onMapCenterChange(CtripMapLatLng center) {
                WritableMap params = Arguments.createMap();
                params.putMap("center", toMap(center));
                pushEvent(CRNMapViewManager.EVENT_ON_REGION_CHANGED, params);
            }
        });
        // Replays what the setters stored, so a map rebuilt by switchMap keeps the zoom bounds,
        // touchability, product name and style id.
        mMapView.setMaxAndMinZoomLevel(mMaxZoomLevel, mMinZoomLevel);
        mMapView.setMapTouchable(mMapTouchable);
        if (mProductName != null) {
            mMapView.setProductName(mProductName);
        }
        if (mCustomMapStyleId != null) {
            mMapView.setCustomMapStyleId(mCustomMapStyleId);
        }
        // Only a disabled scroll is replayed; an enabled value leaves the new map's own setting
        // untouched.
        if (!mScrollEnabled && getMapView() != null) {
            getMapView().setScrollEnabled(false);
        }
    }

    /** Rebuilds the map with another provider (the MapType value: 0 Baidu, 1 Google) and adds the annotations again. */
    public void switchMap(int mapTypeValue) {
        // Any value other than MapType.GOOGLE's value becomes MapType.BAIDU, so an unknown number
        // also switches to MapType.BAIDU.
        MapType type = MapType.GOOGLE.getValue() == mapTypeValue ? MapType.GOOGLE : MapType.BAIDU;
        // Asking for the provider already shown rebuilds nothing and keeps the annotations and the
        // selection.
        if (mMapView != null && mMapView.getMapType() == type) {
            return;
        }
        // The records are copied first because the clears below empty the map that the loop then
        // replays.
        Map<String, JSONObject> records = new LinkedHashMap<>(mAnnotationRecords);
        mMarkers.clear();
        mAnnotationRecords.clear();
        // Both references point at markers of the old map, so they are dropped; after a switch
        // nothing is selected and there is no movable marker.
        mSelectedMarker = null;
        mMovableMarker = null;
        buildMap(type);
        for (JSONObject record : records.values()) {
            // Each record goes back through addAnnotation, which fills mMarkers and
            // mAnnotationRecords again in the original order.
            addAnnotation(ReactNativeJson.convertJsonToMap(record), null);
        }
    }

    /**
     * Destroys the inner map and forgets every annotation together with the selected and movable
     * markers.
     */
    public void doDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mMarkers.clear();
        mAnnotationRecords.clear();
        mSelectedMarker = null;
        mMovableMarker = null;
    }

    /** The provider map view inside (Baidu or Google), or null before initMap. */
    public IMapView getMapView() {
        if (mMapView == null) {
            return null;
        }
        // Only a provider view that implements IMapView is returned; any other object yields null,
        // so callers check for null.
        Object inner = mMapView.getMapView();
        return inner instanceof IMapView ? (IMapView) inner : null;
    }

    // ------------------------------------------------------------------ props

    public void forbiddenGestures(boolean forbidden) {
        // Forbidding gestures is the same as making the map untouchable, and the value is kept for
        // later builds.
        setMapTouchable(!forbidden);
    }

    /**
     * Stored first so that a map built later gets it, and sent at once when a map exists;
     * setMinZoomLevel works the same way.
     */
    public void setMaxZoomLevel(float maxZoomLevel) {
        mMaxZoomLevel = maxZoomLevel;
        if (mMapView != null) {
            mMapView.setMaxAndMinZoomLevel(mMaxZoomLevel, mMinZoomLevel);
        }
    }

    public void setMinZoomLevel(float minZoomLevel) {
        mMinZoomLevel = minZoomLevel;
        if (mMapView != null) {
            mMapView.setMaxAndMinZoomLevel(mMaxZoomLevel, mMinZoomLevel);
        }
    }

    public void setAddAnnotationWithAnimation(boolean animation) {
        mAddAnnotationWithAnimation = animation;
    }

    public void setProductName(String productName) {
        mProductName = productName;
        if (mMapView != null) {
            mMapView.setProductName(productName);
        }
    }

    /** While an annotation is selected, adding annotations is refused. */
    public void setDisableAddAnnotationWhileSelect(boolean disable) {
        mDisableAddAnnotationWhileSelect = disable;
    }

    /**
     * Stored even when null, which stops buildMap replaying an earlier id, but a null id is not
     * sent to the current map.
     */
    public void setCustomMapStyleID(String styleId) {
        mCustomMapStyleId = styleId;
        if (mMapView != null && styleId != null) {
            mMapView.setCustomMapStyleId(styleId);
        }
    }

    /**
     * Not stored, so a map rebuilt by switchMap does not get this switch again.
     */
    public void enableCustomMapStyle(boolean enable) {
        if (mMapView != null) {
            mMapView.enableMapCustomStyle(enable);
        }
    }

    /** A custom style file of the app's assets. */
    public void setCustomMapStyleFile(String fileName) {
        // Not stored either; it needs an existing map and a non-null file name.
        if (mMapView != null && fileName != null) {
            mMapView.setCustomMapStyleFile(getContext(), fileName);
        }
    }

    public void setScaleBarPoint(Point point) {
        if (mMapView != null) {
            mMapView.setupScaleControlPoint(point);
        }
    }

    /** Whether a double tap zooms in around the tapped point (Baidu maps). */
    public void setChangeCenterWithDoubleTouchPointEnabled(boolean enabled) {
        // The flag is stored, but it takes effect only when the provider view is a CBaiduMapView
        // with a map object; other providers ignore it.
        mChangeCenterWithDoubleTouchPointEnabled = enabled;
        IMapView map = getMapView();
        if (map instanceof CBaiduMapView && ((CBaiduMapView) map).getBaiduMap() != null) {
            ((CBaiduMapView) map).getBaiduMap().getUiSettings().setEnlargeCenterWithDoubleClickEnable(enabled);
        }
    }

    /**
     * Stored and applied at once through the provider view; buildMap replays only the disabled
     * case.
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        mScrollEnabled = scrollEnabled;
        if (getMapView() != null) {
            getMapView().setScrollEnabled(scrollEnabled);
        }
    }

    /**
     * Turning it off hides the bar right away; turning it on shows nothing until showNavigation is
     * called.
     */
    public void setShowNav(boolean showNav) {
        mShowNav = showNav;
        if (mMapView != null && !showNav) {
            mMapView.setNavBarVisibility(false);
        }
    }

    /** Shows the navigation bar; its back button tells JS "onNavigationButtonClicked". */
    public void showNavigation() {
        // Needs both a built map and the showNav prop.
        if (mMapView == null || !mShowNav) {
            return;
        }
        mMapView.setNavBarVisibility(true);
        // The back listener is attached only when the bar has a back view; each call sets it again
        // and replaces the previous listener.
        if (mMapView.getMapNavBarView() != null && mMapView.getMapNavBarView().getBackView() != null) {
            mMapView.getMapNavBarView().getBackView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushEvent("onNavigationButtonClicked", null);
                }
            });
        }
    }

    public void setZoomLevel(double zoom) {
        if (mMapView != null) {
            mMapView.setZoomLevel(zoom);
        }
    }

    /** Moves the map so that the annotations with these identifies are all in view. */
    public void showAnnotationList(ReadableArray identifies) {
        if (mMapView == null || identifies == null) {
            return;
        }
        List<CtripMapLatLng> points = new ArrayList<>();
        for (int i = 0; i < identifies.size(); i++) {
            // Identifies with no marker, or whose marker has no position, are skipped.
            CMapMarker marker = mMarkers.get(identifies.getString(i));
            if (marker != null && marker.getMarkerPosition() != null) {
                points.add(marker.getMarkerPosition());
            }
        }
        // When nothing matched, the map does not move.
        if (!points.isEmpty()) {
            mMapView.animateToRegion(points);
        }
    }

    public void setUseDirectionModeForNav(boolean useDirectionMode) {
        mUseDirectionModeForNav = useDirectionMode;
    }

    public boolean isUseDirectionModeForNav() {
        return mUseDirectionModeForNav;
    }

    public void setUseDirectionModeWithTrafficForNav(boolean useDirectionModeWithTraffic) {
        mUseDirectionModeWithTrafficForNav = useDirectionModeWithTraffic;
    }

    public boolean isUseDirectionModeWithTrafficForNav() {
        return mUseDirectionModeWithTrafficForNav;
    }

    /**
     * Read by the touch listener that buildMap attaches.
     */
    public void setResetSelectedAnnotationOnMapTouch(boolean reset) {
        mResetSelectedAnnotationOnMapTouch = reset;
    }

    /** Centres the map on the reference coordinate. */
    public void setInitialCoordinate(SimpleCoordinateV2 coordinate) {
        // A null coordinate is ignored; otherwise the props centre changes too, so a later rebuild
        // also starts at this point.
        if (coordinate == null) {
            return;
        }
        if (mMapProps != null) {
            mMapProps.setMapLatLng(coordinate.toCtripLatLng());
        }
        if (mMapView != null) {
            mMapView.setMapCenter(coordinate.toCtripLatLng());
        }
    }

    /**
     * Stored for later builds and applied to the current map when there is one.
     */
    public void setMapTouchable(boolean touchable) {
        mMapTouchable = touchable;
        if (mMapView != null) {
            mMapView.setMapTouchable(touchable);
        }
    }

    public void showUserLocationDirection(boolean show) {
        if (mMapView != null) {
            mMapView.showUserLocationDirection(show);
        }
    }

    public void enableRotate(boolean enable) {
        if (mMapView != null) {
            mMapView.enableRotate(enable);
        }
    }

    /** Whether the map can be tilted with two fingers (Baidu maps). */
    public void enableOverlook(boolean enable) {
        // Applied only when the provider view is a CBaiduMapView with a map object.
        IMapView map = getMapView();
        if (map instanceof CBaiduMapView && ((CBaiduMapView) map).getBaiduMap() != null) {
            ((CBaiduMapView) map).getBaiduMap().getUiSettings().setOverlookingGesturesEnabled(enable);
        }
    }

    // ------------------------------------------------------------------ requests from CRNMapModule

    public void showUserLocation() {
        if (mMapView != null) {
            mMapView.showCurrentLocation();
        }
    }

    /**
     * Two overloads: this one fits a list of points, the next one a south-west to north-east box;
     * the padding keys are those paddingOf builds.
     */
    public void zoomToSpanWithPadding(List<CtripMapLatLng> points, Map<String, Integer> padding, boolean animate) {
        if (mMapView != null) {
            mMapView.zoomToSpanWithPadding(points, padding, animate);
        }
    }

    public void zoomToSpanWithPadding(CtripMapLatLng sw, CtripMapLatLng ne, Map<String, Integer> padding, boolean animate) {
        if (mMapView != null) {
            mMapView.zoomToSpanWithPadding(sw, ne, padding, animate);
        }
    }

    public void calculatePathInfo(CtripMapRouterModel model, RouterSearchCallback callback) {
        if (mMapView != null) {
            mMapView.calculatePathInfo(model, callback);
        }
    }

    public void searchRoute(CtripMapRouterModel model, CMapRouterCallback<BaseRouter> callback) {
        if (mMapView != null) {
            mMapView.searchRoute(model, callback);
        }
    }

    public void convertCoordinate(CtripMapLatLng coordinate, OnConvertCoordinateCallback callback) {
        if (mMapView != null) {
            mMapView.convertCoordinate(coordinate, callback);
        }
    }

    public void convertCoordinates(List<CtripMapLatLng> coordinates, OnConvertCoordinatesCallback callback) {
        if (mMapView != null) {
            mMapView.convertCoordinates(coordinates, callback);
        }
    }

    public void getMapProperty(OnMapPropertiesGetListener listener) {
        if (mMapView != null) {
            mMapView.getMapProperties(listener);
        }
    }

    /**
     * Goes through the provider view rather than the united map, so nothing is reported while
     * getMapView is null.
     */
    public void getMapRect(MapRectResultListener listener) {
        IMapView map = getMapView();
        if (map != null) {
            map.getMapRect(listener);
        }
    }

    public void getMidLatlng(CtripMapLatLng start, CtripMapLatLng end, OnMidLatlngResultListener listener) {
        if (mMapView != null) {
            mMapView.getMidLatlng(start, end, listener);
        }
    }

    /**
     * Null before initMap.
     */
    public Size getScaleControlViewSize() {
        return mMapView == null ? null : mMapView.getScaleControlViewSize();
    }

    /**
     * False before initMap, which makes getAnnotationListInScreen report an empty map then.
     */
    public boolean isPointInScreen(CtripMapLatLng latLng) {
        return mMapView != null && mMapView.isPointInScreen(latLng);
    }

    /**
     * The marker of the last ADD_MOVABLE_ANNOTATION, or null when none is placed.
     */
    public CMapMarker getMovableMarker() {
        return mMovableMarker;
    }

    /**
     * Does nothing for a null marker; points, angles and duration are passed on as given.
     */
    public void moveMarker(CMapMarker marker, List<CtripMapLatLng> latLngs, List<Integer> angles, int duration,
                           MarkerAnimationExecuteListener listener) {
        if (mMapView != null && marker != null) {
            mMapView.moveMarker(marker, latLngs, angles, duration, listener);
        }
    }

    public void targetToIndoorMapRegion(CtripMapLatLng location, boolean markSelected, OnIndoorMapInfoObtainedListener listener) {
        if (mMapView != null) {
            mMapView.targetToIndoorMapRegion(location, markSelected, listener);
        }
    }

    public void switchIndoorMapFloor(String floorId, OnIndoorMapFloorSwitchListener listener) {
        if (mMapView != null) {
            mMapView.switchIndoorMapFloor(floorId, listener);
        }
    }

    /** The JSON of every annotation JS added, by identify. */
    public Map<String, JSONObject> getAnnotationRecords() {
        // A copy, so callers can change the returned map without touching the view's records; the
        // JSONObject values themselves are shared.
        return new LinkedHashMap<>(mAnnotationRecords);
    }

    /** Reports the records of the annotations whose markers are in the visible region. */
    public void getAnnotationListInScreen(OnGetAnnotationsInScreenCallback callback) {
        Map<String, JSONObject> result = new LinkedHashMap<>();
        // Example: three markers, one off screen, give a map of the two others in insertion order;
        // a marker without a position or a record is left out.
        for (Map.Entry<String, CMapMarker> entry : mMarkers.entrySet()) {
            CtripMapLatLng position = entry.getValue().getMarkerPosition();
            if (position != null && isPointInScreen(position) && mAnnotationRecords.containsKey(entry.getKey())) {
                result.put(entry.getKey(), mAnnotationRecords.get(entry.getKey()));
            }
        }
        // With a null callback the result is computed and dropped.
        if (callback != null) {
            callback.onGetAnnotationsResult(result);
        }
    }

    // ------------------------------------------------------------------ annotations

    @Override
    public void handleAnnotations(CRNMapView mapView, ReadableMap options, String fromCallSource, OnMarkersHandleListener listener) {
        // A null mapView means this view; another view gets the call forwarded unchanged, so the
        // work always happens on the view that owns the markers.
        CRNMapView target = mapView != null ? mapView : this;
        if (target != this) {
            target.handleAnnotations(target, options, fromCallSource, listener);
            return;
        }
        // Without a map the listener hears onFail and nothing is added or removed.
        if (mMapView == null) {
            if (listener != null) {
                listener.onFail("map is not ready");
            }
            return;
        }
        // A missing "annotations" key gives null, which ends in onComplete with an empty list.
        ReadableArray annotations = options != null && options.hasKey("annotations") ? options.getArray("annotations") : null;
        List<CMapMarker> handled = new ArrayList<>();
        // REMOVE_ANNOTATIONS_WITH_CALLBACK removes; every other call source adds.
        if (CRNMapModule.REMOVE_ANNOTATIONS_WITH_CALLBACK.equals(fromCallSource)) {
            if (annotations != null) {
                for (int i = 0; i < annotations.size(); i++) {
                    // Entries may be identify strings or annotation maps, and only markers that
                    // existed end up in handled.
                    CMapMarker removed = removeAnnotation(identifyOf(annotations, i));
                    if (removed != null) {
                        handled.add(removed);
                    }
                }
            }
        } else {
            // The whole request is refused while a marker is selected and the prop is set; nothing
            // is added and onComplete is not called.
            if (mDisableAddAnnotationWhileSelect && mSelectedMarker != null) {
                if (listener != null) {
                    listener.onFail("an annotation is selected");
                }
                return;
            }
            List<CtripMapLatLng> points = new ArrayList<>();
            if (annotations != null) {
                for (int i = 0; i < annotations.size(); i++) {
                    // Entries that are not maps are skipped without notice.
                    if (annotations.getType(i) != ReadableType.Map) {
                        continue;
                    }
                    CMapMarker marker = addAnnotation(annotations.getMap(i), null);
                    if (marker != null) {
                        handled.add(marker);
                        if (marker.getMarkerPosition() != null) {
                            points.add(marker.getMarkerPosition());
                        }
                    }
                }
            }
            // The camera moves only for the AUTO_SCALE and WITH_PADDING sources, and only when at
            // least one added marker has a position; plain ADD_ANNOTATIONS leaves it where it is.
            if (!points.isEmpty()) {
                if (CRNMapModule.ADD_ANNOTATIONS_AUTO_SCALE.equals(fromCallSource)) {
                    mMapView.animateToRegion(points);
                } else if (CRNMapModule.ADD_ANNOTATIONS_WITH_PADDING.equals(fromCallSource)) {
                    mMapView.zoomToSpanWithPadding(points, paddingOf(options), true);
                }
            }
        }
        // handled lists the markers actually added or removed, in request order.
        if (listener != null) {
            listener.onComplete(handled);
        }
    }

    /**
     * A string entry is the identify itself, a map entry is read as an Annotation for its
     * identify, and any other type gives null, which removeAnnotation ignores.
     */
    private static String identifyOf(ReadableArray array, int index) {
        if (array.getType(index) == ReadableType.String) {
            return array.getString(index);
        }
        if (array.getType(index) == ReadableType.Map) {
            Annotation annotation = ReactNativeJson.convertToPOJO(array.getMap(index), Annotation.class);
            return annotation == null ? null : annotation.getIdentify();
        }
        return null;
    }

    /**
     * Example: edgePadding {top: 20, left: 10} yields top 20, left 10, bottom 0, right 0; options
     * without an edgePadding map yield an empty map.
     */
    private static Map<String, Integer> paddingOf(ReadableMap options) {
        Map<String, Integer> padding = new HashMap<>();
        if (options != null && options.hasKey("edgePadding") && options.getType("edgePadding") == ReadableType.Map) {
            ReadableMap edge = options.getMap("edgePadding");
            for (String side : new String[]{"top", "left", "bottom", "right"}) {
                padding.put(side, edge.hasKey(side) ? edge.getInt(side) : 0);
            }
        }
        return padding;
    }

    /** Turns the annotation JSON into a marker on the map, replacing one with the same identify. */
    private CMapMarker addAnnotation(ReadableMap map, CtripMapMarkerModel bubble) {
        // A missing map view or JSON gives null, and so does an annotation without a coordinate.
        if (mMapView == null || map == null) {
            return null;
        }
        final Annotation annotation = ReactNativeJson.convertToPOJO(map, Annotation.class);
        if (annotation == null || annotation.getCoordinate() == null) {
            return null;
        }
        final String identify = annotation.getIdentify();
        // Any marker already under this identify is removed first, so adding again replaces it and
        // also clears its selected or movable state.
        removeAnnotation(identify);
        CtripMapMarkerModel model = toMarkerModel(annotation);
        // A tap selects the marker and sends EVENT_MARK_CLICK; the drag hooks do nothing.
        CMapMarkerCallback<CMapMarker> callback = new CMapMarkerCallback<CMapMarker>() {
            @Override
            public void onMarkerClick(CMapMarker marker) {
                mSelectedMarker = marker;
                // The record is read at tap time, so JS gets the JSON of the latest add under this
                // identify.
                pushEvent(CRNMapViewManager.EVENT_MARK_CLICK, recordMap(identify));
            }

            @Override
            public void onMarkerDragStart(CMapMarker marker) {
            }

            @Override
            public void onMarkerDrag(CMapMarker marker) {
            }

            @Override
            public void onMarkerDragEnd(CMapMarker marker) {
            }
        };
        // With no bubble model the plain addMarker is used.
        CMapMarker marker = bubble == null ? mMapView.addMarker(model, callback)
                : mMapView.addMarkerWithBubble(model, bubble, callback, null);
        // Only a marker the map really added is recorded; the record is the JSON of this same
        // ReadableMap, which is what switchMap replays.
        if (marker != null) {
            // identifyForCRN lets unselectAnnotation and the movable-marker commands get back from
            // a marker to its identify.
            marker.identifyForCRN = identify;
            annotation.setHasAdded(true);
            mMarkers.put(identify, marker);
            mAnnotationRecords.put(identify, ReactNativeJson.convertMapToJson(map));
        }
        return marker;
    }

    private CtripMapMarkerModel toMarkerModel(Annotation annotation) {
        CtripMapMarkerModel model = new CtripMapMarkerModel();
        Coordinate coordinate = annotation.getCoordinate();
        model.mCoordinate = coordinate.toCtripLatLng();
        model.markerKey = annotation.getIdentify();
        // A null or empty cardstyle gives an ICON marker; any other value gives a CARD marker.
        boolean card = annotation.cardstyle != null && !annotation.cardstyle.isEmpty();
        model.mType = card ? CtripMapMarkerModel.MarkerType.CARD : CtripMapMarkerModel.MarkerType.ICON;
        model.mCardType = annotation.getCardstyle();
        model.mMakerColorType = annotation.getColorStyle();
        model.mIconType = annotation.getIcontype();
        model.mIconStyle = annotation.getIconstyle();
        model.mIconName = annotation.getIconName();
        model.mIconSelectedName = annotation.getIconSelectedName();
        model.mTitle = annotation.getTitle();
        model.mTitle2 = annotation.getTitle2();
        model.mTitle2Color = annotation.getTitle2Color();
        model.mSubTitle = annotation.getSubtitle();
        model.mSubTitle2 = annotation.getSubtitle2();
        model.mSubtitleColor = annotation.getSubtitleColor();
        model.mSubtitle2Color = annotation.getSubtitle2Color();
        model.mTag = annotation.getTag();
        model.mPrice = annotation.getPrice();
        model.isHot = annotation.isIsHot();
        model.mCount = annotation.getCount();
        model.titleFontSize = annotation.getTitleFontSize();
        return model;
    }

    /**
     * Event payload {annotation, identify}: annotation is left out when no record exists, for
     * example after removal, while identify is always put.
     */
    private WritableMap recordMap(String identify) {
        JSONObject record = mAnnotationRecords.get(identify);
        WritableMap params = Arguments.createMap();
        if (record != null) {
            params.putMap("annotation", ReactNativeJson.convertJsonToMap(record));
        }
        params.putString("identify", identify);
        return params;
    }

    /**
     * Removes the identify from both maps and the marker from the map, clears the selected or
     * movable reference when it was this marker, and returns the removed marker or null.
     */
    private CMapMarker removeAnnotation(String identify) {
        if (identify == null) {
            return null;
        }
        CMapMarker marker = mMarkers.remove(identify);
        mAnnotationRecords.remove(identify);
        if (marker != null && mMapView != null) {
            mMapView.removeMarker(marker);
        }
        // Removing the selected marker clears the selection without sending EVENT_MARK_UNCLICK.
        if (marker == mSelectedMarker) {
            mSelectedMarker = null;
        }
        if (marker == mMovableMarker) {
            mMovableMarker = null;
        }
        return marker;
    }

    /**
     * Clears markers, records and selection; no unclick event is sent.
     */
    private void removeAllAnnotations() {
        if (mMapView != null) {
            for (CMapMarker marker : mMarkers.values()) {
                mMapView.removeMarker(marker);
            }
        }
        mMarkers.clear();
        mAnnotationRecords.clear();
        mSelectedMarker = null;
    }

    /**
     * An unknown identify or no map does nothing. Otherwise the old selection is drawn unselected,
     * the new marker selected and raised to the top, and notify sends EVENT_MARK_CLICK as a tap
     * would.
     */
    private void selectAnnotation(String identify, boolean notify) {
        CMapMarker marker = mMarkers.get(identify);
        if (marker == null || mMapView == null) {
            return;
        }
        // Selecting the already selected marker skips the unselect, so it is not toggled off.
        if (mSelectedMarker != null && mSelectedMarker != marker) {
            mMapView.updateSelectedStatus(mSelectedMarker, false);
        }
        mMapView.updateSelectedStatus(marker, true);
        mMapView.setToTop(marker);
        mSelectedMarker = marker;
        if (notify) {
            pushEvent(CRNMapViewManager.EVENT_MARK_CLICK, recordMap(identify));
        }
    }

    /**
     * The identify is read before the field is cleared, because recordMap needs it for the
     * EVENT_MARK_UNCLICK payload.
     */
    private void unselectAnnotation() {
        if (mSelectedMarker != null && mMapView != null) {
            mMapView.updateSelectedStatus(mSelectedMarker, false);
            String identify = mSelectedMarker.identifyForCRN;
            mSelectedMarker = null;
            pushEvent(CRNMapViewManager.EVENT_MARK_UNCLICK, recordMap(identify));
        }
    }

    // ------------------------------------------------------------------ commands

    private static ReadableMap mapArg(ReadableArray args) {
        // The first command argument when it is a map, else null.
        return args != null && args.size() > 0 && args.getType(0) == ReadableType.Map ? args.getMap(0) : null;
    }

    /**
     * Example: [{id: "a", identify: "b"}] gives "b", because the keys are tried in the listed
     * order and identify comes first; a plain string argument is returned as is.
     */
    private static String stringArg(ReadableArray args) {
        if (args == null || args.size() == 0) {
            return null;
        }
        if (args.getType(0) == ReadableType.String) {
            return args.getString(0);
        }
        ReadableMap map = mapArg(args);
        if (map != null) {
            for (String key : new String[]{"identify", "id", "lineId", "polygonId", "circleId", "styleId", "fileName"}) {
                if (map.hasKey(key) && map.getType(key) == ReadableType.String) {
                    return map.getString(key);
                }
            }
        }
        return null;
    }

    /**
     * A map wrapping the point under "coordinate" and that inner map alone give the same point.
     */
    private static CtripMapLatLng latLngOf(ReadableMap map) {
        if (map == null) {
            return null;
        }
        if (map.hasKey("coordinate") && map.getType("coordinate") == ReadableType.Map) {
            map = map.getMap("coordinate");
        }
        Coordinate coordinate = ReactNativeJson.convertToPOJO(map, Coordinate.class);
        return coordinate == null ? null : coordinate.toCtripLatLng();
    }

    /**
     * Entries that are not maps or do not convert are dropped, so the list can be shorter than the
     * array; a missing key gives an empty list.
     */
    private static List<CtripMapLatLng> latLngsOf(ReadableMap map, String key) {
        List<CtripMapLatLng> list = new ArrayList<>();
        if (map != null && map.hasKey(key) && map.getType(key) == ReadableType.Array) {
            ReadableArray array = map.getArray(key);
            for (int i = 0; i < array.size(); i++) {
                if (array.getType(i) == ReadableType.Map) {
                    CtripMapLatLng latLng = latLngOf(array.getMap(i));
                    if (latLng != null) {
                        list.add(latLng);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Numbers are taken as ARGB ints, and strings go through Color.parseColor, so "#FF0000" gives
     * 0xFFFF0000; an unparsable string or another type gives the fallback.
     */
    private static int colorOf(ReadableMap map, String key, int fallback) {
        if (map == null || !map.hasKey(key)) {
            return fallback;
        }
        if (map.getType(key) == ReadableType.Number) {
            return map.getInt(key);
        }
        if (map.getType(key) == ReadableType.String) {
            try {
                return Color.parseColor(map.getString(key));
            } catch (IllegalArgumentException e) {
                return fallback;
            }
        }
        return fallback;
    }

    /** Adds the line of the page's map (two points at least) under its id and display priority. */
    private static void addLine(List<Line> lines, ReadableMap map, String identify) {
        // Fewer than two converted points add nothing; width defaults to 6 and priority to 0.
        List<CtripMapLatLng> points = latLngsOf(map, "coordinates");
        if (points.size() >= 2) {
            Line line = new Line();
            line.setPoints(points);
            line.setLineColor(colorOf(map, "color", 0xFF0086F6));
            line.setWidth(intOf(map, "width", 6));
            line.setPriority(intOf(map, "displayPriority", 0));
            line.setIdentify(identify);
            lines.add(line);
        }
    }

    /**
     * Only a Number-typed value is read, so a string "5" gives the fallback; boolOf below works
     * the same way for booleans.
     */
    private static int intOf(ReadableMap map, String key, int fallback) {
        return map != null && map.hasKey(key) && map.getType(key) == ReadableType.Number ? map.getInt(key) : fallback;
    }

    private static boolean boolOf(ReadableMap map, String key, boolean fallback) {
        return map != null && map.hasKey(key) && map.getType(key) == ReadableType.Boolean ? map.getBoolean(key) : fallback;
    }

    /**
     * Fits every marker that has a position; withUserLocation shows the current location first,
     * but it is not among the fitted points.
     */
    private void zoomToAnnotations(boolean withUserLocation) {
        if (mMapView == null) {
            return;
        }
        List<CtripMapLatLng> points = new ArrayList<>();
        for (CMapMarker marker : mMarkers.values()) {
            if (marker.getMarkerPosition() != null) {
                points.add(marker.getMarkerPosition());
            }
        }
        if (withUserLocation) {
            mMapView.showCurrentLocation();
        }
        if (!points.isEmpty()) {
            mMapView.animateToRegion(points);
        }
    }

    /** Runs a command a view manager received for this view (ids of CRNMapViewManager). */
    public void doJob(int commandId, ReadableArray args) {
        // Before initMap every command is dropped, SWITCH_MAP included.
        if (mMapView == null) {
            return;
        }
        // Most commands take their options from a map first argument; commands naming one item
        // read it through stringArg.
        ReadableMap map = mapArg(args);
        switch (commandId) {
            case CRNMapViewManager.ADD_ANNOTATION:
            // Update is the same as add, because addAnnotation replaces any marker with the same
            // identify.
            case CRNMapViewManager.UPDATE_ANNOTATION:
                addAnnotation(map, null);
                break;
            case CRNMapViewManager.ADD_ANNOTATIONS:
            case CRNMapViewManager.ADD_ANNOTATIONS_V2:
                // Goes through handleAnnotations with no listener, so the selection guard still
                // applies but refusals are not reported.
                handleAnnotations(this, map, CRNMapModule.ADD_ANNOTATIONS, null);
                break;
            case CRNMapViewManager.ADD_ANNOTATIONS_AUTO_SCALE:
                handleAnnotations(this, map, CRNMapModule.ADD_ANNOTATIONS_AUTO_SCALE, null);
                break;
            case CRNMapViewManager.ADD_ANNOTATIONS_WITH_PADDING:
                handleAnnotations(this, map, CRNMapModule.ADD_ANNOTATIONS_WITH_PADDING, null);
                break;
            case CRNMapViewManager.SHOW_BUBBLES:
                // Entries may be identifies or annotation maps; ones without a marker are skipped.
                if (map != null && map.hasKey("annotations")) {
                    ReadableArray annotations = map.getArray("annotations");
                    for (int i = 0; i < annotations.size(); i++) {
                        CMapMarker marker = mMarkers.get(identifyOf(annotations, i));
                        if (marker != null) {
                            mMapView.showBubble(marker);
                        }
                    }
                }
                break;
            case CRNMapViewManager.SELECT_ANNOTATION:
                // SELECT_ANNOTATION tells JS as a tap would, while the WITHOUT_CALLBACK variant
                // selects without an event.
                selectAnnotation(stringArg(args), true);
                break;
            case CRNMapViewManager.SELECT_ANNOTATION_WITHOUT_CALLBACK:
                selectAnnotation(stringArg(args), false);
                break;
            case CRNMapViewManager.UNSELECT_ANNOTATION:
                unselectAnnotation();
                break;
            case CRNMapViewManager.REMOVE_ALL_ANNOTATIONS:
                removeAllAnnotations();
                break;
            case CRNMapViewManager.REMOVE_ANNOTATION:
                removeAnnotation(stringArg(args));
                break;
            case CRNMapViewManager.REMOVE_ANNOTATIONS:
                // Two argument shapes are accepted: {annotations: [...]} or an array of identifies
                // as the first argument.
                if (map != null && map.hasKey("annotations")) {
                    ReadableArray annotations = map.getArray("annotations");
                    for (int i = 0; i < annotations.size(); i++) {
                        removeAnnotation(identifyOf(annotations, i));
                    }
                } else if (args != null && args.size() > 0 && args.getType(0) == ReadableType.Array) {
                    ReadableArray identifies = args.getArray(0);
                    for (int i = 0; i < identifies.size(); i++) {
                        removeAnnotation(identifyOf(identifies, i));
                    }
                }
                break;
            case CRNMapViewManager.SHOW_CALLOUT_VIEW: {
                String identify = stringArg(args);
                CMapMarker marker = mMarkers.get(identify);
                if (marker != null) {
                    mMapView.showBubble(marker, true);
                }
                break;
            }
            case CRNMapViewManager.REMOVE_CALLOUT_VIEW:
                // Hides every bubble, so no identify is needed.
                mMapView.hideAllBubbles();
                break;
            case CRNMapViewManager.ZOOM_ALL_ANNOTATIONS_TO_FIT_MAP:
                zoomToAnnotations(false);
                break;
            case CRNMapViewManager.ZOOM_ALL_ANNOTATIONS_TO_FIT_MAP_WITH_LOCATION:
                zoomToAnnotations(true);
                break;
            case CRNMapViewManager.SET_CENTER_COORDINATE:
            case CRNMapViewManager.SET_CENTER_COORDINATE_V2: {
                CtripMapLatLng center = latLngOf(map);
                if (center != null) {
                    // map cannot be null here, since latLngOf returns null for a null map. A
                    // numeric zoom takes this path even when animate is set; otherwise animate
                    // true animates there and anything else jumps.
                    if (map.hasKey("zoom") && map.getType("zoom") == ReadableType.Number) {
                        mMapView.setMapCenterWithZoomLevel(center, map.getDouble("zoom"), true);
                    } else if (boolOf(map, "animate", false)) {
                        mMapView.animateToCoordinate(center);
                    } else {
                        mMapView.setMapCenter(center);
                    }
                }
                break;
            }
            case CRNMapViewManager.SET_CENTER_ANNOTATION: {
                CMapMarker marker = mMarkers.get(stringArg(args));
                if (marker != null && marker.getMarkerPosition() != null) {
                    mMapView.animateToCoordinate(marker.getMarkerPosition());
                }
                break;
            }
            case CRNMapViewManager.SET_CUSTOM_REGION: {
                // A coordinates list takes precedence; only when it yields no point are southWest
                // and northEast used, and both must convert.
                List<CtripMapLatLng> points = latLngsOf(map, "coordinates");
                if (points.isEmpty()) {
                    CtripMapLatLng sw = map != null && map.hasKey("southWest") ? latLngOf(map.getMap("southWest")) : null;
                    CtripMapLatLng ne = map != null && map.hasKey("northEast") ? latLngOf(map.getMap("northEast")) : null;
                    if (sw != null && ne != null) {
                        mMapView.zoomToSpanWithPadding(sw, ne, paddingOf(map), true);
                    }
                } else {
                    mMapView.zoomToSpanWithPadding(points, paddingOf(map), true);
                }
                break;
            }
            case CRNMapViewManager.DRAW_POLYLINE_FOR_PROXY_VIEW:
            case CRNMapViewManager.DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ANIMATION: {
                List<CtripMapLatLng> points = latLngsOf(map, "coordinates");
                // At least two converted points are needed; otherwise nothing is drawn.
                if (points.size() >= 2) {
                    mMapView.drawPolyline(points, colorOf(map, "color", 0xFF0086F6), intOf(map, "width", 6), false, false);
                }
                break;
            }
            case CRNMapViewManager.DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ID:
            case CRNMapViewManager.DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ID_AND_PRIORITY:
            case CRNMapViewManager.DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ANIMATION_WITH_ID:
            case CRNMapViewManager.DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ANIMATION_WITH_ID_WITH_PRIORITY: {
                // Lines with an id are kept by that id, so clearPolyLineWithLineId can remove them.
                List<Line> lines = new ArrayList<>();
                // The id comes from stringArg, so "lineId" is used only when no string "identify"
                // or "id" key comes first; a line with too few points leaves the list empty.
                addLine(lines, map, stringArg(args));
                mMapView.drawPolylinesWithIdentifyAndDisplayPriority(lines, false);
                break;
            }
            case CRNMapViewManager.DRAW_POLYLINES_FOR_PROXY_VIEW_WITH_ID_AND_PRIORITY:
                if (map != null && map.hasKey("lines") && map.getType("lines") == ReadableType.Array) {
                    ReadableArray array = map.getArray("lines");
                    List<Line> lines = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        // Each entry is read as a map, and a line without a string lineId gets a
                        // null id.
                        ReadableMap line = array.getMap(i);
                        addLine(lines, line, line.hasKey("lineId") && line.getType("lineId") == ReadableType.String ? line.getString("lineId") : null);
                    }
                    mMapView.drawPolylinesWithIdentifyAndDisplayPriority(lines, false);
                }
                break;
            case CRNMapViewManager.CLEAR_POLYLINE_FOR_PROXY_VIEW:
                mMapView.clearAllPolyLineForProxyView();
                break;
            case CRNMapViewManager.CLEAR_POLYLINE_FOR_PROXY_VIEW_WITH_ID: {
                String id = stringArg(args);
                if (id != null) {
                    mMapView.removeLineByIdentify(id);
                }
                break;
            }
            case CRNMapViewManager.DRAW_ARCLINE:
            case CRNMapViewManager.DRAW_ARCLINE_V2: {
                CtripMapLatLng from = map != null && map.hasKey("startCoordinate") ? latLngOf(map.getMap("startCoordinate")) : null;
                CtripMapLatLng to = map != null && map.hasKey("endCoordinate") ? latLngOf(map.getMap("endCoordinate")) : null;
                if (from != null && to != null) {
                    mMapView.drawArcLine(from, to, colorOf(map, "color", 0xFF0086F6), intOf(map, "width", 6),
                            boolOf(map, "arrowAtEnd", false), false);
                }
                break;
            }
            case CRNMapViewManager.DRAW_POLYGON:
            case CRNMapViewManager.DRAW_POLYGON_WITH_ID: {
                List<CtripMapLatLng> points = latLngsOf(map, "coordinates");
                // A polygon needs at least three points; a polygonId routes it to
                // drawPolygonWithId, the id CLEAR_POLYGON_WITH_ID passes to clearPolygonById.
                if (points.size() >= 3) {
                    int stroke = colorOf(map, "strokeColor", 0xFF0086F6);
                    int fill = colorOf(map, "fillColor", 0x330086F6);
                    int width = intOf(map, "strokeWidth", 2);
                    boolean dotted = boolOf(map, "dotted", false);
                    String id = map.hasKey("polygonId") ? map.getString("polygonId") : null;
                    if (id != null) {
                        mMapView.drawPolygonWithId(id, points, stroke, fill, width, dotted);
                    } else {
                        mMapView.drawPolygon(points, stroke, fill, width, dotted);
                    }
                }
                break;
            }
            case CRNMapViewManager.CLEAR_POLYGON_WITH_ID: {
                String id = stringArg(args);
                // With an id only that polygon is cleared; without one, all polygons are.
                if (id != null) {
                    mMapView.clearPolygonById(id);
                } else {
                    mMapView.clearPolygons();
                }
                break;
            }
            case CRNMapViewManager.DRAW_CIRCLE_FOR_PROXY_VIEW: {
                CtripMapLatLng center = latLngOf(map);
                if (center != null) {
                    // Without circleId the centre's toString becomes the id, so drawing again at
                    // the same point reuses that id; radius defaults to 100.
                    String id = map.hasKey("circleId") ? map.getString("circleId") : center.toString();
                    mMapView.drawCircle(id, center, intOf(map, "radius", 100), colorOf(map, "strokeColor", 0xFF0086F6),
                            colorOf(map, "fillColor", 0x330086F6), intOf(map, "strokeWidth", 2), null);
                }
                break;
            }
            case CRNMapViewManager.CLEAR_CIRCLE_FOR_PROXY_VIEW:
                // stringArg may give null here, and it is passed on as is.
                mMapView.clearCircle(stringArg(args));
                break;
            case CRNMapViewManager.DRAW_ROUTE_FOR_PROXY_VIEW:
            case CRNMapViewManager.DRAW_ROUTE_FOR_PROXY_VIEW_V2: {
                // Start and destination must both convert; the route is a driving route whose
                // direction and traffic flags come from the props set earlier.
                CtripMapLatLng start = map != null && map.hasKey("startCoordinate") ? latLngOf(map.getMap("startCoordinate")) : null;
                CtripMapLatLng end = map != null && map.hasKey("destinationCoordinate") ? latLngOf(map.getMap("destinationCoordinate")) : null;
                if (start != null && end != null) {
                    CtripMapRouterModel model = new CtripMapRouterModel();
                    model.mStartLatLng = start;
                    model.mEndLatLng = end;
                    model.mRouterType = CtripMapRouterModel.RouterType.DRIVING;
                    model.isFromCRN = true;
                    model.isShowDirection = mUseDirectionModeForNav;
                    model.supportTraffic = mUseDirectionModeWithTrafficForNav;
                    // clearPrevRoute and changeScale default to true when absent or not boolean.
                    model.clearPreRoute = boolOf(map, "clearPrevRoute", true);
                    model.needSpan = boolOf(map, "changeScale", true);
                    mMapView.searchRoute(model);
                }
                break;
            }
            case CRNMapViewManager.CLEAR_ROUTER_FOR_PROXY_VIEW:
                mMapView.clearRouter();
                break;
            case CRNMapViewManager.REFRESH_USER_LOCATION:
            case CRNMapViewManager.SHOW_USER_LOCATION_FOR_PROXY_VIEW:
                mMapView.showCurrentLocation();
                break;
            case CRNMapViewManager.ENABLE_CUSTOM_MAP_STYLE:
                mMapView.enableMapCustomStyle(true);
                break;
            case CRNMapViewManager.DISABLE_CUSTOM_MAP_STYLE:
                mMapView.enableMapCustomStyle(false);
                break;
            case CRNMapViewManager.SET_CUSTOM_STYLE: {
                // Takes a file name as a string or under "fileName" and is not stored for
                // rebuilds, unlike SET_CUSTOM_MAP_STYLE_ID, which goes through
                // setCustomMapStyleID.
                String file = stringArg(args);
                if (file != null) {
                    mMapView.setCustomMapStyleFile(getContext(), file);
                }
                break;
            }
            case CRNMapViewManager.SET_CUSTOM_MAP_STYLE_ID:
                setCustomMapStyleID(stringArg(args));
                break;
            case CRNMapViewManager.SET_SCALE_BAR_POINT:
                if (map != null) {
                    // A missing x or y defaults to 0.
                    setScaleBarPoint(new Point(intOf(map, "x", 0), intOf(map, "y", 0)));
                }
                break;
            case CRNMapViewManager.ADD_MOVABLE_ANNOTATION: {
                // Only one movable marker is kept: the previous one is removed before the new one
                // is added, and a failed add leaves the field null.
                if (mMovableMarker != null) {
                    removeAnnotation(mMovableMarker.identifyForCRN);
                }
                mMovableMarker = addAnnotation(map, null);
                break;
            }
            case CRNMapViewManager.REMOVE_MOVABLE_ANNOTATION:
                if (mMovableMarker != null) {
                    removeAnnotation(mMovableMarker.identifyForCRN);
                    mMovableMarker = null;
                }
                break;
            case CRNMapViewManager.SWITCH_MAP:
                // A number argument is the MapType value itself; a map argument reads "mapType",
                // which defaults to MapType.BAIDU's value.
                if (args != null && args.size() > 0 && args.getType(0) == ReadableType.Number) {
                    switchMap(args.getInt(0));
                } else if (map != null) {
                    switchMap(intOf(map, "mapType", MapType.BAIDU.getValue()));
                }
                break;
            case CRNMapViewManager.RESUME_MAP:
                mMapView.onResume();
                break;
            default:
                // Unknown ids are logged and otherwise ignored.
                Log.w(TAG, "command not handled on this map: " + commandId);
                break;
        }
    }

    /**
     * coordinateType is added only when the point carries one; a null point gives an empty map.
     */
    private static WritableMap toMap(CtripMapLatLng latLng) {
        WritableMap map = Arguments.createMap();
        if (latLng != null) {
            map.putDouble("latitude", latLng.getLatitude());
            map.putDouble("longitude", latLng.getLongitude());
            if (latLng.getCoordinateType() != null) {
                map.putString("coordinateType", latLng.getCoordinateType().getName());
            }
        }
        return map;
    }
}
