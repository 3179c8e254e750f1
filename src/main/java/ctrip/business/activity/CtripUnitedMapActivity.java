/*
 * Shows one destination on a map screen, reading its coordinates, zoom, business type, name and
 * address from the launching intent. onCreate must call initParams before initMap, because initMap
 * and the load callback read the fields it fills. initMap builds the map view, hides the map
 * view's own nav and toolbar views when present, and wires a custom toolbar whose navigation item
 * opens a driving-route chooser to the destination. Once the map loads, an icon marker with a card
 * bubble is placed at the point, and load success or failure is passed to a static callback.
 * Lifecycle events are forwarded to the map view.
 */
package ctrip.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CMapMarkerCallback;
import ctrip.android.map.CMapProps;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.CtripMapToolBarView;
import ctrip.android.map.CtripMapToolBarView.ToolBarItemParams;
import ctrip.android.map.CtripMapToolBarView.ToolBarItemType;
import ctrip.android.map.CtripUnitedMapView;
import ctrip.android.map.OnMapLoadedCallback;
import ctrip.android.map.R;
import ctrip.android.map.model.MapType;
import ctrip.android.map.navigation.CTMapNavigationManager;
import ctrip.android.map.navigation.model.CTMapNavigationLatLng;
import ctrip.android.map.navigation.model.CTMapNavigationModel;
import ctrip.geo.convert.GeoType;

import java.util.ArrayList;
import java.util.List;

/**
 * The load listener is held in a static field, so one listener is shared by every instance of this
 * screen until it is replaced.
 */
public class CtripUnitedMapActivity extends CtripBaseActivity {
    private CtripMapToolBarView mMapToolBarView;

    private CtripUnitedMapView mMapview;
    private FrameLayout mapContainer;
    /**
     * Built in initMap from the intent coordinates and used as the navigation destination; it
     * stays null until initMap runs.
     */
    private CtripMapLatLng destLatLng;

    /**
     * Intent extra names read by initParams; callers must put values under exactly these keys.
     */
    public static final String ZoomKey = "scale";
    public static final String LatitudeKey = "latitude";
    public static final String LongitudeKey = "longitude";
    public static final String BizTypeKey = "bizType";
    public static final String LocationNameKey = "name";
    public static final String LocationAddressKey = "address";


    /**
     * Filled by initParams; if the intent is null they keep Java defaults (0, 0, 0 and null).
     */
    private double latitude;
    private double longitude;
    private int zoomLevel;
    private String bizType;
    private String locationName;
    private String locationAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls, or they find nothing.
        setContentView(R.layout.activity_ctrip_united_map);

        mapContainer = findViewById(R.id.ctrip_unit_map_view);

        mMapToolBarView = (CtripMapToolBarView) findViewById(R.id.mapToolBarView);

        initParams(getIntent());

