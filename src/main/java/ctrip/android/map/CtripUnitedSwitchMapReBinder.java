/*
 * Keeps the last listeners, properties and camera requests given to a map in nullable public
 * fields, so they can be replayed onto another IMapViewV2. A null field means nothing was
 * recorded, and replay makes no call for it. reBindListenersAndProperties attaches the listeners
 * first and then applies the properties in a fixed order. The nested model classes bundle the
 * arguments of calls that take several values, so the call can be made again unchanged.
 */
package ctrip.android.map;

import android.graphics.Point;

import ctrip.android.map.model.CMapLogoPosition;

import java.util.List;
import java.util.Map;

/**
 * 保存地图的监听和属性的全局状态
 * 切换地图实现时，通过这个管理类把这些监听和属性重新绑定到新的IMapViewV2上，保证地图状态一致
 * 包括：
 * 地图属性（触摸、比例尺、自定义样式、指南针、旋转、Logo位置等）
 * 缩放等级及最大和最小缩放等级
 * 地图中心点
 * 显示的区域范围
 * 地图上的监听
 */
public class CtripUnitedSwitchMapReBinder {

    /**
     * Passed to setProductName during replay only when it is non-null.
     */
    public String mProductName;
    //地图参数
    public Boolean mEnableMapCustomStyle;//设置是否使用地图自定义样式
    public Boolean mCompassEnable;//setCompassEnable  是否显示指南针
    public Boolean mMapTouchable;//设置是否可触摸
    public Boolean mEnableMapScaleControl;//设置是否显示地图缩放尺。
    public Boolean mEnableRotate;//设置 旋转
    public Boolean mNavBarVisibility;//NavigationBar
    public Boolean mToolBarVisibility;//Toolbar visibility

    /**
     * Kept as a boxed Boolean like the flags above, so null can mean "never set" and false can
     * still be replayed as an explicit value.
     */
    public Boolean mPanelHeadVisibility;
    /**
     * Replayed through setupScaleControlPoint.
     */
    public Point mScaleControlPoint;
    public CMapLogoPosition mCMapLogoPosition;
    public MaxAndMinZoomLevelModel mMaxAndMinZoomLevelModel; // 最大和最小缩放的等级

    // 地图上 点位的状态变化
    public OnCMakerClickAndCancelSingleMarkClickListener mOnCMakerClickAndCancelSingleMarkClickListener;//Marker点击（当前选中的marker）
    public OnCMapLongClickListener mOnCMapLongClickListener;//地图长按
    public OnMapStatusChangeListener mOnMapStatusChangeListener;//地图状态change监听

    //地图的位置的全局状态
    public Double mZoomLevel;// 地图缩放等级
    /**
     * These position requests can overlap. Each non-null one is replayed in the order written in
     * bindPropertiesWhenMapInit, not in the order the caller recorded them. For example, a center
     * set after a zoomToSpan is still replayed before it.
     */
    public CtripMapLatLng mMapCenter;
    public MapCenterWithZoomLevelModel mMapCenterWithZoomLevelModel;
    public ZoomToSpanWithPaddingModel mZoomToSpanWithPaddingModel;
    public List<CtripMapLatLng> bounds_animateToRegion;
    public AnimateToRegionWithPaddingModel animateToRegionWithPaddingModel;


    /**
     * The argument is the view that receives the state. A null view turns both steps into no-ops.
     */
    void reBindListenersAndProperties(IMapViewV2 oldMapView) {
        bindListenersWhenMapInit(oldMapView);
        bindPropertiesWhenMapInit(oldMapView);
    }

    /**
     * Each listener is attached only if it was recorded, so a null field makes no setter call on
     * the view.
     */
    private void bindListenersWhenMapInit(IMapViewV2 newMapView) {
        if (newMapView == null) {
            return;
        }
        if (mOnCMakerClickAndCancelSingleMarkClickListener != null) {
            newMapView.setOnCMakerClickAndCancelSingleMarkClickListener(mOnCMakerClickAndCancelSingleMarkClickListener);
        }
        if (mOnCMapLongClickListener != null) {
            newMapView.setOnCMapLongClickListener(mOnCMapLongClickListener);
        }
        if (mOnMapStatusChangeListener != null) {
            newMapView.setOnMapStatusChangeListener(mOnMapStatusChangeListener);
        }
    }

