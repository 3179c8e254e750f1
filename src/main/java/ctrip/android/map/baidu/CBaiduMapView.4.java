/*
 * Hosts a Baidu map inside a frame layout with a navigation bar, a toolbar and a sliding card
 * panel, and wraps marker, polygon and custom-style operations around the SDK's BaiduMap.
 * initViews inflates the layout, then initMapView builds either a TextureMapView or a MapView
 * depending on useTextureMapView, registers this view for the map's callbacks and creates the
 * style loader, before the nav bar and sliding panel are set up. Work that needs a loaded map runs
 * at once when mMapLoaded is set, or is queued on mLoadedTaskExecutor otherwise. Markers are added
 * in two steps: options and bubbles are built first, then overlays are added and bound back to
 * their marker objects, which are tracked in mMapMarkerSet.
 */
package ctrip.android.map.baidu;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapNavBarView;
import ctrip.android.map.CtripMapToolBarView;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.OnMapStatusChangeListener;
import ctrip.android.map.OnMarkersHandleListener;
import ctrip.android.map.R;
import ctrip.android.map.baidu.clusterutil.clustering.OnClusterMarkerAddedListener;
import ctrip.android.map.model.CMapStyleConfig;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.CTMapLogUtil;
import ctrip.android.map.util.MapUtil;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Implements the SDK's load, status, click, long-click and render callback interfaces itself, so
 * initMapView can register this single object for each of them.
 */
