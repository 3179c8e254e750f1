/*
 * Wraps the map SDK's view as a React Native map component. Props arrive through the setters,
 * child marker views are attached as map features, and map, marker, drag, callout and location
 * activity goes back to JavaScript as events, either through the view manager or through the UI
 * event dispatcher. Construction wires up the map control, the geocoder and a location source, but
 * the gesture listeners and the host lifecycle listener are installed only in onMapLoaded, so
 * nothing is reported before the map finishes loading. features and markerMap must stay in step,
 * because click, drag and info-window handling turn SDK markers back into their React views
 * through markerMap. User location and the orientation sensor share the last known position,
 * accuracy and heading, and both feed the my-location layer.
 */
package com.lantalio.react.atom.view.mapView;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.lantalio.hy.util.DensityUtils;
import com.lantalio.react.R;
import com.lantalio.react.atom.view.mapView.utils.LocationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;
import qunar.sdk.location.QMapStatus;
import qunar.sdk.location.QunarGPSLocationListener;
import qunar.sdk.mapapi.QunarGeoCoder;
import qunar.sdk.mapapi.QunarInfoWindow;
import qunar.sdk.mapapi.QunarLocationConfigeration;
import qunar.sdk.mapapi.QunarMapControlV2;
import qunar.sdk.mapapi.QunarMapFacade;
import qunar.sdk.mapapi.QunarMapV2;
import qunar.sdk.mapapi.QunarMapView;
import qunar.sdk.mapapi.QunarRoutePlanSearch;
import qunar.sdk.mapapi.QunarRouteType;
import qunar.sdk.mapapi.entity.EdgePadding;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.entity.QMarkerV2;
import qunar.sdk.mapapi.entity.QRouteOptions;
import qunar.sdk.mapapi.entity.QunarRouteNode;
import qunar.sdk.mapapi.entity.RouteNodeType;
import qunar.sdk.mapapi.listener.MapClickListener;
import qunar.sdk.mapapi.listener.MapLoadedCallback;
import qunar.sdk.mapapi.listener.MapLongClickListener;
import qunar.sdk.mapapi.listener.MapMarkerDragCallback;
import qunar.sdk.mapapi.listener.MapStatusChangeListenerV2;
import qunar.sdk.mapapi.listener.MarkerClickListener;
import qunar.sdk.mapapi.listener.QunarInfoWindowClickListener;
import qunar.sdk.mapapi.listener.QunarRoutePlanCallback;
import qunar.sdk.mapapi.listener.RoutePlaneResultType;
import qunar.sdk.mapapi.utils.QunarMapUtils;

public class QMapView extends QunarMapView implements SensorEventListener, MapLoadedCallback, MapMarkerDragCallback {

    /**
     * Fine and coarse location permissions, in that order; hasPermissions reads them by index, so
     * the order matters.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    private LocationFacade locationFacade;

    private QunarMapControlV2 qunarMapControl;
    private QunarMapV2 map;
    protected QunarGeoCoder qunarGeoCoder;

    private LifecycleEventListener lifecycleEventListener;
    protected boolean mapLoadFinish = false;
    private boolean initialRegionSet = false;
    private boolean showUserLocation = false;
    private boolean showUserAccuracy = false;
    private float maxZoom = 21;
    private float minZoom = 4;

    /**
     * Child features in React child order; addFeature and removeFeatureAt use the same indexes the
     * view manager passes in. Only marker views are ever inserted here.
     */
    private final List<QMapFeature> features = new ArrayList<>();
    /**
     * Reverse index from an SDK marker to the React view that owns it, used to route clicks, drags
     * and info windows back to the right component.
     */
    private final Map<QMarkerV2, QMapMarkerView> markerMap = new HashMap<>();

    /**
     * Every route search started by drawRoute is kept here so that clearAllRoutes can take its
     * overlay off the map later.
     */
    private final List<QunarRoutePlanSearch> qunarRoutePlanSearches = new ArrayList<>();
    private boolean showCustomStyle;

    private final ThemedReactContext context;
    private QMapViewManager manager;
    private final EventDispatcher eventDispatcher;

    private boolean destroyed = false;

    // Bounds to apply once the view has a size
    private List<QLocation> boundsToMove;

    private SensorManager mSensorManager;