        initMap();
    }

    /**
     * 创建工具栏数据
     */
    private List<ToolBarItemParams> getToolbarData() {
        // Holds one navigation item with id 1; the select listener matches items by type, not by
        // id.
        List<ToolBarItemParams> items = new ArrayList<>();

        ToolBarItemParams navigation = new ToolBarItemParams();
        navigation.mItemId = 1;
        navigation.mItemType = ToolBarItemType.NAVIGATION;
        items.add(navigation);

        return items;
    }

    private void initMap() {
        MapType mapType = MapType.BAIDU;
        CMapProps mapProps = new CMapProps();

        // The intent coordinates are taken as GCJ02; the marker built on load uses the same type.
        destLatLng = new CtripMapLatLng(GeoType.GCJ02, latitude, longitude);

        mapProps.setMapLatLng(destLatLng);
        mapProps.setInitalZoomLevel(zoomLevel);
        // Zoom is bounded to 3..20 here; the initial level comes from the intent and defaults to
        // 8.
        mapProps.setMaxZoomLevel(20);
        mapProps.setMinZoomLevel(3);
        mapProps.setBizType(bizType);

        mMapview = new CtripUnitedMapView(this, mapType, mapProps);

        mapContainer.addView(mMapview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The marker is added only after load, through this callback, rather than right after the
        // view is created.
        mMapview.setMapLoadedCallbackListener(mapLoadedCallback);

        //隐藏SDK自身的工具

        View mapNavBarView = mMapview.getMapNavBarView();
        if (mapNavBarView != null){
            mapNavBarView.setVisibility(View.GONE);
        }

        View mapToolBarView = mMapview.getMapToolBarView();
        if (mapToolBarView != null){
            mapToolBarView.setVisibility(View.GONE);
        }

        //设置自定义工具条
        initToolBarView();

    }

    /**
     * Missing extras fall back to latitude 31.2303904, longitude 121.4737021 and zoom 8; missing
     * strings stay null.
     */
    private void initParams(Intent intent){
        if (intent == null){
            return;
        }

        latitude = intent.getDoubleExtra(LatitudeKey, 31.2303904);
        longitude = intent.getDoubleExtra(LongitudeKey, 121.4737021);
        zoomLevel = intent.getIntExtra(ZoomKey, 8);
        bizType = intent.getStringExtra(BizTypeKey);

        locationName = intent.getStringExtra(LocationNameKey);
        locationAddress = intent.getStringExtra(LocationAddressKey);
    }

    /**
     * Returns early when the layout has no toolbar view. The location, refresh and item-select
     * setup runs only when getMapLocation is non-null, so without it the navigation item is shown
     * but no select listener is set here.
     */
    private void initToolBarView(){
        if (mMapToolBarView == null) {
            return;
        }

        //设置地图内置工具条可见
        mMapview.setToolBarVisibility(true);

        //刷新自定义工具条数据源
        mMapToolBarView.setToolBarDateList(getToolbarData());

        if (mMapview.getMapLocation() == null) {
            return;
        }

        //定位
        mMapToolBarView.setLocationVisibility(true);
        mMapToolBarView.setLocationButton(mMapview.getMapLocation());

        //刷新数据
        mMapToolBarView.setRefreshVisibility(true);
        // The refresh click has an empty body.
        mMapToolBarView.setRefreshButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //点击item回调
        mMapToolBarView.setToolBarSelectListener(new CtripMapToolBarView.OnToolbarSelectListener() {
            @Override
            public void toolBarItemSelect(ToolBarItemParams toolBarItemParams) {
                // Only a non-null item of type NAVIGATION triggers navigation; any other type is
                // ignored.
                if (toolBarItemParams != null
                        && toolBarItemParams.mItemType != null
                        && toolBarItemParams.mItemType == ToolBarItemType.NAVIGATION) {

                    // The start point is null, so transNavigationLatLng passes null for it and
                    // only the label "当前位置" describes the start. The mode is "driving" and
                    // isOpenH5 is true.
                    openMapNavigation(null, destLatLng, "当前位置", locationName, "driving", true);
                }
            }
        });
    }

    /**
     * 打开到达导航地图选择
     */
    private void openMapNavigation(CtripMapLatLng startLatLng, CtripMapLatLng endLatLng, String startName,
                                   String endName, String mode, boolean isOpenH5) {
        // The third argument to popMapNavigationDialog is null.
        CTMapNavigationManager.popMapNavigationDialog(this,
                new CTMapNavigationModel(transNavigationLatLng(startLatLng), transNavigationLatLng(endLatLng),
                        startName, endName, mode, isOpenH5), null);
    }

    /**
     * Returns null for null input. Otherwise it maps the coordinate type to its name, for example
     * GCJ02 gives "GCJ02"; any other type leaves the name as an empty string.
     */
    private static CTMapNavigationLatLng transNavigationLatLng(CtripMapLatLng ctripMapLatLng){
        if (ctripMapLatLng == null) return null;

        String typeName = "";

        if (ctripMapLatLng.getCoordinateType() == GeoType.BD09){
            typeName = "BD09";
        }else if (ctripMapLatLng.getCoordinateType() == GeoType.GCJ02){
            typeName = "GCJ02";
        }else if (ctripMapLatLng.getCoordinateType() == GeoType.WGS84){
            typeName = "WGS84";
        }

        return new CTMapNavigationLatLng(typeName, ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());
    }

    /**
     * Set through setOnMapLoadedCallback and notified after this screen's own load handling.
     */
    private static OnMapLoadedCallback onMapLoadedCallback;

    /**
     * Reads latitude, longitude, locationName and locationAddress when the map loads, not when
     * this object is created, so values set by initParams are seen.
     */
    private OnMapLoadedCallback mapLoadedCallback = new OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {

            CtripMapMarkerModel markerModel = new CtripMapMarkerModel();

            markerModel.mType = CtripMapMarkerModel.MarkerType.ICON;
            markerModel.mIconType = CtripMapMarkerModel.MarkerIconType.DEFAULT;

            // Built from the same fields and type as destLatLng, so the marker sits on the
            // navigation destination.
            CtripMapLatLng coordinate = new CtripMapLatLng();
            coordinate.setLatitude(latitude);
            coordinate.setLongitude(longitude);
            coordinate.setCoordinateType(GeoType.GCJ02);

            markerModel.mCoordinate = coordinate;

            // 创建气泡
            CtripMapMarkerModel markerInfo = new CtripMapMarkerModel();
            markerInfo.mType = CtripMapMarkerModel.MarkerType.CARD;
            markerInfo.mCardType = CtripMapMarkerModel.MarkerCardType.DEFAULT;
            markerInfo.mTitle = locationName;
            markerInfo.mSubTitle = locationAddress;

            // Both callback objects have empty bodies, so marker and bubble events cause no action
            // here.
            CMapMarker mapMarker = mMapview.addMarkerWithBubble(markerModel, markerInfo, new CMapMarkerCallback<CMapMarker>() {
                @Override
                public void onMarkerClick(CMapMarker marker) {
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
            }, new CMapMarkerCallback<CMapMarker>() {
                @Override
                public void onMarkerClick(CMapMarker marker) {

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
            });

            // The bubble is shown at once, so the card is visible without tapping the marker.
            mapMarker.showBubble();

            // Outside listeners are notified only after the marker and bubble are in place.
            if (onMapLoadedCallback != null) {
                onMapLoadedCallback.onMapLoaded();
            }
        }

        @Override
        public void onMapLoadFailed() {
            // On failure no marker is added; only the static listener, if any, is told.
            if (onMapLoadedCallback != null) {
                onMapLoadedCallback.onMapLoadFailed();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // mMapview is null only if initMap has not run, so each lifecycle forward checks it first.
        if (mMapview != null) {
            mMapview.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapview != null) {
            mMapview.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapview != null) {
            mMapview.onDestroy();
        }
    }

    /**
     * Must be called before the map finishes loading to receive that load's result; the value is
     * static and stays until replaced.
     */
    public static void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        CtripUnitedMapActivity.onMapLoadedCallback = callback;
    }

    public static OnMapLoadedCallback getOnMapLoadedCallback() {
        return onMapLoadedCallback;
    }
}