public class CBaiduMapView extends FrameLayout implements IMapView<CBaiduRouter>,
        IMapViewV2<CBaiduRouter>,
        BaiduMap.OnMapLoadedCallback,
        SlidingUpPanelLayout.PanelSlideListener,
        BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMarkerDragListener,
        BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMapClickListener,
        BaiduMap.OnMapLongClickListener,
        BaiduMap.OnMapRenderValidDataListener, OnClusterMarkerAddedListener {

    /**
     * Static redirect handed to every PatchProxy.proxy call at method entry; when a call reports
     * isSupported, the method returns the proxied result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so one registerBizType call applies to every map view in the process.
     */
    public static String mBizType;
    /**
     * Static flag read by setMapCustomStyleEnable; together with the per-instance
     * hasCustomStyleHandled it decides whether the style step runs again.
     */
    private static boolean hasMapStyleIDChanged;
    //head view height
    private static final int DEFAULT_HEAD_VIEW_HEIGHT = ResoucesUtils.getPixelFromDip(44);
    //tool bar height
    private static final int DEFAULT_TOOLBAR_MAX_HEIGHT = ResoucesUtils.getPixelFromDip(248);
    /**
     * When non-empty, setMapCustomStyleEnable takes the style-loader path in
     * setMapCustomStyleEnableV2 instead of enabling the view's own custom style.
     */
    private static String customStyleId;
    private static String customStyleFileName;
    private static String customStyleChannelName;
    /**
     * Holds runnables passed to registerWaitMapLoadedTask while mMapLoaded is false.
     */
    private final CBaiduMapLoadedTaskExecutor mLoadedTaskExecutor;
    /**
     * 是否使用了TextureMapView，否则使用MapView
     */
    private boolean useTextureMapView;
    /**
     * Only one of mBaiduMapView and mTextureMapView is created per initMapView call, chosen by
     * useTextureMapView; the other stays null.
     */
    private MapView mBaiduMapView;
    private TextureMapView mTextureMapView;
    //what to display in the toolbar
    private CtripMapToolBarView mMapToolBarView;
    private FrameLayout mMapCardContentView;
    private LinearLayout mMapHeightChangeView;
    private View mMapCardHeadView;
    private TextView mMapCardHeadText;
    private View mMapCardArrowView;
    private SlidingUpPanelLayout mSlidingPanelView;
    private RelativeLayout mPanelContainer;
    //map view's parent view
    private FrameLayout mMapContentView;
    private CtripMapNavBarView mMapNavBarView;
    /**
     * Receives the delayed message 1 that initMapView schedules.
     */
    private final Handler mHandler;
    private boolean hasCustomStyleHandled;
    private CBaiduMapStyleLoader mMapStyleLoader;
    /**
     * Taken at the start of initMapView, before any view is built.
     */
    private long mMapStartLoadTimestamp;
    /**
     * Set only once a BaiduMap has been obtained, so it stays unset when map view construction
     * fails.
     */
    private long mHasMapStartRenderTimestamp;
    /**
     * Holds the exception text when constructing the TextureMapView or MapView throws.
     */
    private String mLoadMapErrorMsg;
    private String mCurrentBaiduMapId; //当前使用的百度地图的ID
    private BaiduMap mBaiduMap;
    /**
     * Reset to false by initMapView; while false, registerWaitMapLoadedTask queues work instead of
     * running it.
     */
    private boolean mMapLoaded;
    /**
     * Becomes true only when initMapView obtains a BaiduMap; logged as text by
     * logCatchBaiduSDKException.
     */
    private boolean isMapValid;
    /**
     * Added on top of the toolbar and head heights in getPanelHeight.
     */
    private int mLastPanelHeight;
    private boolean isFirstAddMarker;
    /**
     * 请勿外部操作mMapMarkerSet，应使用提供的方法
     */
    public Set<CBaiduMarker> mMapMarkerSet;

    /**
     * 如果传入的地图样式文件不在本地，则会返回null
     */
    private static File getMapStyleFileWithProductName(String mapStyleId, String productName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mapStyleId, productName}, null, changeQuickRedirect, true, 11609, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        // An empty product name returns null before any package install is attempted.
        if (TextUtils.isEmpty(productName)) {
            return null;
        }
        // The product package is installed first so that its style file can exist under the work
        // directory before the lookup.
        PackageInstallManager.installPackageForProduct(productName);
        try {
            String webappDir = PackageUtil.getWebappWorkDirByModule(productName).getAbsolutePath();
            // The path is the work directory, then the product name, then the style id; for work
            // dir "/w", product "p" and id "s" it is "/w/p/s".
            String path = webappDir + File.separator + productName + File.separator + mapStyleId;
            File file = new File(path);
            if (file.exists()) {
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Produces one midpoint per array from its first two points, ignoring any further points; a
     * null list gives null and an empty list gives an empty result.
     */
    private List<CtripMapLatLng> getMidLatlngsInternal(List<CtripMapLatLng[]> latlngs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{latlngs}, this, changeQuickRedirect, false, 11642, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        if (latlngs == null) {
            return null;
        }
        List<CtripMapLatLng> result = new ArrayList<>();
        for (CtripMapLatLng[] latlng : latlngs) {
            if (latlng.length >= 2) {
                result.add(getMidLatlng(latlng[0], latlng[1]));
            } else {
                // A single array with fewer than two points makes the whole result null,
                // discarding midpoints already computed.
                return null;
            }
        }
        return result;
    }

    //get the sum of toolbar height, head view height and the panel height
    private int getPanelHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11504, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // The head height counts only when the head view exists and is VISIBLE.
        int headHeight = 0;
        if (mMapCardHeadView != null && mMapCardHeadView.getVisibility() == View.VISIBLE) {
            headHeight = DEFAULT_HEAD_VIEW_HEIGHT;
        }
        // For example, at density 2 with a visible head and mLastPanelHeight 100, this returns 496
        // + 88 + 100 = 684 pixels.
        return DEFAULT_TOOLBAR_MAX_HEIGHT + headHeight + mLastPanelHeight;
    }

    /**
     * 初始化MapView或者TextureMapView
     */
    private void initMapView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11483, new Class[0]).isSupported) {
            return;
        }
        mMapStartLoadTimestamp = System.currentTimeMillis();
        if (mMapContentView != null && getContext() != null) {
            // The load flag is cleared before the new view is built, so queued work waits for this
            // map's own load callback.
            mMapLoaded = false;
            isFirstAddMarker = true;
            if (useTextureMapView) {
                try {
                    mTextureMapView = new TextureMapView(getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    mLoadMapErrorMsg = "new TextureMapView error, " + e.toString();
                }
                if (mTextureMapView != null) {
                    mMapContentView.addView(mTextureMapView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                    // A null bundle is passed, so the view starts without saved state.
                    mTextureMapView.onCreate(getContext() , null);
                    mTextureMapView.showScaleControl(false);
                    mTextureMapView.showZoomControls(false);
                    mTextureMapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
                    mBaiduMap = mTextureMapView.getMap();
                }
            } else {
                try {
                    mBaiduMapView = new MapView(getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    mLoadMapErrorMsg = "new MapView error, " + e.toString();
                }
                if (mBaiduMapView != null) {
                    mMapContentView.addView(mBaiduMapView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                    mBaiduMapView.onCreate(getContext(), null);
                    mBaiduMapView.showScaleControl(false);
                    mBaiduMapView.showZoomControls(false);
                    mBaiduMapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
                    mBaiduMap = mBaiduMapView.getMap();
                }
            }
            // Listeners and the style loader are set up only when a BaiduMap was obtained;
            // otherwise isMapValid keeps its prior value.
            if (mBaiduMap != null) {
                mHasMapStartRenderTimestamp = System.currentTimeMillis();
                isMapValid = true;
                mBaiduMap.setCompassEnable(false);
                mBaiduMap.getUiSettings().setCompassEnabled(false);
                mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
                mBaiduMap.getUiSettings().setEnlargeCenterWithDoubleClickEnable(true);
                //specify some callbacks
                mBaiduMap.setOnMapLoadedCallback(this);
                mBaiduMap.setOnMapStatusChangeListener(this);
                mBaiduMap.setOnMapClickListener(this);
                mBaiduMap.setOnMapLongClickListener(this);
                mBaiduMap.setOnMapRenderValidDataListener(this);

                // Both view fields are passed, one of them null, so the loader can act on
                // whichever view exists.
                mMapStyleLoader = new CBaiduMapStyleLoader(this, mBaiduMapView, mTextureMapView);
            }
        }
        // 15秒后检查地图是否加载完成
        if (mHandler != null) {
            // Any pending message 1 is removed first, so repeated initialisation leaves a single
            // 15000 ms check queued.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 15000L);
        }
    }

    /**
     * 初始化顶部NavigationBar
     */
    private void initNavBarView(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11494, new Class[0]).isSupported) {
            return;
        }
        // Without the container or a context, no nav bar is created and mMapNavBarView stays null.
        if (mMapContentView == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        mMapNavBarView = new CtripMapNavBarView(getContext());
        // Added to the same FrameLayout after the map view, so it is drawn on top of the map.
        mMapContentView.addView(mMapNavBarView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mMapNavBarView.mBizType = getBizType();
    }

    // 初始化底部可拖拽的卡片面板
    private void initSlidingPanelView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11501, new Class[0]).isSupported) {
            return;
        }
        if (mSlidingPanelView == null) {
            return;
        }
        View panelContent = getPanelContentView();
        // A blank placeholder view is used when no content is provided, so the panel always has a
        // child.
        if (panelContent == null) {
            panelContent = new View(getContext());
        }
        setPanelContentView(panelContent);
        // The anchor point is set before the state and heights, then the panel starts collapsed
        // with zero extra height.
        setupAnchorPoint();
        //set to default state
        setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        //set the default height: just show the tool bar
       setPanelHeight(0);
       setExpandedHeight();
        // Removing before adding keeps this view registered only once when the panel is set up
        // again.
        mSlidingPanelView.removePanelSlideListener(this);
        mSlidingPanelView.addPanelSlideListener(this); // 设置回调监听
        HashMap<String, String> tags = new HashMap<>();
        tags.put("biztype", getBizType());
        // Counts one card-panel initialisation per call, tagged with the business type.
        UBTLogUtil.logMetric("o_map_component_card", 1, tags);
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11482, new Class[0]).isSupported) {
            return;
        }
        // The SDK is initialised before the layout is inflated and before any map view is
        // constructed.
        CBaiduMapUtil.initBaiduSdk();
        // Inflating with this view as root attaches the layout's children directly to it.
        View contentView = View.inflate(getContext(), R.layout.cmap_content_view, this);
        mSlidingPanelView =  contentView.findViewById(R.id.mapSlidingPanel);
        mPanelContainer = contentView.findViewById(R.id.panel_container);
        mMapHeightChangeView = contentView.findViewById(R.id.mapHeightChangeView);
        mMapContentView =  contentView.findViewById(R.id.mapContentView);
        mMapToolBarView =  contentView.findViewById(R.id.mapToolBarView);
        mMapCardHeadView = contentView.findViewById(R.id.mapDragContentView);
        mMapCardHeadText = contentView.findViewById(R.id.mapCardHeadText);
        mMapCardArrowView = contentView.findViewById(R.id.mapCardArrowView);
        mMapCardContentView = contentView.findViewById(R.id.mapCustomContent);
        // The map view is created first so that the nav bar added next sits above it in the same
        // container.
        initMapView();
        initNavBarView();
        initSlidingPanelView();
        mMapToolBarView.mBizType = getBizType();
        setToolbarBtnController(mMapToolBarView);
    }

    /**
     * 判断一个点是在一个多边形内部
     */
    private boolean isPolygonContainsPoint(List<CtripMapLatLng> polygon, CtripMapLatLng point) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{polygon, point}, this, changeQuickRedirect, false, 11634, new Class[]{List.class, CtripMapLatLng.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A null or empty polygon, or a null point, gives false without calling the SDK.
        if (polygon == null || point == null || polygon.size() == 0) {
            return false;
        }
        List<LatLng> latLngList = new ArrayList<>();
        // Every vertex and the point go through the same convertBD02LatLng conversion before the
        // SDK containment test.
        for (CtripMapLatLng ctripMapLatLng : polygon) {
            latLngList.add(ctripMapLatLng.convertBD02LatLng());
        }
        return SpatialRelationUtil.isPolygonContainsPoint(latLngList, point.convertBD02LatLng());
    }

    private void buildMarkerOptionsAndBubbles(List markerOptions, List markers, List windowList) {
        if (PatchProxy.proxy(new Object[]{markerOptions, markers, windowList}, this, changeQuickRedirect, false, 11655, new Class[]{List.class, List.class, List.class}).isSupported) {
            return;
        }
        //create everything needed: markerOptions
        for (Object cMapMarkerObj : markerOptions) {
            CMapMarker marker = (CMapMarker) cMapMarkerObj;
            BitmapDescriptor bitmapDescriptor = marker.createBitmapView();
            if (bitmapDescriptor == null) {
                // A marker whose bitmap cannot be created is skipped entirely, bubble included, so
                // the output list can be shorter than the input.
                continue;
            }
            MarkerOptions option = marker.createMarkerOptions(getBaiduMap(), bitmapDescriptor);
            // A null option is dropped, but the bubble step below still runs for that marker.
            if (option != null) {
                markers.add(option);
            }
            //and the bubbles if needed
            if (marker.needShowBubbleImmediately) {
                CMapMarker bubble = marker.getBubble();
                if (bubble != null) {
                    // The showing flag is set before the window is created, so it is true even
                    // when createInfoWindow returns null.
                    marker.mIsBubbleShowing = true;
                    InfoWindow infoWindow = bubble.createInfoWindow();
                    if (infoWindow != null) {
                        windowList.add(infoWindow);
                    }
                }
            }
        }
    }

    /**
     * add overlays for the created options and bind them to their markers
     */
    private void addOverlaysAndShowBubbles(List markerOptions, List markers, OnMarkersHandleListener markersHandleListener, List infoWindow) {
        if (PatchProxy.proxy(new Object[]{markerOptions, markers, markersHandleListener, infoWindow}, this, changeQuickRedirect, false, 11654, new Class[]{List.class, List.class, OnMarkersHandleListener.class, List.class}).isSupported) {
            return;
        }
        // Overlays are matched to markers by index, so the lists must be equal in length; with 3
        // markers and 2 options nothing is added and onFail is called.
        if (markerOptions.size() != markers.size()) {
            //addMarkers failed in some circumstances
            LogUtil.e("CBaiduMapView", "marker options create is incomplete");
            markersHandleListener.onFail("marker options create is incomplete");
            return;
        }
        // The first list is handed to the SDK as options; each returned overlay is paired with the
        // marker at the same index in the second list.
        List overlays = mBaiduMap.addOverlays(markerOptions);
        // A null overlay list or a count mismatch fails the whole batch and no marker is bound.
        if (overlays != null && overlays.size() == markers.size()) {
            for (int i = 0; i < overlays.size(); i++) {
                Overlay overlay = (Overlay) overlays.get(i);
                CBaiduMarker marker = (CBaiduMarker) markers.get(i);
                if (isAddAnnotationWithAnimation()) {
                    MapUtil.showWithAnimation((Marker) overlay);
                }
                marker.mIsShowing = true;
                marker.setMarker((Marker) overlay);
                Bundle bundle = new Bundle();
                // Stores the marker's key in the SDK marker's extra info under this key string.
                bundle.putString("extar_marker_key", marker.getMarkerKey());
                marker.getMarker().setExtraInfo(bundle);
                addMarker(marker);
                //设置Marker的Zindex，有 "displayLevel" 优先displayLevel进行展示
                //没有则计算 "layerLevel" 进行展示
                if (marker.getParamsModel() != null) {
                    // A displayLevel of -1 falls back to the layer level; displayLevel 5, for
                    // example, sets z-index 5.
                    if (marker.getParamsModel().displayLevel != -1) {
                        overlay.setZIndex(marker.getParamsModel().displayLevel);
                    } else {
                        overlay.setZIndex(marker.getParamsModel().mLayerLevel.getLevel());
                    }
                }
            }
            //after adding markers complete
            markersHandleListener.onComplete(markers);
            //show bubbles immediately
            if (!infoWindow.isEmpty()) {
                mBaiduMap.showInfoWindows(infoWindow);
            }
        } else {
            LogUtil.e("CBaiduMapView", "markers add is incomplete");
            markersHandleListener.onFail("markers add is incomplete");
        }
    }

    private static void runTaskThenPost(final Runnable r, final Runnable postRunnable) {
        if (PatchProxy.proxy(new Object[]{r, postRunnable}, null, changeQuickRedirect, true, 11653, new Class[]{Runnable.class, Runnable.class}).isSupported) {
            return;
        }
        // The first task runs synchronously on the caller's thread; if it throws, the second is
        // never posted.
        r.run();
        ThreadUtils.post(postRunnable);
    }

    private void logCatchBaiduSDKException(Throwable e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 11649, new Class[]{Throwable.class}).isSupported) {
            return;
        }
        // Passes the map-valid and map-loaded flags as text so the logged SDK exception carries
        // the map state.
        CTMapLogUtil.logCatchBaiduSDKException(e, String.valueOf(isMapValid), String.valueOf(mMapLoaded));
    }

    private void moveMarkerInner(CMapMarker marker, List<LatLng> latLngList, List<Integer> angleList, int duration, MarkerAnimationExecuteListener listener) {
        if (PatchProxy.proxy(new Object[]{marker, latLngList, angleList, new Integer(duration), listener}, this, changeQuickRedirect, false, 11615, new Class[]{CMapMarker.class, List.class, List.class, Integer.TYPE, MarkerAnimationExecuteListener.class}).isSupported) {
            return;
        }
        // Does nothing for a null or empty position or angle list, or for a marker that is not a
        // CBaiduMarker.
        if (marker == null || latLngList == null || latLngList.size() == 0 || angleList == null || angleList.size() == 0 || !(marker instanceof CBaiduMarker)) {
            return;
        }
        CBaiduMarkerAnimationManager animationManager = new CBaiduMarkerAnimationManager.Builder()
                .setMapView(this)
                .setMarker((CBaiduMarker) marker)
                .setAnimationListener(listener)
                .setLatLngList(latLngList)
                .setAngleList(angleList)
                .setDuration(duration)
                .build();
        animationManager.startAnimation();
    }

    //注册业务类型
    public static void registerBizType(String bizType) {
        mBizType = bizType;
    }

    private void registerWaitMapLoadedTask(Runnable r) {
        if (PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 11648, new Class[]{Runnable.class}).isSupported) {
            return;
        }
        // Once the map is loaded, the task runs synchronously on the caller's thread rather than
        // being queued.
        if (mMapLoaded) {
            r.run();
        } else {
            mLoadedTaskExecutor.registerExecutor(r);
        }
    }

    private void removeMarkersInner(final List<CMapMarker> markersToRemove, final OnMarkersHandleListener handleListener) {
        if (PatchProxy.proxy(new Object[]{markersToRemove, handleListener}, this, changeQuickRedirect, false, 11578, new Class[]{List.class, OnMarkersHandleListener.class}).isSupported) {
            return;
        }
        // A null or empty list returns without calling the listener.
        if (markersToRemove == null || markersToRemove.isEmpty()) {
            return;
        }
        //remove the markers from the map on a background thread, then update the marker set on the ui thread
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11675, new Class[0]).isSupported) {
                    return;
                }
                for (CMapMarker marker : markersToRemove) {
                    // Only CBaiduMarker instances are removed from the map, but every non-null
                    // marker is removed from the set below.
                    if (marker instanceof CBaiduMarker) {
                        ((CBaiduMarker) marker).removeInner();
                    }
                }
                // The set is changed only on the UI thread, after all map removals on the
                // background thread have finished.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11676, new Class[0]).isSupported) {
                            return;
                        }
                        try {
                            for (CMapMarker marker : markersToRemove) {
                                if (marker != null) {
                                    mMapMarkerSet.remove(marker);
                                }
                            }
                            if (handleListener != null) {
                                // Completion is reported with null rather than the removed
                                // markers; an exception inside this block is logged and the
                                // listener is not called.
                                handleListener.onComplete(null);
                            }
                        } catch (Exception e) {
                            LogUtil.e("removeMarkersInner", e);
                        }
                    }
                });
            }
        });
    }

    public static void setCustomStyleChannelName(String customStyleChannelName) {
        CBaiduMapView.customStyleChannelName = customStyleChannelName;
    }

    public static void setCustomStyleFileName(String customStyleFileName) {
        CBaiduMapView.customStyleFileName = customStyleFileName;
    }

    private static void setMapCompass(BaiduMap baiduMap, boolean isNewCompass) {
        if (PatchProxy.proxy(new Object[]{baiduMap, new Byte(isNewCompass ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 11488, new Class[]{BaiduMap.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // A null map is ignored.
        if (baiduMap == null) {
            return;
        }
        if (isNewCompass) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Disabling scaling keeps the compass bitmap at its raw pixel size, which the position
            // below relies on.
            opt.inScaled = false;
            Bitmap compassBitmap = BitmapFactory.decodeResource(FoundationContextHolder.context.getResources(), R.drawable.cmap_compass, opt);
            baiduMap.setCompassIcon(compassBitmap);
            UiSettings settings = baiduMap.getUiSettings();
            settings.setCompassEnabled(true);
            settings.setRotateGesturesEnabled(false);
            baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);//双指下拉

            Point compassPoint = new Point();
            // The compass is placed at the right edge, two icon heights down; with a 1080 px
            // screen and a 60 x 60 icon the point is (1020, 120).
            compassPoint.set(DeviceUtil.getScreenWidth() - compassBitmap.getWidth(), compassBitmap.getHeight() * 2);
            baiduMap.setCompassPosition(compassPoint);
        } else {// 让罗盘小度icon消失在屏幕上
            // Turns the compass off in both the map and its UI settings.
            baiduMap.setCompassEnable(false);
            baiduMap.getUiSettings().setCompassEnabled(false);
            baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);//双指下拉
        }

    }

    private void setMapCustomStyleEnable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11613, new Class[0]).isSupported) {
            return;
        }
        // 如果hasCustomStyleHandled=true，且hasMapStyleIDChanged=false，返回
        // 说明，上次已经处理了，并且地图Id也没有发生变化，无需再处理
        if (hasCustomStyleHandled && !hasMapStyleIDChanged) {
            return;
        }
        if (!StringUtil.emptyOrNull(customStyleId)) {
            setMapCustomStyleEnableV2();
        } else {
            // Without a style id, custom style is switched on for whichever of the two views this
            // instance created.
            if (useTextureMapView) {
                if (mTextureMapView != null) {
                    mTextureMapView.setMapCustomStyleEnable(true);
                }
            } else {
                if (mBaiduMapView != null) {
                    mBaiduMapView.setMapCustomStyleEnable(true);
                }
            }
        }
        // Marked as handled even when no view existed to apply the style to.
        hasCustomStyleHandled = true;
    }

    private void setMapCustomStyleEnableV2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11614, new Class[0]).isSupported) {
            return;
        }
        if (!StringUtil.emptyOrNull(customStyleId)) {
            // Without a style loader nothing is applied and mCurrentBaiduMapId keeps its previous
            // value.
            if (mMapStyleLoader != null) {
                mMapStyleLoader.setMapCustomStyle(new CMapStyleConfig(customStyleId));
                mCurrentBaiduMapId = customStyleId;
            }
        }
    }
}