    /**
     * Last orientation reading in degrees, kept so onSensorChanged can skip changes of one degree
     * or less.
     */
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;
    /**
     * The last position and accuracy from the location listener, reused by onSensorChanged, which
     * has no position of its own when it redraws the heading.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentAccracy;


    public QMapView(Context context, QMapViewManager manager) {
        super(context);
        // The view manager always creates this view with a themed React context, so the cast is
        // expected to hold; the constructor needs it to reach the UI manager's event dispatcher.
        this.context = (ThemedReactContext) context;
        this.manager = manager;
        eventDispatcher = this.context.getNativeModule(UIManagerModule.class).getEventDispatcher();
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        init();
    }

    /**
     * Pulls the map and its control out of the SDK view, registers for the map-loaded callback and
     * builds the location source. Every setter that checks qunarMapControl for null depends on
     * this having run.
     */
    private void init() {
        mapLoadFinish = false;
        map = (QunarMapV2) getQunarMap();
        qunarMapControl = (QunarMapControlV2) getQunarMapControl();
        qunarGeoCoder = QunarMapFacade.initQunarGeoCoder(getQunarMapType());
        map.setOnMapLoadedCallback(this);
        locationFacade = new LocationFacade(getContext(), new QunarGPSLocationListener() {

            @Override
            public void onReceiveLocation(QLocation location) {
                // Fixes arriving before the map has loaded are dropped whole: no event is sent and
                // the cached position is not updated.
                if (mapLoadFinish) {
                    WritableMap event = new WritableNativeMap();
                    WritableMap coordinate = new WritableNativeMap();
                    coordinate.putDouble("latitude", location.getLatitude());
                    coordinate.putDouble("longitude", location.getLongitude());
                    // The raw position and accuracy are cached before accuracy may be zeroed
                    // below, so onSensorChanged can still show the real accuracy if
                    // showUserAccuracy is turned on later.
                    mCurrentLat = location.getLatitude();
                    mCurrentLon = location.getLongitude();
                    mCurrentAccracy = location.getAccuracy();
                    boolean isAbroad = location.getIsAbroad();
                    coordinate.putBoolean("isAboard", isAbroad);
                    // The coordinate type depends on where the fix was taken: fixes abroad are
                    // labelled WGS84 and domestic fixes BD09, which tells JavaScript how to read
                    // the numbers.
                    coordinate.putString("coordinateType", isAbroad ? "WGS84" : "BD09");
                    event.putMap("coordinate", coordinate);
                    manager.pushEvent(context, QMapView.this, "onUserLocationChange", event);
                    // Zeroing accuracy on the location object hides the accuracy circle in the
                    // my-location layer; the JavaScript event above has already been built, and it
                    // never carries accuracy.
                    if (!showUserAccuracy) {
                        location.setAccuracy(0);
                    }
                    map.addMyLocationData(location);
                }
            }

            @Override
            public void requestPermission(@NonNull String[] permissions, final int requestCode) {
                // Permission prompts go through React Native's activity interface. If the current
                // activity is not a PermissionAwareActivity, no prompt is shown and the location
                // source gets no result.
                Activity activity = context.getCurrentActivity();

                if (activity instanceof PermissionAwareActivity) {
                    PermissionAwareActivity permissionAwareActivity = (PermissionAwareActivity) activity;

                    permissionAwareActivity.requestPermissions(permissions, requestCode, new PermissionListener() {
                        @Override
                        public boolean onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
                            // Returning true only for the request code this call used leaves
                            // results for other requests to their own listeners.
                            if (requestCode == code) {
                                locationFacade.onRequestPermissionResult(code, permissions, grantResults);
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onRequestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            }
        }, null);
        // The location source keeps running after the first fix, so the user-location dot goes on
        // updating.
        locationFacade.stopAfterLocationChanged(false);
    }

    @Override
    public void onMapLoaded() {
        // Set first, so location fixes start being forwarded as soon as the listeners below exist.
        mapLoadFinish = true;

        final QMapView mapView = this;

        map.setOnMarkerClickListener(new MarkerClickListener() {
            @Override
            public void onMarkerClick(QMarker marker) {
                QMarkerV2 markerV2 = (QMarkerV2) marker;
                // Markers are looked up by identity first, then by position and title; view is
                // null if neither matches, and the click is then ignored.
                QMapMarkerView view = getMarkerMap(markerV2);
                if (view == null) {
                    return;
                }

                // The map's onMarkerPress and the marker's own onPress are each given a freshly
                // built event map rather than one shared map.
                WritableMap event = makeClickEventData(marker.position);
                event.putString("action", "marker-press");
                event.putString("id", view.getIdentifier());
                manager.pushEvent(context, mapView, "onMarkerPress", event);

                event = makeClickEventData(marker.position);
                event.putString("action", "marker-press");
                event.putString("id", view.getIdentifier());
                manager.pushEvent(context, view, "onPress", event);

                // Unlike the lookup above, showInfoWindow uses only the direct markerMap entry. A
                // marker found only by its position and title therefore sends its press events but
                // shows no callout.
                showInfoWindow(markerV2);
            }
        });

        // Only the QMapStatus overloads report anything: region-change start and finish go
        // straight to the event dispatcher, and the location/zoom overloads and mid-change updates
        // send nothing.
        map.setOnMapStatusChangeListener(new MapStatusChangeListenerV2() {
            @Override
            public void onMapStatusChangeStart(QLocation location, float zoom) {

            }

            @Override
            public void onMapStatusChange(QLocation location, float zoom) {

            }

            @Override
            public void onMapStatusChangeFinish(QLocation location, float zoom) {

            }

            @Override
            public void onMapStatusChangeStart(QMapStatus mapStatus) {
                eventDispatcher.dispatchEvent(new RegionChangeStartEvent(QMapView.this.getId(), mapStatus));
            }

            @Override
            public void onMapStatusChange(QMapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(QMapStatus mapStatus) {
                eventDispatcher.dispatchEvent(new RegionChangeEvent(QMapView.this.getId(), mapStatus));
            }
        });

        map.setOnMapLongClickListener(new MapLongClickListener() {
            @Override
            public void onMapLongClick(QLocation location) {
                // A long press or a plain tap on the map first closes any open callout, and then
                // reports the touched coordinate and its screen point.
                hideInfoWindow();
                WritableMap event = makeClickEventData(location);
                event.putString("action", "long-press");
                manager.pushEvent(context, mapView, "onLongPress", event);
            }
        });

        map.setOnMapClickListener(new MapClickListener() {
            @Override
            public void onMapClick(QLocation location) {
                hideInfoWindow();
                WritableMap event = makeClickEventData(location);
                event.putString("action", "press");
                manager.pushEvent(context, mapView, "onPress", event);
            }
        });

        map.setOnMarkerDragListener(this);

        // Created only once the map has loaded, so host pause and resume before that point do not
        // reach this view. Location updates are paused and resumed only while user location is
        // shown.
        lifecycleEventListener = new LifecycleEventListener() {

            @Override
            public void onHostResume() {
                if (showUserLocation) {
                    locationFacade.onResume();
                }
                mapView.onResume();
            }

            @Override
            public void onHostPause() {
                if (showUserLocation) {
                    locationFacade.onPause();
                }
                mapView.onPause();
            }

            @Override
            public void onHostDestroy() {
                // Goes through this view's onDestroy, whose destroyed flag makes a second call do
                // nothing.
                mapView.onDestroy();
            }

        };
        context.addLifecycleEventListener(lifecycleEventListener);
        // Sent last, after every listener is in place, so JavaScript can react to onMapReady with
        // map calls right away.
        manager.pushEvent(context, this, "onMapReady", new WritableNativeMap());
    }

    /**
     * Only the first call ever moves the map; later calls are ignored, so re-rendering with the
     * same initialRegion prop does not undo the user's panning.
     */
    public void setInitialRegion(double longitude, double latitude, double longitudeDelta, double latitudeDelta,
                                 boolean isAbroad, String coordinateType) {
        if (!initialRegionSet) {
            setRegion(longitude, latitude, longitudeDelta, latitudeDelta, isAbroad, coordinateType);
            initialRegionSet = true;
        }
    }

    public void setInitialRegionByZoom(double longitude, double latitude, float zoomLevel, boolean isAbroad,
                                       String coordinateType) {
        if (!initialRegionSet) {
            setRegionByZoom(longitude, latitude, zoomLevel, isAbroad, coordinateType);
            initialRegionSet = true;
        }
    }

    public void setRegionByZoom(double longitude, double latitude, float zoomLevel, boolean isAbroad,
                                String coordinateType) {
        if (qunarMapControl == null) {
            return;
        }
        // The coordinate is turned into BD09 according to isAbroad and coordinateType before the
        // map is centered with a 300 ms animation.
        QLocation latLng = LocationUtils.formatToBD09(latitude, longitude, isAbroad, coordinateType);
        qunarMapControl.setMapCenterZoom(latLng, zoomLevel, true, 300);
    }

    /**
     * Turns a center plus span into two corner points. For example, latitude 39.9 with
     * latitudeDelta 0.2 gives a south edge of 39.8 and a north edge of 40.0, and longitude works
     * the same way with longitudeDelta. Both corners are converted to BD09 first.
     */
    public void setRegion(double longitude, double latitude, double longitudeDelta, double latitudeDelta,
                          boolean isAbroad, String coordinateType) {
        if (qunarMapControl == null) {
            return;
        }
        double halfLati = latitudeDelta / 2;
        double halfLongi = longitudeDelta / 2;
        double startLat = latitude - halfLati;
        double startLon = longitude - halfLongi;
        double endLat = latitude + halfLati;
        double endLon = longitude + halfLongi;
        QLocation start = LocationUtils.formatToBD09(startLat, startLon, isAbroad, coordinateType);
        QLocation end = LocationUtils.formatToBD09(endLat, endLon, isAbroad, coordinateType);
        final List<QLocation> bounds = Arrays.asList(start, end);
        // Fitting bounds needs a measured view. Before layout, the map is only centered on the
        // given coordinate and the bounds are held for updateExtraData to apply.
        if (super.getHeight() > 0 && super.getWidth() > 0) {
            qunarMapControl.setMapBounds(bounds, false, 0);
            boundsToMove = null;
        } else {
            qunarMapControl.setMapCenter(new QLocation(latitude, longitude), false, 0);
            boundsToMove = bounds;
        }

    }


    /**
     * Called with the layout data for this view: a HashMap whose width and height are Floats.
     * Pending bounds are applied once, using that size when both values are positive and otherwise
     * the control's own sizing, and are then cleared.
     */
    public void updateExtraData(Object extraData) {
        if (qunarMapControl == null) {
            return;
        }
        if (boundsToMove != null) {
            HashMap data = (HashMap) extraData;
            int width = data.get("width") == null ? 0 : ((Float) data.get("width")).intValue();
            int height = data.get("height") == null ? 0 : ((Float) data.get("height")).intValue();
            if (width > 0 && height > 0) {
                qunarMapControl.setMapBounds(boundsToMove, width, height, false, 0);
            } else {
                qunarMapControl.setMapBounds(boundsToMove, false, 0);
            }
            boundsToMove = null;
        }
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        if (qunarMapControl == null) {
            return;
        }
        qunarMapControl.setZoomGesturesEnabled(zoomEnabled);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        if (qunarMapControl == null) {
            return;
        }
        qunarMapControl.setScrollGesturesEnabled(scrollEnabled);
    }

    public void setShowUserAccuracy(boolean showUserAccuracy) {
        this.showUserAccuracy = showUserAccuracy;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        if (qunarMapControl == null) {
            return;
        }
        qunarMapControl.setRotateGesturesEnabled(rotateEnabled);
    }

    public void setShowsCompass(boolean isShow) {
        if (qunarMapControl == null) {
            return;
        }
        qunarMapControl.setCompassEnabled(isShow);
        // The view padding is reset to zero each time the compass setting changes.
        map.setViewPadding(0, 0, 0, 0);
    }

    public void setShowBuildings(boolean isShow) {
        if (qunarMapControl == null) {
            return;
        }
        qunarMapControl.setBuildingsEnabled(isShow);
    }

    public void setShowIndoors(boolean isShow) {
        if (qunarMapControl == null) {
            return;
        }
        qunarMapControl.setIndoorEnabled(isShow);
    }

    public void setShowTraffic(boolean isShow) {
        if (qunarMapControl == null) {
            return;
        }
        qunarMapControl.setTrafficEnabled(isShow);
    }

    /**
     * Values below 4 are raised to 4. If the control does not exist yet, the clamped value is not
     * stored either, and the range stays as before.
     */
    public void setMinZoom(float minZoomLevel) {
        if (minZoomLevel < 4) {
            minZoomLevel = 4;
        }
        if (qunarMapControl == null) {
            return;
        }
        minZoom = minZoomLevel;
        qunarMapControl.setMaxAndMinZoomLevel(maxZoom, minZoom);
    }

    /**
     * Values above 20 are lowered to 20; the field starts at 21 until this is first called. The
     * current minZoom is sent along with it because the control takes both bounds in one call.
     */
    public void setMaxZoom(float maxZoomLevel) {
        if (maxZoomLevel > 20) {
            maxZoomLevel = 20;
        }
        if (qunarMapControl == null) {
            return;
        }
        maxZoom = maxZoomLevel;
        qunarMapControl.setMaxAndMinZoomLevel(maxZoom, minZoom);
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    /**
     * Turns the my-location layer on or off and starts or stops the location source to match.
     * showUserLocation also decides whether the host pause and resume handlers touch the location
     * source.
     */
    public void setShowsUserLocation(boolean showsUserLocation) {
        this.showUserLocation = showsUserLocation;
        qunarMapControl.setMyLocationEnabled(showsUserLocation);
        if (showsUserLocation) {
            qunarMapControl.setMyLocationConfigeration(QunarLocationConfigeration.NORMAL);
            locationFacade.startQunarGPSLocation();
        } else {
            locationFacade.stopLoc();
        }
    }

    @Override
    public void onDestroy() {
        // Guard so that teardown runs once, whether it is reached through the host-destroy
        // listener or through a direct call.
        if (destroyed) {
            return;
        }
        destroyed = true;

        if (showCustomStyle) {
            // setMapCustomEnable is static, so it switches custom styling for every map view in
            // the process, not just this one.
            MapView.setMapCustomEnable(false);
        }

        if (showUserLocation) {
            locationFacade.onPause();
        }

        if (lifecycleEventListener != null && context != null) {
            context.removeLifecycleEventListener(lifecycleEventListener);
            lifecycleEventListener = null;
        }

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }

        super.onDestroy();
    }


    /**
     * Builds the coordinate plus screen-pixel payload used by every press, drag and callout event.
     * The screen point is projected through the display map at call time, so it matches the camera
     * at that moment.
     */
    public WritableMap makeClickEventData(QLocation point) {
        WritableMap event = new WritableNativeMap();

        WritableMap coordinate = new WritableNativeMap();
        coordinate.putDouble("latitude", point.getLatitude());
        coordinate.putDouble("longitude", point.getLongitude());
        event.putMap("coordinate", coordinate);


        Point iPoint = QunarMapUtils.toScreenLocation(point, getDisplayMap());

        WritableMap position = new WritableNativeMap();
        position.putDouble("x", iPoint.x);
        position.putDouble("y", iPoint.y);
        event.putMap("position", position);

        return event;
    }

    /**
     * Children of a ViewGroup are each inserted at the same index, so their order ends up
     * reversed. Children A then B at index 2 leave B at 2 and A at 3. Views that are neither
     * markers nor groups become plain child views and are not recorded in features.
     */
    public void addFeature(View child, int index) {
        // Our desired API is to pass up annotations/overlays as children to the mapview component.
        // This is where we intercept them and do the appropriate underlying mapview action.
        if (child instanceof QMapMarkerView) {
            QMapMarkerView annotation = (QMapMarkerView) child;
            // The marker must be added to the map before getFeature is read on the next lines,
            // since that is the SDK marker used as the markerMap key.
            annotation.addToMap(map, this);
            features.add(index, annotation);
            QMarkerV2 feature = (QMarkerV2) annotation.getFeature();
            markerMap.put(feature, annotation);
        } else if (child instanceof ViewGroup) {
            // React Native lazy views hierarchy.
            ViewGroup children = (ViewGroup) child;
            for (int i = 0; i < children.getChildCount(); i++) {
                addFeature(children.getChildAt(i), index);
            }

        } else {
            addView(child, index);
        }
    }

    public void animateToRegion(final List<QLocation> bounds, int duration) {
        if (qunarMapControl == null) {
            return;
        }
        // Fits the bounds into the view's current width and height, so it needs a laid-out view to
        // frame them correctly.
        qunarMapControl.setMapBounds(bounds, this.getWidth(), this.getHeight(), true, duration);
    }

    public void animateToRegionByZoom(QLocation location, float zoomLevel, int duration) {
        if (qunarMapControl == null) {
            return;
        }
        qunarMapControl.setMapCenterZoom(location, zoomLevel, true, duration);
    }

    public void animateToCoordinate(QLocation centerCoord, int duration) {
        if (qunarMapControl == null) {
            return;
        }
        qunarMapControl.setMapCenter(centerCoord, true, duration);
    }

    /**
     * Collects the positions of markers whose identifier is in the given list and fits the camera
     * to them with a fixed 300 ms duration. Unknown IDs are skipped, and if none match, the camera
     * does not move.
     */
    public void fitToSuppliedMarkers(ReadableArray markers, boolean animated) {
        if (qunarMapControl == null) {
            return;
        }
        boolean found = false;
        final List<QLocation> bounds = new LinkedList<>();

        String[] markersArray = new String[markers.size()];
        for (int we = 0; we < markers.size(); we++) {
            markersArray[we] = markers.getString(we);
        }
        final List<String> markerIDs = Arrays.asList(markersArray);

        for (final QMapFeature feature : features) {
            if (feature instanceof QMapMarkerView) {
                QMapMarkerView marker = (QMapMarkerView) feature;
                final String identifier = marker.getIdentifier();
                QMarkerV2 options = (QMarkerV2) feature.getFeature();

                if (markerIDs.contains(identifier)) {
                    bounds.add(options.position);
                    found = true;
                }
            }
        }

        if (found) {
            qunarMapControl.setMapBounds(bounds, this.getWidth(), this.getHeight(), animated, 300);
        }
    }

    public void fitToCoordinates(List<QLocation> coordinates, ReadableMap edgePadding, boolean animated) {
        if (qunarMapControl == null) {
            return;
        }
        // Nothing happens if either argument is null. The padding is read as left, top, right,
        // bottom, and each key must be present for getInt.
        if (coordinates != null && edgePadding != null) {
            qunarMapControl.setMapBounds(coordinates,
                    edgePadding.getInt("left"),
                    edgePadding.getInt("top"),
                    edgePadding.getInt("right"),
                    edgePadding.getInt("bottom"),
                    animated);
        }
    }

    public int getFeatureCount() {
        return features.size();
    }

    public View getFeatureAt(int index) {
        return features.get(index);
    }

    /**
     * Throws if the index is out of range. The markerMap entry is removed before the feature
     * leaves the map, so later marker callbacks no longer resolve to it.
     */
    public void removeFeatureAt(int index) {
        QMapFeature feature = features.remove(index);
        if (feature instanceof QMapMarkerView) {
            markerMap.remove((QMarkerV2) feature.getFeature());
        }

        feature.removeFromMap(map);
    }

    private boolean hasPermissions() {
        // Either permission is enough: coarse location alone counts as granted.
        return PermissionChecker.checkSelfPermission(getContext(), PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(getContext(), PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Marker Drag Callback
     */

    @Override
    public void onMarkerDrag(QMarkerV2 marker) {
        // The map's onMarkerDrag event is sent even when no React view matches the marker. Only
        // the per-marker onDrag needs the lookup.
        WritableMap event = makeClickEventData(marker.position);
        manager.pushEvent(context, this, "onMarkerDrag", event);

        QMapMarkerView view = getMarkerMap(marker);
        if (view == null) {
            return;
        }
        // Writes the dragged position back into the marker view so that its stored coordinate
        // follows the drag; the start and end callbacks do not do this.
        view.syncPositionField(marker.position);
        event = makeClickEventData(marker.position);
        manager.pushEvent(context, view, "onDrag", event);
    }

    @Override
    public void onMarkerDragEnd(QMarkerV2 marker) {
        WritableMap event = makeClickEventData(marker.position);
        manager.pushEvent(context, this, "onMarkerDragEnd", event);

        QMapMarkerView view = getMarkerMap(marker);
        if (view == null) {
            return;
        }
        event = makeClickEventData(marker.position);
        manager.pushEvent(context, view, "onDragEnd", event);
    }

    @Override
    public void onMarkerDragStart(QMarkerV2 marker) {
        WritableMap event = makeClickEventData(marker.position);
        manager.pushEvent(context, this, "onMarkerDragStart", event);

        QMapMarkerView view = getMarkerMap(marker);
        if (view == null) {
            return;
        }
        event = makeClickEventData(marker.position);
        manager.pushEvent(context, view, "onDragStart", event);
    }

    /**
     * Tries the map lookup first. Failing that, it takes the first entry whose position and title
     * both equal the given marker's, and returns null when none match. The fallback assumes every
     * stored marker has a non-null position and title.
     */
    private QMapMarkerView getMarkerMap(QMarkerV2 marker) {
        QMapMarkerView ret = markerMap.get(marker);
        if (ret != null) {
            return ret;
        }
        for (Map.Entry<QMarkerV2, QMapMarkerView> entry : markerMap.entrySet()) {
            if (entry.getKey().position.equals(marker.position) &&
                    entry.getKey().getTitle().equals(marker.getTitle())) {
                ret = entry.getValue();
                break;
            }
        }
        return ret;
    }

    public void hideInfoWindow() {
        map.hideInfoWindow();
    }

    public void showInfoWindow(final QMarkerV2 marker) {

        QMapMarkerView markView = markerMap.get(marker);
        if (markView == null) {
            return;
        }
        final QMapCallout infoView = markView.getCalloutView();

        // The callout sits above the marker by the marker height in pixels plus the callout offset
        // converted from dp to pixels. A 60 px marker with a 10 dp offset on a density-2 screen
        // gives a yOffset of 80.
        int x = markView.getMarkerHeight();
        float y = markView.getCalloutOffset();
        y = DensityUtils.dip2px(getContext(), y);
        final QMapMarkerView markerView = markView;
        Bitmap infoWindowBg = null;

        // Without a custom callout view, a default bubble is inflated from the title and
        // description and drawn to a bitmap. If both are empty, no window is shown.
        if (infoView == null) {
            String description = markerView.getDescription();
            String title = marker.getTitle();
            if (TextUtils.isEmpty(description) && TextUtils.isEmpty(title)) {
                return;
            }
            View markerInfo = LayoutInflater.from(getContext()).inflate(R.layout.pub_react_map_item_infowindow, null);
            ((TextView) markerInfo.findViewById(R.id.pub_react_map_item_tv_content)).setText(description);
            ((TextView) markerInfo.findViewById(R.id.pub_react_map_item_tv_title)).setText(title);
            // The inflated view is not attached to any window, so it must be measured, laid out
            // and cached by hand before getDrawingCache returns a bitmap. Its width is capped at
            // the map's width.
            markerInfo.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.UNSPECIFIED);
            markerInfo.layout(0, 0, markerInfo.getMeasuredWidth(), markerInfo.getMeasuredHeight());
            markerInfo.buildDrawingCache();
            infoWindowBg = markerInfo.getDrawingCache();
        } else {
            infoWindowBg = infoView.icon;
        }

        int yOffset = x + (int) y;

        // A tap on the window sends onCalloutPress to the map and to the marker, and onPress to
        // the custom callout view only when one exists.
        QunarInfoWindow window = new QunarInfoWindow(infoWindowBg, markerView.getMarker(), null, yOffset, new QunarInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Object o) {
                WritableMap event = makeClickEventData(marker.position);
                event.putString("action", "callout-press");
                manager.pushEvent(context, QMapView.this, "onCalloutPress", event);

                event = makeClickEventData(marker.position);
                event.putString("action", "callout-press");
                manager.pushEvent(context, markerView, "onCalloutPress", event);

                event = makeClickEventData(marker.position);
                event.putString("action", "callout-press");
                if (infoView != null) {
                    manager.pushEvent(context, infoView, "onPress", event);
                }
            }
        });
        map.showInfoWindow(window);
    }


    public void drawRoute(final ReadableMap startNode, final ReadableMap endNode, final String travelMode, int routeWidth, String routeColor,
                          boolean routeNodeVisible, final ReadableMap edgePadding, boolean labelVisible) {
        // Nothing is drawn once the view has been destroyed.
        if (destroyed) {
            return;
        }
        QunarRouteType qunarRouteType = getQunarRouteType(travelMode);
        QunarRouteNode start = new QunarRouteNode();
        start.nodeLocation = getNodeLocation(startNode);
        start.routeNodeType = RouteNodeType.POSITIONLOCATION;
        QunarRouteNode end = new QunarRouteNode();
        end.nodeLocation = getNodeLocation(endNode);
        end.routeNodeType = RouteNodeType.POSITIONLOCATION;
        EdgePadding padding = null;
        if (edgePadding != null) {
            // EdgePadding takes top, right, bottom, left, which is a different order from the
            // left, top, right, bottom that fitToCoordinates passes to setMapBounds.
            padding = new EdgePadding(edgePadding.getInt("top"),
                    edgePadding.getInt("right"),
                    edgePadding.getInt("bottom"), edgePadding.getInt("left"));

        }
        QRouteOptions options = new QRouteOptions(routeWidth, routeColor, routeNodeVisible, padding, labelVisible);

        QunarRoutePlanSearch qunarRoutePlanSearch = QunarMapFacade.initQRNRoutePlan(this);
        // The search can be null, and in that case no route is drawn and nothing is recorded for
        // clearAllRoutes.
        if (qunarRoutePlanSearch == null) {
            return;
        }
        qunarRoutePlanSearches.add(qunarRoutePlanSearch);
        // Options are switched on when a line color is given or the line width is nonzero;
        // otherwise setOptions is not called at all.
        if (options.getLineColor() != null || options.getLineWidth() != 0) {
            qunarRoutePlanSearch.setOptions(true, false);
        }
        // Every route callback is empty, so neither the result nor any failure of the route search
        // reaches JavaScript.
        qunarRoutePlanSearch.setRotePlanCallback(new QunarRoutePlanCallback() {
            @Override
            public void onStartEndNodeAmbiguityCallback(QunarRouteType qunarRouteType, List<QunarRouteNode> list, List<QunarRouteNode> list1) {

            }

            @Override
            public void routeAnalysisStartCallback() {

            }

            @Override
            public void routeAnalysisEndCallback(RoutePlaneResultType routePlaneResultType) {

            }

            @Override
            public void onRoutePlanCallback(boolean isSucceed, String currentProductName, ArrayList<QunarRouteNode> keyNodes, int route_type) {

            }

            @Override
            public void onRouteTimeOut(QunarRouteType qunarRouteType, String from) {

            }

            @Override
            public void onRouteNodeClick(QunarRouteNode qunarRouteNode) {

            }
        });
        qunarRoutePlanSearch.startRoutPlane(qunarRouteType, start, end, "null", options);
    }


    private QLocation getNodeLocation(ReadableMap item) {
        // A missing latitude or longitude becomes 0.0 rather than an error.
        double latitude = item.hasKey("latitude") ? item.getDouble("latitude") : 0.0;
        double longitude = item.hasKey("longitude") ? item.getDouble("longitude") : 0.0;
        return new QLocation(latitude, longitude);
    }

    /**
     * travelMode must not be null, since equals is called on it. "automobile" maps to driving,
     * "transit" to transit, and any other value, including "walking", to walking.
     */
    private QunarRouteType getQunarRouteType(String travelMode) {
        QunarRouteType ret = QunarRouteType.WALKING;
        if (travelMode.equals("walking")) {
            ret = QunarRouteType.WALKING;
        } else if (travelMode.equals("automobile")) {
            ret = QunarRouteType.DRIVING;
        } else if (travelMode.equals("transit")) {
            ret = QunarRouteType.TRANSIT;
        }
        return ret;
    }


    /**
     * Removes every recorded route overlay from the map but keeps the searches in the list, so a
     * later call runs removeFromMap on them again.
     */
    public void clearAllRoutes() {
        if (qunarRoutePlanSearches != null) {
            for (QunarRoutePlanSearch qunarRoutePlanSearch : qunarRoutePlanSearches) {
                qunarRoutePlanSearch.removeFromMap();
            }
        }
    }

    /**
     * Applies the static custom-style switch at once and remembers the choice, so that onResume
     * and onDestroy can apply it again or reset it.
     */
    public void setCustomStyle(boolean showCustomStyle) {
        this.showCustomStyle = showCustomStyle;
        if (showCustomStyle) {
            MapView.setMapCustomEnable(true);
        } else {
            MapView.setMapCustomEnable(false);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // DATA_X of the orientation sensor is the azimuth in degrees, and it becomes the heading
        // of the my-location marker.
        double x = sensorEvent.values[SensorManager.DATA_X];

        // Redraws only when the heading moves more than one degree since the last reading. lastX
        // is updated on every event, so going from 10.0 to 10.8 redraws nothing, while a next
        // reading of 11.9 differs by 1.1 and redraws.
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;
            // Rebuilt from the cached position, so before the first location fix the heading is
            // drawn at latitude 0, longitude 0.
            QLocation locData = new QLocation(mCurrentLat, mCurrentLon);
            locData.setAccuracy(showUserAccuracy ? mCurrentAccracy : 0);
            locData.setmCurrentDirection(mCurrentDirection);
            map.addMyLocationData(locData);

        }
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSensorManager != null) {
            // The orientation sensor is registered while the view is resumed and released in
            // onPause and onDestroy, so it reports headings only while the map is visible.
            mSensorManager.registerListener(this,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_UI);
        }
        // The custom-style setting is static and shared, so each view applies its own setting
        // again on resume; the view that resumed last decides the style for all of them.
        if (showCustomStyle) {
            MapView.setMapCustomEnable(true);
        } else {
            MapView.setMapCustomEnable(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }
}
