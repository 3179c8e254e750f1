/*
 * A FrameLayout map component that drives its map by sending JavaScript strings through executeJS,
 * and hosts a sliding-up panel with a nav bar, a toolbar, a card head and a content area. Map
 * commands such as centering and zooming are wrapped in CGoogleMapLoadedTask objects and handed to
 * registerRenderCompleteTask or registerLoadedTask, not run directly, so they can wait for the
 * map. Panel setters change view visibility and recompute the panel's total height from the head,
 * the toolbar allowance and the last content height. Listener setters only store callbacks in
 * fields. updateMarker records markers in a lock-guarded set and keeps track of which single icon
 * marker is selected.
 */
package ctrip.android.map.google;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.baidu.mapapi.map.BaiduMap;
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
import ctrip.android.map.OnMapStatusChangeEventListener;
import ctrip.android.map.OnMapStatusChangeListener;
import ctrip.android.map.google.model.CGoogleMapStatus;
import ctrip.android.map.model.CMapLogoPosition;
import ctrip.android.map.model.CMapStatus;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;

import java.io.Serializable;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图组件框架
 */
public class CGoogleMapView extends FrameLayout
        implements BaiduMap.OnMapLoadedCallback,
        SlidingUpPanelLayout.PanelSlideListener,
        IMapView<CGoogleRouter>,
        IMapViewV2<CGoogleRouter> {

    /**
     * Passed to every PatchProxy.proxy call in this class; each anonymous task declares its own
     * field of the same name. When the proxy reports a call as supported, the method returns at
     * once and its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Head height in pixels, converted from 44dp. It is added to the panel height only while the
     * card head view is VISIBLE.
     */
    private static final int DEFAULT_HEAD_VIEW_HEIGHT = ResoucesUtils.getPixelFromDip(44);
    /**
     * Toolbar allowance in pixels, converted from 248dp. setPanelHeight always adds it to the
     * total, whatever the toolbar's visibility.
     */
    private static final int DEFAULT_TOOLBAR_MAX_HEIGHT = ResoucesUtils.getPixelFromDip(248);

    private CtripMapNavBarView mMapNavBarView;
    private CtripMapToolBarView mMapToolBarView;
    private View mMapCardHeadView;
    private TextView mMapCardHeadText;
    private FrameLayout mMapCardContentView;
    private View mPanelContentView;
    private SlidingUpPanelLayout mSlidingPanelView;

    private OnGMapLoadedCallback mOnGMapLoadedCallback;
    private OnCMakerClickAndCancelSingleMarkClickListener mOnCMakerClickAndCancelSingleMarkClickListener;
    private OnCMapLongClickListener mOnCMapLongClickListener;
    private OnGMapClickListener mOnMapClickListener;
    private IToolbarBtnController mToolbarBtnController;

    private OnPanelDragViewClick mOnPanelDragViewClick;
    /**
     * Volatile because updateMarker reads and writes it outside the marker-set lock. Holds the
     * single selected icon marker, or null when none is selected.
     */
    private volatile CGoogleMarker mCurSelectedIconMarker;
    private String mProductName;

    //the set of all added markers
    private final Set<CGoogleMarker> mMapMarkerSet;

    //cant reset this object,just keep it unique
    public Object mMapMarkerSetLock;

    /**
     * Stored only when setPanelHeight receives a positive value. It is reapplied when the head or
     * toolbar visibility changes, so the total is recomputed with the new head height.
     */
    private int mLastPanelHeight;      //上次设置的panel总高度
    /**
     * Checked together with mMapLoadedFailed in setGMapLoadCallback, so a callback registered
     * after the outcome is still notified.
     */
    private boolean mMapLoaded;      //地图是否加载完成
    private boolean mMapLoadedFailed;//地图是否加载失败
    private boolean isFirstAddMarker;

    /**
     * The requested zoom limits wait here until the loaded task applies them; -1 means nothing is
     * pending.
     */
    private float mUnsetMaxZoomLevel;  //用于存储未执行的缩放等级
    private float mUnsetminZoomLevel;  //用于存储未执行的缩放等级

    private boolean mMapTouchable;

    public void setFirstAddMarker(boolean isAdd){
        this.isFirstAddMarker = isAdd;
    }

    /**
     * 设置地图回调
     *
     * @param callback
     */
    public void setGMapLoadCallback(OnGMapLoadedCallback callback) {
        // If the proxy reports the call as supported, the method returns before any of its own
        // logic runs.
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 11933, new Class[]{OnGMapLoadedCallback.class}).isSupported) {
            return;
        }
        // A null callback is ignored, so any earlier callback stays registered.
        if (callback == null) return;
        mOnGMapLoadedCallback = callback;

        // If the load outcome is already known, the new callback is told at once instead of
        // waiting for an event that has already happened. When both flags are true, the loaded
        // result wins over the failed one.
        if (mMapLoaded) {
            callbackMapLoaded();
        } else if (mMapLoadedFailed) {
            callbackMapFailed();
        }
    }

    /**
     * Receives the panel's drag view when it is clicked; it is stored by setOnPanelDragViewClick.
     */
    public interface OnPanelDragViewClick {
        void onPanelDragViewClick(View panelDragView);
    }

    private OnGPageLoadListener mGPageLoadListener;

    /**
     * 设置页面加载回调事件
     *
     * @param gPageLoadListener
     */
    public void setGPageLoadListener(OnGPageLoadListener gPageLoadListener) {
        mGPageLoadListener = gPageLoadListener;
    }

    @Override
    public void setLogoPosition(CMapLogoPosition position) {
    }

    /**
     * 设置地图中心点
     *
     * @param centerLatLng
     */
    @Override
    public void setMapCenter(CtripMapLatLng centerLatLng) {
        if (PatchProxy.proxy(new Object[]{centerLatLng}, this, changeQuickRedirect, false, 11982, new Class[]{CtripMapLatLng.class}).isSupported) {
            return;
        }
        // Deferred until rendering completes. The null check sits inside the task, so a null
        // center still registers a task that then does nothing.
        registerRenderCompleteTask(new CGoogleMapLoadedTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12080, new Class[0]).isSupported) {
                    return;
                }
                if (centerLatLng != null) {
                    // The coordinate is converted before latitude and longitude are read, so the
                    // script receives the converted values.
                    centerLatLng.convertWGS84LatLng();
                    // Produces a script such as setMapCenter(31.2,121.5); with latitude first,
                    // then longitude.
                    executeJS("setMapCenter(" + centerLatLng.getLatitude() + "," + centerLatLng.getLongitude() + ");");

                }
            }
        });
    }

    @Override
    public void setMapTouchable(boolean enable) {
        this.mMapTouchable = enable;
    }

    /**
     * 设置地图中心点
     *
     * @param centerLatLng
     */
    @Override
    public void setMapCenterWithZoomLevel(final CtripMapLatLng centerLatLng, final double zoomLevel, final boolean animated) {
        if (PatchProxy.proxy(new Object[]{centerLatLng, new Double(zoomLevel), new Byte(animated ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11983, new Class[]{CtripMapLatLng.class, Double.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // The final parameters are captured by the task and forwarded unchanged to
        // setMapCenterWithZoomLevelInternal once rendering completes.
        registerRenderCompleteTask(new CGoogleMapLoadedTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12081, new Class[0]).isSupported) {
                    return;
                }
                CGoogleMapView.this.setMapCenterWithZoomLevelInternal(centerLatLng, zoomLevel, animated);
            }
        });
    }

    /**
     * 设置地图最大、最小缩放等级，地图加载完成后生效
     *
     * @param maxZoomLevel 最大缩放等级
     * @param minZoomLevel 最小缩放等级
     */
    @Override
    public void setMaxAndMinZoomLevel(float maxZoomLevel, float minZoomLevel) {
        if (PatchProxy.proxy(new Object[]{new Float(maxZoomLevel), new Float(minZoomLevel)}, this, changeQuickRedirect, false, 11968, new Class[]{Float.TYPE, Float.TYPE}).isSupported) {
            return;
        }
        // The limits are kept in fields, not captured by the task. The task therefore reads
        // whatever values are stored at the moment it runs.
        mUnsetMaxZoomLevel = maxZoomLevel;
        mUnsetminZoomLevel = minZoomLevel;
        registerLoadedTask(new CGoogleMapLoadedTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12075, new Class[0]).isSupported) {
                    return;
                }
                CGoogleMapView view = CGoogleMapView.this;
                view.setMaxAndMinZoomLevelInternal(view.mUnsetMaxZoomLevel, CGoogleMapView.this.mUnsetminZoomLevel);
                // Reset after applying so the fields show that no limits are pending.
                CGoogleMapView.this.mUnsetMaxZoomLevel = -1f;
                CGoogleMapView.this.mUnsetminZoomLevel = -1f;
            }
        });
    }

    /**
     * 设置地图状态改变监听器，会覆盖掉设置地图视角改变监听器的修改
     *
     * @param listener 监听器
     */
    @Override
    public void setOnMapStatusChangeListener(final OnMapStatusChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 12038, new Class[]{OnMapStatusChangeListener.class}).isSupported) {
            return;
        }
        // The four adapters below all forward to this one captured listener. A null listener still
        // installs the adapters, but they forward nothing.
        OnMapStatusChangeListener mapStatusChangeListener = listener;
        // Zoom changes are passed on as onZoomChange with the same float value.
        setZoomChangeListener(new OnGMapZoomChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void gMapZoomChange(float zoom) {
                if (PatchProxy.proxy(new Object[]{new Float(zoom)}, this, changeQuickRedirect, false, 12102, new Class[]{Float.TYPE}).isSupported) {
                    return;
                }
                if (mapStatusChangeListener != null) {
                    mapStatusChangeListener.onZoomChange(zoom);
                }
            }
        });

        // Center changes are passed on as onMapCenterChange with the reported coordinate.
        setCenterChangeListener(new OnGMapCenterChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGMapCenterChange(CtripMapLatLng centerlatLng) {
                if (PatchProxy.proxy(new Object[]{centerlatLng}, this, changeQuickRedirect, false, 12103, new Class[]{CtripMapLatLng.class}).isSupported) {
                    return;
                }
                if (mapStatusChangeListener != null) {
                    mapStatusChangeListener.onMapCenterChange(centerlatLng);
                }
            }
        });

        // Bounds changes count as the start of a status change. They reach the listener only if it
        // implements OnMapStatusChangeEventListener and the conversion gives a non-null
        // CMapStatus.
        setOnBoundsChangeListener(new OnGMapBoundsChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onBoundsChange(CGoogleMapStatus mapStatus) {
                if (PatchProxy.proxy(new Object[]{mapStatus}, this, changeQuickRedirect, false, 12104, new Class[]{CGoogleMapStatus.class}).isSupported) {
                    return;
                }
                if (mapStatusChangeListener instanceof OnMapStatusChangeEventListener) {
                    CMapStatus map_Status = mapStatus.convertCMapStatus();
                    if (map_Status != null) {
                        ((OnMapStatusChangeEventListener) mapStatusChangeListener).onMapStatusChangeStart(map_Status);
                    }
                }
            }
        });
        // Status-change completion is forwarded as onMapStatusChangeFinish, under the same subtype
        // and non-null conversion conditions as the start event.
        setOnGMapStatusChangeFinishListener(new OnGMapStatusChangeFinishListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGMapStatusChangeFinish(CGoogleMapStatus mapStatus) {
                if (PatchProxy.proxy(new Object[]{mapStatus}, this, changeQuickRedirect, false, 12105, new Class[]{CGoogleMapStatus.class}).isSupported) {
                    return;
                }
                if (mapStatusChangeListener instanceof OnMapStatusChangeEventListener) {
                    CMapStatus map_Status = mapStatus.convertCMapStatus();
                    if (map_Status != null) {
                        ((OnMapStatusChangeEventListener) mapStatusChangeListener).onMapStatusChangeFinish(map_Status);
                    }
                }
            }
        });
    }

    /**
     * 设置滑动连接点的anchorPoint比例，如PanelHeight内容区域的高度=0.5f则表示滑动面板在anchorPoint位置停顿
     *
     * @param anchorPoint 0~1.0f 之间
     */
    @Override
    public void setPanelAnchorPoint(float anchorPoint) {
        if (PatchProxy.proxy(new Object[]{new Float(anchorPoint)}, this, changeQuickRedirect, false, 11922, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        // An anchor outside 0 to 1 is dropped without notice; for example, 1.2 leaves the current
        // anchor unchanged.
        if (mSlidingPanelView != null && anchorPoint >= 0f && anchorPoint <= 1.0f) {
            mSlidingPanelView.setAnchorPoint(anchorPoint);
        }
    }

    /**
     * 设置滑动面板内容
     *
     * @param contentView 内容视图
     */
    @Override
    public void setPanelContentView(@NonNull View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 11914, new Class[]{View.class}).isSupported) {
            return;
        }
        if (mMapCardContentView != null) {
            // Replaces any earlier content. The new view fills the container.
            mMapCardContentView.removeAllViews();
            mMapCardContentView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 设置滑动面板区域内容是否显示
     *
     * @param isVisitable true 显示，false 隐藏
     */
    public void setPanelContentViewVisibility(boolean isVisitable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisitable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11916, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mPanelContentView != null) {
            // GONE removes the content from layout, rather than just hiding it.
            mPanelContentView.setVisibility(isVisitable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置面板上head的文字
     *
     * @param headTxt
     */
    @Override
    public void setPanelHeadText(String headTxt) {
        if (PatchProxy.proxy(new Object[]{headTxt}, this, changeQuickRedirect, false, 11928, new Class[]{String.class}).isSupported) {
            return;
        }
        // A null text is ignored and the previous text stays; an empty string clears the label.
        if (headTxt != null && mMapCardHeadText != null) {
            mMapCardHeadText.setText(headTxt);
        }
    }

    /**
     * 设置滑动面板头部是否显示
     *
     * @param isVisitable true 显示，false 隐藏
     */
    @Override
    public void setPanelHeadVisibility(boolean isVisitable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisitable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11929, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapCardHeadView != null) {
            mMapCardHeadView.setVisibility(isVisitable ? View.VISIBLE : View.GONE);
            // The head height is part of the total panel height, so the last content height is
            // reapplied to recompute the total.
            setPanelHeight(mLastPanelHeight);
        }
    }

    /**
     * 设置底部拖动卡片的整体高度
     *
     * @param height px
     */
    @Override
    public void setPanelHeight(int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, 11917, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // A height of zero or less is ignored, and mLastPanelHeight keeps its old value. The head
        // counts as 0 when it is missing or in any state other than VISIBLE, INVISIBLE included.
        if (mSlidingPanelView != null && height > 0) {
            int headHeight = mMapCardHeadView == null || mMapCardHeadView.getVisibility() != View.VISIBLE ? 0 : DEFAULT_HEAD_VIEW_HEIGHT;
            mLastPanelHeight = height;
            // Total is head plus toolbar allowance plus content. For example, at a density of 2
            // with the head visible and height 300: 88 + 496 + 300 = 884 px.
            mSlidingPanelView.setPanelHeight(headHeight + DEFAULT_TOOLBAR_MAX_HEIGHT + height);
        }
    }

    @Override
    public void setPanelScrollableView(@NonNull View scrollEvenView) {
        if (PatchProxy.proxy(new Object[]{scrollEvenView}, this, changeQuickRedirect, false, 11915, new Class[]{View.class}).isSupported) {
            return;
        }
        if (mSlidingPanelView != null) {
            // The panel uses this view to coordinate its drag gesture with the view's own
            // scrolling.
            mSlidingPanelView.setScrollableView(scrollEvenView);
        }
    }

    /**
     * 设置滑动面板状态
     *
     * @param panelState 扩展，折叠，隐藏等状态
     */
    @Override
    public void setPanelState(SlidingUpPanelLayout.PanelState panelState) {
        if (PatchProxy.proxy(new Object[]{panelState}, this, changeQuickRedirect, false, 11923, new Class[]{SlidingUpPanelLayout.PanelState.class}).isSupported) {
            return;
        }
        // A null state is ignored, so the panel keeps its current state.
        if (mSlidingPanelView != null && panelState != null) {
            mSlidingPanelView.setPanelState(panelState);
        }
    }

    void setPolyLineVisibleById(String id, boolean visible) {
        if (PatchProxy.proxy(new Object[]{id, new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12003, new Class[]{String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Builds a payload such as {"identify":"route1","visible":"true"}. The flag is sent as the
        // string "true" or "false", not as a JSON boolean.
        JSONObject json = new JSONObject();
        try {
            json.put("identify", id);
            json.put("visible", String.valueOf(visible));
        } catch (JSONException e) {
        }

        // Unlike the map setters above, this runs at once and is not registered as a load or
        // render task.
        executeJS("setPolyLineVisibleById(" + json.toString() + ");");
    }

    @Override
    public void setProductName(String productName) {
        mProductName = productName;
    }

    @Override
    public void setScrollEnabled(boolean enable) {
    }

    /**
     * 设置NavigationBar（地图周边菜单）整体是否显示 true 显示，false 隐藏
     *
     * @param isVisitable true 显示，false 隐藏
     */
    @Override
    public void setNavBarVisibility(boolean isVisitable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisitable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11926, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapNavBarView != null) {
            // Hides or shows the whole nav bar; GONE also removes it from layout.
            mMapNavBarView.setVisibility(isVisitable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 是否显示控件上单个选项
     *
     * @param isVisitable true 显示，false 隐藏
     */
    @Override
    public void setToolBarVisibility(boolean isVisitable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisitable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11927, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMapToolBarView != null) {
            mMapToolBarView.setVisibility(isVisitable ? View.VISIBLE : View.GONE);
            // Reapplies the last content height so the panel total is computed again after the
            // toolbar change.
            setPanelHeight(mLastPanelHeight);
        }

    }

    /**
     * 设置通用的要素点击监听器,MapView上的要素点击时触发，当点击空白区域时要素为null
     *
     * @param listener 监听器
     */
    @Override
    @Deprecated
    public void setOnCMakerClickAndCancelSingleMarkClickListener(
            OnCMakerClickAndCancelSingleMarkClickListener listener) {
        // Stored only; it is replaced on each call, and null clears it.
        mOnCMakerClickAndCancelSingleMarkClickListener = listener;

    }

    /**
     * 设置地图长按监听
     *
     * @param listener 长按监听器
     */
    @Override
    public void setOnCMapLongClickListener(OnCMapLongClickListener listener) {
        mOnCMapLongClickListener = listener;
    }

    public void setOnMapClickListener(OnGMapClickListener onMapClickListener) {
        mOnMapClickListener = onMapClickListener;
    }

    public void setOnPanelDragViewClick(OnPanelDragViewClick listener) {
        mOnPanelDragViewClick = listener;
    }

    public void setToolbarBtnController(IToolbarBtnController btnController) {
        mToolbarBtnController = btnController;
    }

    /**
     * set  MapZoomLevel
     */
    @Override
    public void setZoomLevel(double zoomLevel) {
        if (PatchProxy.proxy(new Object[]{new Double(zoomLevel)}, this, changeQuickRedirect, false, 11961, new Class[]{Double.TYPE}).isSupported) {
            return;
        }

        // Negative zoom levels are rejected before any task is registered; zero is accepted.
        if (zoomLevel < 0d) {
            return;
        }

        registerRenderCompleteTask(new CGoogleMapLoadedTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12072, new Class[0]).isSupported) {
                    return;
                }
                // A double is concatenated as-is, so 15 becomes setZoomLevel(15.0);.
                executeJS("setZoomLevel(" + zoomLevel + ");");
            }
        });
    }

    @Override
    public void setupScaleControlPoint(android.graphics.Point point) {
        if (PatchProxy.proxy(new Object[]{point}, this, changeQuickRedirect, false, 12014, new Class[]{android.graphics.Point.class}).isSupported) {
            return;
        }
        // Passes only the point; the first argument of the internal helper is left null.
        setScaleControlInternal(null, point);
    }

    /**
     * Serializable holders with public fields for a map size and for a coordinate, with longitude
     * and latitude stored separately.
     */
    public static class MapSizeParams implements Serializable {
        public int width;
        public int height;
    }

    public static class MapLatLngParams implements Serializable {
        public double lng;
        public double lat;
    }

    @Override
    public void zoomToSpan(CtripMapLatLng southwest, CtripMapLatLng northeast) {
        if (PatchProxy.proxy(new Object[]{southwest, northeast}, this, changeQuickRedirect, false, 11976, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class}).isSupported) {
            return;
        }
        // Same as the padded variant, called with null padding and false as the last flag.
        zoomToSpanWithPadding(southwest, northeast, null, false);
    }

    /**
     * 记录使用过的marker，并更新当前选中的图标marker
     *
     * @param mapMarker
     */
    void updateMarker(CGoogleMarker mapMarker) {
        if (PatchProxy.proxy(new Object[]{mapMarker}, this, changeQuickRedirect, false, 11993, new Class[]{CGoogleMarker.class}).isSupported) {
            return;
        }
        // A null marker is ignored: it is not recorded and selection is unchanged.
        if (mapMarker != null) {
            // Guards only the set; the selection field below is changed outside this lock.
            synchronized (mMapMarkerSetLock) {
                if (!mMapMarkerSet.contains(mapMarker)) {
                    //make a record of used mapMarker
                    mMapMarkerSet.add(mapMarker);
                }
            }

            // Only icon markers take part in single selection; other markers are just recorded.
            if (mapMarker.isIconMarker()) {
                if (mapMarker.isSelected()) {
                    //---选中新的单选要素时，需要将上一个选中的非聚合单选要素的选择状态重置
                    if (mCurSelectedIconMarker != null && mCurSelectedIconMarker != mapMarker && !mCurSelectedIconMarker.isClusterItem()) {
                        // The previous selection is cleared only if it is a different marker that
                        // is not a cluster item. Cluster items keep their selected state.
                        mCurSelectedIconMarker.updateSelectedStatus(false);
                    }
                    // The newly selected marker becomes the one that a later selection will clear.
                    mCurSelectedIconMarker = mapMarker;
                } else {
                    // A deselected marker clears the tracking only if it is the current selection.
                    // It is notified through onMarkerUnclick, with itself as the argument, before
                    // the field is set to null.
                    if (mCurSelectedIconMarker == mapMarker) {
                        mCurSelectedIconMarker.onMarkerUnclick(mCurSelectedIconMarker);
                        mCurSelectedIconMarker = null;
                    }
                }
            }
        }
    }
}
