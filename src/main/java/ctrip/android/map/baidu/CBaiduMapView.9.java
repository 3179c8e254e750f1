/*
 * Wraps a Baidu map, either a MapView or a TextureMapView depending on useTextureMapView, inside a
 * FrameLayout together with a sliding-up panel that holds a head view, a content view, a toolbar
 * and a nav bar. Setters mostly store listeners and options in fields, while map-facing calls go
 * through mBaiduMap or whichever map view is active, usually after a null check. Panel sizes
 * depend on one another: setPanelHeight adds the head and toolbar allowances, setAnchoredHeight
 * and setExpandedHeight each check the other's stored value, and visibility changes reapply
 * mLastPanelHeight. A scale control position given before the map loads is held until later, and
 * routes are tracked by identifier in mRouterMap.
 */
package ctrip.android.map.baidu;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapNavBarView;
import ctrip.android.map.CtripMapToolBarView;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.IToolbarBtnController;
import ctrip.android.map.OnCMakerClickAndCancelSingleMarkClickListener;
import ctrip.android.map.OnCMapLongClickListener;
import ctrip.android.map.OnMapActionListener;
import ctrip.android.map.OnMapStatusChangeListener;
import ctrip.android.map.baidu.clusterutil.clustering.OnClusterMarkerAddedListener;
import ctrip.android.map.model.CMapLogoPosition;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.CTMapSlidingPanelConfig;
import ctrip.foundation.util.StringUtil;
import java.util.concurrent.ConcurrentHashMap;

/**
 * description : 百度地图SDK接入类
 */
