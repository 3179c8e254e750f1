// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
// No map is rendered: the stand-in keeps the map status, overlays and listeners, applies status updates at
// once (reporting start/finish to the status listener) and converts screen points with Web Mercator math.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** The controller of a map view. */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapRenderValidDataListener {
        void onMapRenderValidData(boolean isValid, int errorCode, String errorMessage);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnBaseIndoorMapListener {
        void onBaseIndoorMapMode(boolean inIndoor, MapBaseIndoorMapInfo info);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final View owner;
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<InfoWindow> infoWindows = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private float maxZoom = 21f;
    private float minZoom = 4f;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean indoorEnabled;
    private boolean compassEnabled = true;
    private int mapType = MAP_TYPE_NORMAL;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMapRenderValidDataListener onMapRenderValidDataListener;
    private OnMapStatusChangeListener onMapStatusChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnPolylineClickListener onPolylineClickListener;
    private OnBaseIndoorMapListener onBaseIndoorMapListener;

    BaiduMap(View owner) {
        this.owner = owner;
    }

    private int width() {
        return owner == null ? 0 : owner.getWidth() - paddingLeft - paddingRight;
    }

    private int height() {
        return owner == null ? 0 : owner.getHeight() - paddingTop - paddingBottom;
    }

    public MapStatus getMapStatus() {
        MapStatus status = mapStatus;
        Projection projection = getProjection();
        if (width() > 0 && height() > 0) {
            LatLng ne = projection.fromScreenLocation(new Point(width(), 0));
            LatLng sw = projection.fromScreenLocation(new Point(0, height()));
            status.bound = new com.baidu.mapapi.model.LatLngBounds.Builder().include(ne).include(sw).build();
        }
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        applyUpdate(update);
    }

    /**
     * Applies the update at once, like setMapStatus, whereas the SDK animates the camera to the
     * new status.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        applyUpdate(update);
    }

    /**
     * durationMs is ignored in this stub, while the SDK uses it as the length of the animation.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        applyUpdate(update);
    }

    private void applyUpdate(MapStatusUpdate update) {
        if (update == null) return;
        MapStatus next = update.applyTo(mapStatus, width(), height());
        if (next == null) return;
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        next = new MapStatus.Builder(next).zoom(zoom).build();
        OnMapStatusChangeListener listener = onMapStatusChangeListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(mapStatus);
            // Start, one change and finish are all reported within this call, with the reason
            // always REASON_DEVELOPER_ANIMATION, whereas the SDK spreads onMapStatusChange calls
            // over the course of an animation.
            listener.onMapStatusChangeStart(mapStatus, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
        }
        mapStatus = next;
        if (listener != null) {
            listener.onMapStatusChange(next);
            listener.onMapStatusChangeFinish(next);
        }
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        if (max < min) return;
        maxZoom = Math.min(21f, max);
        minZoom = Math.max(3f, min);
    }

    public Projection getProjection() {
        return new Projection(mapStatus, width(), height());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) return null;
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        if (options != null) {
            for (OverlayOptions o : options) {
                added.add(addOverlay(o));
            }
        }
        return added;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    int topZIndex() {
        int top = 0;
        for (Overlay o : overlays) top = Math.max(top, o.zIndex);
        return top;
    }

    public void clear() {
        for (Overlay o : new ArrayList<>(overlays)) removeOverlay(o);
        infoWindows.clear();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        showInfoWindow(infoWindow, true);
    }

    public void showInfoWindow(InfoWindow infoWindow, boolean hideOthers) {
        if (hideOthers) infoWindows.clear();
        if (infoWindow != null) infoWindows.add(infoWindow);
    }

    public void showInfoWindows(List<InfoWindow> windows) {
        if (windows != null) infoWindows.addAll(windows);
    }

    public void hideInfoWindow() {
        infoWindows.clear();
    }

    public void hideInfoWindow(InfoWindow infoWindow) {
        infoWindows.remove(infoWindow);
    }

    public List<InfoWindow> getAllInfoWindows() {
        return new ArrayList<>(infoWindows);
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setCompassEnable(boolean enable) {
        compassEnabled = enable;
        uiSettings.setCompassEnabled(enable);
    }

    /**
     * Empty body: the icon is ignored in this stub, whereas the SDK draws the compass with it.
     */
    public void setCompassIcon(Bitmap icon) {
    }

    /**
     * Empty body: the point is ignored, unlike the SDK, which moves the compass there.
     */
    public void setCompassPosition(Point point) {
    }

    public void setIndoorEnable(boolean enable) {
        indoorEnabled = enable;
    }

    public boolean isBaseIndoorMapMode() {
        // Always false in this stub, whatever setIndoorEnable was given, while the SDK returns
        // true when an indoor map is shown.
        return indoorEnabled && false;
    }

    /** No indoor map is loaded without the SDK, so every switch fails. */
    public MapBaseIndoorMapInfo.SwitchFloorError switchBaseIndoorMapFloor(String floor, String buildingId) {
        return MapBaseIndoorMapInfo.SwitchFloorError.SWITCH_ERROR;
    }

    public void showOperateLayer(boolean show) {
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return myLocationConfiguration;
    }

    /** Draws the owning view into a bitmap. */
    public void snapshot(SnapshotReadyCallback callback) {
        if (callback == null) return;
        Bitmap bitmap = null;
        if (owner != null && owner.getWidth() > 0 && owner.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(owner.getWidth(), owner.getHeight(), Bitmap.Config.ARGB_8888);
            owner.draw(new android.graphics.Canvas(bitmap));
        }
        callback.onSnapshotReady(bitmap);
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        onMapClickListener = l;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener l) {
        onMapLongClickListener = l;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback l) {
        onMapLoadedCallback = l;
    }

    public void setOnMapRenderValidDataListener(OnMapRenderValidDataListener l) {
        onMapRenderValidDataListener = l;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        onMapStatusChangeListener = l;
    }

    /**
     * The marker click, marker drag, polyline click, render-data and indoor listeners are only
     * stored, and nothing in this stub ever calls them, unlike the SDK, which calls them on the
     * matching touch or render event.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        onMarkerClickListener = l;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener l) {
        onMarkerDragListener = l;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener l) {
        onPolylineClickListener = l;
    }

    public void setOnBaseIndoorMapListener(OnBaseIndoorMapListener l) {
        onBaseIndoorMapListener = l;
    }

    /** Called by the map view once it has a size: the (empty) map counts as loaded. */
    void dispatchMapLoaded() {
        if (onMapLoadedCallback != null) {
            onMapLoadedCallback.onMapLoaded();
        }
    }

    /** Called by the map view on a tap. */
    void dispatchClick(Point point) {
        LatLng latLng = getProjection().fromScreenLocation(point);
        if (onMapClickListener != null) onMapClickListener.onMapClick(latLng);
    }

    /** Called by the map view on a long press. */
    void dispatchLongClick(Point point) {
        LatLng latLng = getProjection().fromScreenLocation(point);
        if (onMapLongClickListener != null) onMapLongClickListener.onMapLongClick(latLng);
    }
}