    /**
     * The order is: touch, scale and style flags, product name and logo, then zoom level, compass,
     * zoom limits and rotation. After those come region and center moves, and the bar and panel
     * visibility last. setZoomLevel runs before setMaxAndMinZoomLevel.
     */
    private void bindPropertiesWhenMapInit(IMapViewV2 newMapView) {
        if (newMapView == null) {
            return;
        }
        if (mMapTouchable != null) {
            newMapView.setMapTouchable(mMapTouchable);
        }
        if (mEnableMapScaleControl != null) {
            newMapView.enableMapScaleControl(mEnableMapScaleControl);
        }
        if (mEnableMapCustomStyle != null) {
            newMapView.enableMapCustomStyle(mEnableMapCustomStyle);
        }
        if (mProductName != null) {
            newMapView.setProductName(mProductName);
        }
        if (mScaleControlPoint != null) {
            newMapView.setupScaleControlPoint(mScaleControlPoint);
        }
        if (mCMapLogoPosition != null) {
            newMapView.setLogoPosition(mCMapLogoPosition);
        }


        if (mZoomLevel != null) {
            newMapView.setZoomLevel(mZoomLevel);
        }
        if (mCompassEnable != null) {
            newMapView.setCompassEnable(mCompassEnable);
        }
        if (mMaxAndMinZoomLevelModel != null) {
            // The limits are passed as (max, min), read from one model, so both are set together.
            newMapView.setMaxAndMinZoomLevel(mMaxAndMinZoomLevelModel.maxZoomLevel, mMaxAndMinZoomLevelModel.minZoomLevel);
        }
        if (mEnableRotate != null) {
            newMapView.enableRotate(mEnableRotate);
        }

        // Region moves are replayed before the center and span requests below them.
        if (bounds_animateToRegion != null) {
            newMapView.animateToRegion(bounds_animateToRegion);
        }
        if (animateToRegionWithPaddingModel != null) {
            newMapView.animateToRegionWithPadding(animateToRegionWithPaddingModel.bounds, animateToRegionWithPaddingModel.paddingMap);
        }
        if (mMapCenter != null) {
            newMapView.setMapCenter(mMapCenter);
        }
        if (mMapCenterWithZoomLevelModel != null) {
            newMapView.setMapCenterWithZoomLevel(mMapCenterWithZoomLevelModel.centerLatLng, mMapCenterWithZoomLevelModel.zoomLevel, mMapCenterWithZoomLevelModel.animated);
        }
        if (mZoomToSpanWithPaddingModel != null) {
            newMapView.zoomToSpanWithPadding(mZoomToSpanWithPaddingModel.swLatLng, mZoomToSpanWithPaddingModel.neLatLng, mZoomToSpanWithPaddingModel.paddingMap, mZoomToSpanWithPaddingModel.animate);
        }

        if (mNavBarVisibility != null) {
            newMapView.setNavBarVisibility(mNavBarVisibility);
        }
        if (mToolBarVisibility != null) {
            newMapView.setToolBarVisibility(mToolBarVisibility);
        }
        if (mPanelHeadVisibility != null) {
            newMapView.setPanelHeadVisibility(mPanelHeadVisibility);
        }
    }

    /**
     * Holds the arguments of zoomToSpanWithPadding: the south-west and north-east corners, padding
     * keyed by string, and whether to animate. The padding map is stored as passed, not copied.
     */
    public static class ZoomToSpanWithPaddingModel {
        public CtripMapLatLng swLatLng;
        public CtripMapLatLng neLatLng;
        public Map<String, Integer> paddingMap;
        public boolean animate;

        public ZoomToSpanWithPaddingModel(CtripMapLatLng swLatLng, CtripMapLatLng neLatLng, Map<String, Integer> padding, boolean animate) {
            this.swLatLng = swLatLng;
            this.neLatLng = neLatLng;
            this.paddingMap = padding;
            this.animate = animate;
        }
    }

    /**
     * Holds the arguments of setMapCenterWithZoomLevel, which are replayed exactly as recorded.
     */
    public static class MapCenterWithZoomLevelModel {
        public CtripMapLatLng centerLatLng;
        public double zoomLevel;
        public boolean animated;

        public MapCenterWithZoomLevelModel(CtripMapLatLng centerLatLng, double zoomLevel, boolean animated) {
            this.centerLatLng = centerLatLng;
            this.zoomLevel = zoomLevel;
            this.animated = animated;
        }
    }

    /**
     * The pair of limits handed to setMaxAndMinZoomLevel with max first.
     */
    public static class MaxAndMinZoomLevelModel {
        public float maxZoomLevel, minZoomLevel;

        public MaxAndMinZoomLevelModel(float maxZoomLevel, float minZoomLevel) {
            this.maxZoomLevel = maxZoomLevel;
            this.minZoomLevel = minZoomLevel;
        }
    }

    /**
     * Holds the arguments of animateToRegionWithPadding. The bounds list and padding map are
     * stored as passed, not copied.
     */
    public static class AnimateToRegionWithPaddingModel {
        public List<CtripMapLatLng> bounds;
        public Map<String, Integer> paddingMap;

        public AnimateToRegionWithPaddingModel(List<CtripMapLatLng> bounds, Map<String, Integer> padding) {
            this.bounds = bounds;
            this.paddingMap = padding;
        }
    }
}