public class CBaiduMapView extends FrameLayout
        implements IMapView<CBaiduRouter>, IMapViewV2<CBaiduRouter>, BaiduMap.OnMapLoadedCallback,
        SlidingUpPanelLayout.PanelSlideListener, BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMarkerDragListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapClickListener,
        BaiduMap.OnMapLongClickListener, BaiduMap.OnMapRenderValidDataListener, OnClusterMarkerAddedListener {

    /**
     * Passed to every PatchProxy.proxy call; when the returned result reports isSupported, the
     * calling method returns at once and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Listener slots hold one listener each; a later setter call replaces the earlier listener,
     * and passing null clears it.
     */
    private OnCMakerClickAndCancelSingleMarkClickListener mOnCMakerClickAndCancelSingleMarkClickListener;
    @Deprecated
    private OnCustomMakerClickListener    onCustomMakerClickListener;
    private OnCMapLongClickListener       mOnCMapLongClickListener;

    @Deprecated
    public interface OnCustomMakerClickListener {
        void customMakerClick(Marker marker);
    }

    /**
     * 44dp converted to pixels once at class load; added to the panel height only while the head
     * view is visible.
     */
    private static final int DEFAULT_HEAD_VIEW_HEIGHT = ResoucesUtils.getPixelFromDip(44.0F);

    /**
     * 248dp in pixels; always added to the sliding panel height and to the panel container height,
     * whether or not the toolbar is shown.
     */
    private static final int DEFAULT_TOOLBAR_MAX_HEIGHT = ResoucesUtils.getPixelFromDip(248.0F);

    /**
     * Only one of the two map views is addressed by a given call, chosen by useTextureMapView, so
     * both must be handled wherever a view-level setting is applied.
     */
    private MapView mBaiduMapView;
    private TextureMapView mTextureMapView;
    private BaiduMap mBaiduMap;
    private OnMapActionListener onMapActionListener;

    private SlidingUpPanelLayout mSlidingPanelView;
    private RelativeLayout mPanelContainer;
    private View mMapCardHeadView;
    private FrameLayout mMapCardContentView;
    private TextView mMapCardHeadText;
    private CtripMapToolBarView mMapToolBarView;
    private CtripMapNavBarView mMapNavBarView;
    /**
     * Lets setMapLoadedCallbackListener fire a callback immediately for a listener registered
     * after loading.
     */
    private boolean mMapLoaded;
    private BaiduMap.OnMapLoadedCallback mMapLoadedCallback;
    private BaiduMap.OnMapClickListener mMapClickListener;
    private BaiduMap.OnMapLongClickListener mMapLongClickListener;
    /**
     * Last positive value given to setPanelHeight; it stays 0 until then, and because
     * setPanelHeight ignores 0, a reapply before the first real call does nothing.
     */
    private int mLastPanelHeight;
    private IToolbarBtnController mToolbarBtnController;
    private boolean useTextureMapView;
    private boolean isFirstAddMarker;
    private boolean addAnnotationWithAnimation;
    /**
     * For mAnchoredHeight and mExpandedHeight, 0 means "not set yet", and the cross-checks in
     * setAnchoredHeight and setExpandedHeight skip the comparison in that case.
     */
    private float mAnchoredHeight;
    private float mAnchorPoint;
    private float mCollapsedHeight;
    private float mExpandedHeight;
    private boolean mMapTouchable;
    private String mProductName;
    /**
     * Keyed by route identifier; removeRouterByIdentify destroys the router before dropping its
     * entry.
     */
    private ConcurrentHashMap<String, CBaiduRouter> mRouterMap;
    /**
     * Scale control position waiting for the map to load; set only while hasMapLoaded() is false.
     */
    private Point scaleConfigPoint;
    private boolean enableScaleControl;

    /**
     * 当前选中的 marker
     */
    private CBaiduMarker mCurSelectedIconMarker;

    public void setMapLoadedCallbackListener(BaiduMap.OnMapLoadedCallback loadedCallback) {
        if (PatchProxy.proxy(new Object[]{loadedCallback}, this, changeQuickRedirect, false, 11511, new Class[]{BaiduMap.OnMapLoadedCallback.class}).isSupported) {
            return;
        }
        // Stored before the check below, so the field already holds the new callback if it is
        // invoked right away.
        this.mMapLoadedCallback = loadedCallback;

        // If the map has already loaded, the callback runs immediately so that a late registration
        // still gets notified; otherwise it is only stored.
        if (mMapLoaded && mMapLoadedCallback != null) {
            mMapLoadedCallback.onMapLoaded();
        }
    }

    /**
     * 设置 CtripMapNavBar 、CtripMapToolBar 按钮监听
     *
     * @param toolbarBtnController
     */
    public void setToolbarBtnController(IToolbarBtnController toolbarBtnController) {
        this.mToolbarBtnController = toolbarBtnController;
    }

    public void setAddAnnotationWithAnimation(boolean addAnnotationWithAnimation) {
        this.addAnnotationWithAnimation = addAnnotationWithAnimation;
    }

    @Override
    public void setProductName(String productName) {
        this.mProductName = productName;
    }

    public void setFirstAddMarker(boolean isFirstAddMarker) {
        this.isFirstAddMarker = isFirstAddMarker;
    }

    public void setCollapsedHeight(int collapsedHeight) {

        // Stored as given with no unit conversion and no check against the anchored or expanded
        // heights.
        mCollapsedHeight = collapsedHeight;
    }

    @Override
    public void setExpandedHeight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11508, new Class[0]).isSupported) {
            return;
        }
        float expandedHeight;
        // The config is used when present, otherwise the default content height; for example, a
        // null config and a default of 800 make expandedHeight 800.
        if (CTMapSlidingPanelConfig.getBaiduMapHeightConfig() != null) {
            expandedHeight = CTMapSlidingPanelConfig.
                    getBaiduMapHeightConfig().getExpandedHeight();
        } else {
            expandedHeight = getDefaultPanelContentHeight();
        }
        // The value is accepted only if it is at least the initial content height and, once an
        // anchored height is set, at least that height; otherwise the method returns and leaves
        // mExpandedHeight and the layout unchanged.
        if (expandedHeight >= getInitialPanelContentHeight()
                && (mAnchoredHeight == 0 || expandedHeight >= mAnchoredHeight)) {
            mExpandedHeight = expandedHeight;
        } else {
            return;
        }
        ViewGroup.LayoutParams params = mPanelContainer.getLayoutParams();
        // Container height is the toolbar allowance plus the expanded height, truncated to int;
        // for example, 496 + 600.0 gives 1096.
        int expandedHeight2 = (int) (DEFAULT_TOOLBAR_MAX_HEIGHT + expandedHeight);
        params.height = expandedHeight2;
        mPanelContainer.setLayoutParams(params);
        // The layout params are reassigned and a layout is requested so that the new container
        // height takes effect.
        mPanelContainer.requestLayout();
    }

    public void setAnchoredHeight(float anchoredHeight) {
        // Rejected when the anchored height, converted from dip, is below the initial content
        // height, or when an expanded height is set and is smaller than the anchored height; in
        // either case nothing is stored.
        if (PatchProxy.proxy(new Object[]{new Float(anchoredHeight)}, this, changeQuickRedirect, false, 11507, new Class[]{Float.TYPE}).isSupported || (ResoucesUtils.getPixelFromDip(anchoredHeight) < getInitialPanelContentHeight())
                || (mExpandedHeight != 0 && mExpandedHeight < anchoredHeight)) {
            return;
        }
        mAnchoredHeight = anchoredHeight;

        float expandPanelHeight;
        // The denominator is the draggable span above the initial content: the default content
        // height when no expanded height is set, otherwise mExpandedHeight converted from dip,
        // minus the initial height in both cases.
        if (mExpandedHeight == 0) {
            expandPanelHeight = getDefaultPanelContentHeight()
                    - getInitialPanelContentHeight();
        } else {
            expandPanelHeight = ResoucesUtils.getPixelFromDip(mExpandedHeight)
                    - getInitialPanelContentHeight();
        }
        // The anchor is the anchored height's fraction of that span; with an initial height of
        // 200px, a span of 600px and 250dp at density 2 (500px), it is (500-200)/600 = 0.5. A zero
        // span yields Infinity or NaN, which setPanelAnchorPoint then rejects.
        float anchorPoint = (ResoucesUtils.getPixelFromDip(anchoredHeight)
                - getInitialPanelContentHeight())
                / expandPanelHeight;
        mAnchorPoint = anchorPoint;
        setPanelAnchorPoint(mAnchorPoint);
    }

    @Override
    public void setPanelAnchorPoint(float anchorPoint) {
        if (PatchProxy.proxy(new Object[]{new Float(anchorPoint)}, this, changeQuickRedirect, false, 11509, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        // Values outside 0 to 1, NaN included since its comparisons are false, are ignored
        // silently and leave the panel's previous anchor in place.
        if (mSlidingPanelView != null && anchorPoint >= 0 && anchorPoint <= 1) {
            mSlidingPanelView.setAnchorPoint(anchorPoint);
        }
    }

    @Override
    public void setPanelState(SlidingUpPanelLayout.PanelState state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 11510, new Class[]{SlidingUpPanelLayout.PanelState.class}).isSupported) {
            return;
        }
        // A null state is ignored, so the panel keeps its current state.
        if (mSlidingPanelView != null && state != null) {
            mSlidingPanelView.setPanelState(state);
        }
    }

    /*
     * 
     *  allow longClick event of map
     */
    @Deprecated
    public void setMapLongClickListener(BaiduMap.OnMapLongClickListener longClickListener) {

        mMapLongClickListener = longClickListener;
    }

    public void setOnMapClickListener(BaiduMap.OnMapClickListener clickListener) {
        mMapClickListener = clickListener;
    }

    public void setOnMapActionListener(OnMapActionListener listener) {
        this.onMapActionListener = listener;
    }

    //兼容老接口
    @Deprecated
    public void setOnCustomMakerListener(OnCustomMakerClickListener onCustomMakerClickListener) {
        this.onCustomMakerClickListener = onCustomMakerClickListener;
    }

    @Override
    @Deprecated
    public void setOnCMakerClickAndCancelSingleMarkClickListener(OnCMakerClickAndCancelSingleMarkClickListener
                                                                         clickAndCancelSingleMarkClickListener) {
        mOnCMakerClickAndCancelSingleMarkClickListener = clickAndCancelSingleMarkClickListener;
    }

    @Override
    public void setOnCMapLongClickListener(OnCMapLongClickListener onCMapLongClickListener) {
        mOnCMapLongClickListener = onCMapLongClickListener;
    }

    /**
     * 移除线
     *
     * @param identify
     */
    @Override
    public void removeRouterByIdentify(String identify) {
        if (PatchProxy.proxy(new Object[]{identify}, this, changeQuickRedirect, false, 11571, new Class[]{String.class}).isSupported) {
            return;
        }
        // Null or empty identifiers are ignored; an unknown identifier skips destroy, and the
        // remove call is then a no-op.
        if (!StringUtil.emptyOrNull(identify)) {
            CBaiduRouter lineToRemove = mRouterMap.get(identify);
            if (lineToRemove != null) {
                lineToRemove.destory();
            }
            mRouterMap.remove(identify);
        }
    }

    /**
     * 被移除的 Maker 是当前选中的 Maker 时，清空当前选中
     *
     * @param removeMarker
     */
    void removeSelectedMarker(CBaiduMarker removeMarker) {
        // Compared by reference; removing any other marker leaves the current selection unchanged.
        if (removeMarker == mCurSelectedIconMarker) {
            mCurSelectedIconMarker = null;
        }
    }

    public void setChangeCenterWithDoubleTouchPointEnabled(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11487, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // Two guards run in turn: map validity first, then a null check on the map and its UI
        // settings.
        if (!isBaiduMapValid()) {
            return;
        }

        if (mBaiduMap == null || mBaiduMap.getUiSettings() == null) {
            return;
        }
        // The flag is inverted: enable=true turns off enlarge-center-with-double-click, and
        // enable=false turns it on.
        mBaiduMap.getUiSettings().setEnlargeCenterWithDoubleClickEnable(!enable);
    }

    @Override
    public void setCompassEnable(boolean enabled) {

        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11485, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // mBaiduMap is passed without a null check here, so setMapCompass receives whatever the
        // field holds.
        setMapCompass(mBaiduMap, enabled);
    }

    @Deprecated
    public void setEnlargeCenterWithDoubleClickEnable(boolean enable) {
        if (mBaiduMap != null && mBaiduMap.getUiSettings() != null) {
            // Despite the method name, this toggles zoom gestures on the map's UI settings.
            mBaiduMap.getUiSettings().setZoomGesturesEnabled(enable);
        }
    }

    @Override
    public void setMapTouchable(boolean touchable) {

        // Only stored here; this method does not change the map's touch handling itself.
        this.mMapTouchable = touchable;

    }

    @Override
    public void setScrollEnabled(boolean isEnable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isEnable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11486, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }

        if (mBaiduMap != null && mBaiduMap.getUiSettings() != null) {
            mBaiduMap.getUiSettings().setScrollGesturesEnabled(isEnable);
        }

    }

    @Override
    public void setMaxAndMinZoomLevel(float maxZoom, float minZoom) {
        if (PatchProxy.proxy(new Object[]{new Float(maxZoom), new Float(minZoom)}, this, changeQuickRedirect, false, 11484, new Class[]{Float.TYPE, Float.TYPE}).isSupported) {
            return;
        }

        if (mBaiduMap != null) {
            // The values are forwarded unvalidated, in max-then-min order; a null map makes the
            // call a no-op.
            mBaiduMap.setMaxAndMinZoomLevel(maxZoom, minZoom);
        }
    }

    @Override
    public void setupScaleControlPoint(Point point) {
        if (PatchProxy.proxy(new Object[]{point}, this, changeQuickRedirect, false, 11522, new Class[]{Point.class}).isSupported) {
            return;
        }
        // If the map has loaded and the scale control is enabled, the point is applied to the
        // active view and any pending point is cleared. If the map has loaded but the control is
        // disabled, the point is dropped. If the map has not loaded, the point replaces any
        // pending point, null included.
        if (hasMapLoaded()) {
            if (enableScaleControl) {
                if (useTextureMapView) {
                    if (mTextureMapView != null && point != null) {
                        mTextureMapView.setScaleControlPosition(point);
                    }
                } else {
                    if (mBaiduMapView != null && point != null) {
                        mBaiduMapView.setScaleControlPosition(point);
                    }
                }
                scaleConfigPoint = null;
            }
        } else {
            scaleConfigPoint = point;
        }
    }

    @Override
    public void setToolBarVisibility(boolean isVisible) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11515, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapToolBarView != null) {
            // GONE removes the toolbar from layout; the panel height is then reapplied from
            // mLastPanelHeight.
            mMapToolBarView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            setPanelHeight(mLastPanelHeight);
        }
    }

    @Override
    public void setNavBarVisibility(boolean isVisible) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11514, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapNavBarView != null) {
            mMapNavBarView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setPanelHeadVisibility(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11517, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapCardHeadView != null) {
            // The head allowance depends on this visibility, so the panel height is recomputed
            // right after it changes.
            mMapCardHeadView.setVisibility(visible ? View.VISIBLE : View.GONE);

            setPanelHeight(mLastPanelHeight);
        }
    }

    @Override
    public void setPanelHeadText(String headText) {
        if (PatchProxy.proxy(new Object[]{headText}, this, changeQuickRedirect, false, 11516, new Class[]{String.class}).isSupported) {
            return;
        }
        // A null text is ignored, while an empty string is set and clears the label.
        if (headText != null && mMapCardHeadText != null) {
            mMapCardHeadText.setText(headText);
        }
    }

    @Override
    public void setPanelHeight(int panelHeight) {

        if (PatchProxy.proxy(new Object[]{panelHeight}, this, changeQuickRedirect, false, 11503, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }

        // Non-positive heights are ignored and do not overwrite mLastPanelHeight.
        if (mSlidingPanelView == null || panelHeight <= 0) {
            return;
        }

        mLastPanelHeight = panelHeight;

        // Example at density 2 with panelHeight 300: the head visible gives 88 + 300 + 496 = 884;
        // the head hidden gives 796.
        int headHeight = (mMapCardHeadView != null && mMapCardHeadView.getVisibility() == View.VISIBLE) ? DEFAULT_HEAD_VIEW_HEIGHT : 0;

        mSlidingPanelView.setPanelHeight(headHeight + panelHeight + DEFAULT_TOOLBAR_MAX_HEIGHT);

    }

    @Override
    public void setPanelContentView(@NonNull View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 11495, new Class[]{View.class}).isSupported) {
            return;
        }
        if (mMapCardContentView == null) {
            return;
        }

        // Any earlier content is removed first, so the panel shows exactly one content view, sized
        // to fill the container.
        mMapCardContentView.removeAllViews();
        mMapCardContentView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setPanelScrollableView(@NonNull View cardView) {
        if (PatchProxy.proxy(new Object[]{cardView}, this, changeQuickRedirect, false, 11500, new Class[]{View.class}).isSupported) {
            return;
        }

        if (mSlidingPanelView != null) {
            // Hands the view to the sliding panel so that the panel can account for this view's
            // own scrolling while dragging.
            mSlidingPanelView.setScrollableView(cardView);
        }
    }

    @Override
    public void setMapCenterWithZoomLevel(CtripMapLatLng center,
                                          final double targetZoom, boolean isAnimate) {
        if (PatchProxy.proxy(new Object[]{center, new Double(targetZoom), new Byte(isAnimate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11585, new Class[]{CtripMapLatLng.class, Double.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // The conversion runs before any map check, so center must be non-null.
        LatLng latLng = center.convertBD02LatLng();
        if (mBaiduMap != null && latLng != null && mBaiduMap.getMapStatus() != null) {
            float minZoom = mBaiduMap.getMinZoomLevel();
            float maxZoom = mBaiduMap.getMaxZoomLevel();
            double realTargetZoom = targetZoom;
            // 超出缩放范围时保持当前缩放级别
            if (targetZoom < minZoom || targetZoom > maxZoom) {
                realTargetZoom = mBaiduMap.getMapStatus().zoom;
            }
            // Built from the current status so that only zoom and target change and the other
            // status fields carry over.
            MapStatus mapStatus = new MapStatus.Builder(mBaiduMap.getMapStatus())
                    .zoom((float) realTargetZoom).target(latLng).build();
            // Animated moves use animateMapStatus; otherwise setMapStatus jumps straight to the
            // new status.
            if (isAnimate) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            } else {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            }
        }
    }

    @Override
    public void setMapCenter(CtripMapLatLng center) {
        if (PatchProxy.proxy(new Object[]{center}, this, changeQuickRedirect, false, 11584, new Class[]{CtripMapLatLng.class}).isSupported) {
            return;
        }

        // Always animated; use setMapCenterWithZoomLevel to control animation or zoom.
        moveToPosition(center, true);
    }

    @Override
    public void setLogoPosition(CMapLogoPosition cMapLogoPosition) {
        if (PatchProxy.proxy(new Object[]{cMapLogoPosition}, this, changeQuickRedirect, false, 11598, new Class[]{CMapLogoPosition.class}).isSupported) {
            return;
        }

        if (cMapLogoPosition == null) {
            return;
        }

        LogoPosition position = null;
        // Matching is exact and case-sensitive; the six strings are distinct, so at most one
        // branch sets position, and an unknown string leaves it null and changes nothing.
        if ("leftBottom".equals(cMapLogoPosition.getPosition())) {
            position = LogoPosition.logoPostionleftBottom;
        }

        if ("leftTop".equals(cMapLogoPosition.getPosition())) {
            position = LogoPosition.logoPostionleftTop;
        }

        if ("centerBottom".equals(cMapLogoPosition.getPosition())) {
            position = LogoPosition.logoPostionCenterBottom;
        }

        if ("centerTop".equals(cMapLogoPosition.getPosition())) {
            position = LogoPosition.logoPostionCenterTop;
        }

        if ("rightBottom".equals(cMapLogoPosition.getPosition())) {
            position = LogoPosition.logoPostionRightBottom;
        }

        if ("rightTop".equals(cMapLogoPosition.getPosition())) {
            position = LogoPosition.logoPostionRightTop;
        }

        if (position != null) {
            // Applied only to the view selected by useTextureMapView, guarded against null.
            if (useTextureMapView) {
                if (mTextureMapView != null) {
                    mTextureMapView.setLogoPosition(position);
                }
            } else {
                if (mBaiduMapView != null) {
                    mBaiduMapView.setLogoPosition(position);
                }
            }
        }
    }
}
