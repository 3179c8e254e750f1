package ctrip.android.map.baidu;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.baidu.mapapi.animation.Transformation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.BaseRouter;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CMapRouterCallback;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.CtripMapNavBarView;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.CtripMapToolBarView;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.IToolbarBtnController;
import ctrip.android.map.OnCMakerClickAndCancelSingleMarkClickListener;
import ctrip.android.map.OnCMapLongClickListener;
import ctrip.android.map.OnIndoorMapInfoObtainedListener;
import ctrip.android.map.OnMapActionListener;
import ctrip.android.map.OnMapPointConvertedToCoordinateListener;
import ctrip.android.map.OnMapStatusChangeListener;
import ctrip.android.map.OnMidLatlngResultListener;
import ctrip.android.map.OnPolygonContainsPointResult;
import ctrip.android.map.baidu.clusterutil.clustering.ClusterItem;
import ctrip.android.map.baidu.clusterutil.clustering.OnClusterMarkerAddedListener;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.CTMapLogUtil;
import ctrip.android.map.util.CTMapUtil;
import ctrip.foundation.util.LogUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Map view backed by the Baidu SDK. It hosts either a MapView or a TextureMapView, a sliding card
 * panel and a toolbar, and forwards SDK map, marker and status callbacks to the listeners
 * registered on this view.
 */
public class CBaiduMapView extends FrameLayout
        implements IMapView<CBaiduRouter>, IMapViewV2<CBaiduRouter>, BaiduMap.OnMapLoadedCallback,
        SlidingUpPanelLayout.PanelSlideListener,

        BaiduMap.OnMarkerClickListener, BaiduMap.OnMarkerDragListener, BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMapClickListener, BaiduMap.OnMapLongClickListener, BaiduMap.OnMapRenderValidDataListener,
        OnClusterMarkerAddedListener {

    @Deprecated
    public interface OnCustomMakerClickListener {
        void customMakerClick(Marker marker);
    }

    private static final String CUSTOM_ROOT_ASSETS = "customStyle/baidu";
    private static final String CUSTOM_ROOT_LOCAL = "customStyle";
    private static final float DEFAULT_ANCHOR_POINT = 0.5F;
    public static final String EXTAR_MARKER_KEY = "extar_marker_key";
    private static final String LINE_IDENTIFY = "line_identify";
    /**
     * Load timeout in milliseconds. The fallback error text in mHandler spells out this value, so
     * keep the two in step.
     */
    private static final long LOAD_TIMEOUT = 15000L;
    private static final int MSG_HANDLE_MARKERS = 1;
    private static final int MSG_TIMEOUT = 1;
    private static final float NO_ANCHOR_POINT = 1.0F;
    private static final String TAG = "CBaiduMapView";
    /**
     * Every non-trivial method first offers its call to PatchProxy with this field and a
     * per-method id. When the result reports isSupported, the patch's result replaces the method
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String customStyleChannelName;
    private static String customStyleFileName;
    private static String customStyleId;
    private static boolean hasMapStyleIDChanged;
    public static String mBizType = null;
    /**
     * Converted from dip once, when the class is loaded, using the density available at that time.
     */
    private static final int DEFAULT_HEAD_VIEW_HEIGHT = ResoucesUtils.getPixelFromDip(44.0F);
    private static final int DEFAULT_TOOLBAR_MAX_HEIGHT = ResoucesUtils.getPixelFromDip(248.0F);
    /**
     * Static, so the count is shared by every map view in the process.
     */
    private static AtomicInteger animationFinishCount = new AtomicInteger(0);
    private boolean addAnnotationWithAnimation;
    private List<CtripMapLatLng[]> animationPolylinePoints;
    private ConcurrentHashMap<String, Overlay> circleOver;
    private MapBaseIndoorMapInfo currentMapBaseIndoorMapInfo;
    private CtripMapLatLng currentTarget;
    private boolean hasCustomStyleHandled;
    private boolean isCustomMapEnable;
    private boolean isIndoorMapEnable;
    private volatile boolean isIndoorMapTargetChanging;
    private boolean isMapValid;
    private float mAnchorPoint;
    private float mAnchoredHeight;
    private BaiduMap mBaiduMap;
    private MapView mBaiduMapView;
    private ClusterManagerWrapper mClusterManagerWrapper;
    private float mCollapsedHeight;
    private CBaiduMarker mCurSelectedIconMarker;
    private String mCurrentBaiduMapId;
    private float mExpandedHeight;
    private long mHasMapStartRenderTimestamp;
    private OnIndoorMapInfoObtainedListener mIndoorMapInfoObtainedListener;
    private int mLastPanelHeight;
    private String mLoadMapErrorMsg;
    private View mMapCardArrowView;
    private FrameLayout mMapCardContentView;
    private TextView mMapCardHeadText;
    private View mMapCardHeadView;
    private BaiduMap.OnMapClickListener mMapClickListener;
    private FrameLayout mMapContentView;
    private LinearLayout mMapHeightChangeView;
    private boolean mMapLoaded;
    private BaiduMap.OnMapLoadedCallback mMapLoadedCallback;
    private BaiduMap.OnMapLongClickListener mMapLongClickListener;
    private CtripMapNavBarView mMapNavBarView;
    private long mMapStartLoadTimestamp;
    private BaiduMap.OnMapStatusChangeListener mMapStatusChangeListener;
    private CBaiduMapStyleLoader mMapStyleLoader;
    private CtripMapToolBarView mMapToolBarView;
    private boolean mNeedTargetIndoorMapRegion;
    private OnCMakerClickAndCancelSingleMarkClickListener mOnCMakerClickAndCancelSingleMarkClickListener;
    private OnCMapLongClickListener mOnCMapLongClickListener;
    private RelativeLayout mPanelContainer;
    private MapStatus mPreviousCameraPosition; //先前位置
    private String mProductName;
    private SlidingUpPanelLayout mSlidingPanelView;
    private TextureMapView mTextureMapView;
    private IToolbarBtnController mToolbarBtnController;
    private OnMapStatusChangeListener mUnitedOnMapStatusChangeListener;
    @Deprecated
    private OnCustomMakerClickListener onCustomMakerClickListener;
    private OnMapActionListener onMapActionListener;
    private ConcurrentHashMap<String, Overlay> polygonsMap;
    private Map<Marker, Transformation> polylineAnimationMarkerMap;
    private Point scaleConfigPoint;
    private final String MAP_TYPE = "BaiduMap";
    private List<SlidingUpPanelLayout.PanelSlideListener> mPanelSlideListeners;
    private boolean enableScaleControl;
    private boolean mMapTouchable;
    private boolean isFirstAddMarker;
    private boolean useTextureMapView;
    private Map<String, TripClusterItem> clusterItemMap;
    private final CBaiduMapLoadedTaskExecutor mLoadedTaskExecutor;
    private final Handler mHandler;
    private volatile boolean isArrowDown;
    public Set<CBaiduMarker> mMapMarkerSet;
    private ConcurrentHashMap<String, CBaiduRouter> mRouterMap;
    private Map<String, Overlay> lineMap;
    private List<Overlay> lineOverlays;
    private Context mContext;

    public CBaiduMapView(@NonNull Context context) {
        super(context);
        // Copy-on-write lets listeners be added or removed while a slide event is being dispatched
        // to them.
        mPanelSlideListeners = new CopyOnWriteArrayList<>();
        enableScaleControl = false;
        mMapTouchable = true;
        isFirstAddMarker = true;
        useTextureMapView = false;
        clusterItemMap = new ConcurrentHashMap<>();
        mLoadedTaskExecutor = new CBaiduMapLoadedTaskExecutor();
        // Bound to the main looper, so messages posted from any thread are handled on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleMessage(@NonNull Message message) {
                if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 11658, new Class[]{Message.class}).isSupported) {
                    return;
                }
                // 地图加载超时，上报加载失败
                if (message.what == MSG_TIMEOUT) {
                    // Keep an error message recorded earlier. The generic timeout text is used
                    // only when none was set.
                    if (TextUtils.isEmpty(mLoadMapErrorMsg)) {
                        mLoadMapErrorMsg = "time out:15000";
                    }
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("cuid", CBaiduMapUtil.getCuid());
                    // The API key and map id go through CTMapUtil.encodeKey rather than into the
                    // log as they are.
                    extra.put("baiduKey", CTMapUtil.encodeKey(CBaiduMapUtil.getBaiduAPIKey()));
                    extra.put("baiduMapId", CTMapUtil.encodeKey(mCurrentBaiduMapId));
                    CTMapLogUtil.logMapLoadResultWithExtra(false, mLoadMapErrorMsg, getBizType(), "BaiduMap", -1.0F, extra);
                }
            }
        };
        isArrowDown = false;
        mMapMarkerSet = new HashSet<>();
        mRouterMap = new ConcurrentHashMap<>();
        lineMap = new ConcurrentHashMap<>();
        lineOverlays = new ArrayList<>();
        this.mContext = context;
        initViews();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        if (PatchProxy.proxy(new Object[]{mapStatus}, this, changeQuickRedirect, false, 11559, new Class[]{MapStatus.class}).isSupported) {
            return;
        }
        // The external listener only sees starts that carry a non-null status.
        if (mMapStatusChangeListener != null && mapStatus != null) {
            mMapStatusChangeListener.onMapStatusChangeStart(mapStatus);
            LogUtil.e("onMapStatusChangeStart", "zoom:" + mapStatus.zoom);
        }
        // The comparison uses the map's current status, not the mapStatus argument.
        MapStatus currentCameraPosition = mBaiduMap.getMapStatus();//后一位
        // Only a zoom change triggers re-clustering. A pan at the same zoom returns here. The
        // first call always clusters because no previous status is stored yet.
        if (mPreviousCameraPosition != null) {
            if (mPreviousCameraPosition.zoom == currentCameraPosition.zoom) {
                return;
            }
        }
        // Updated only when the zoom differs, so the stored status is the last one at which
        // clustering ran.
        mPreviousCameraPosition = mBaiduMap.getMapStatus();

        //缩放级别变化后重新聚合
        if (mClusterManagerWrapper != null) {
            mClusterManagerWrapper.cluster();
        }
    }

    void addRouter(CBaiduRouter router) {
        if (PatchProxy.proxy(new Object[]{router}, this, changeQuickRedirect, false, 11569, new Class[]{CBaiduRouter.class}).isSupported) {
            return;
        }
        // A random UUID gives every router added without a key its own entry.
        addRouter(UUID.randomUUID().toString(), router);
    }

    @Override
    public CMapMarker addMarker(CtripMapMarkerModel markerModel) {
        return null;
    }

    void removeMarker(String markerKey) {
        if (PatchProxy.proxy(new Object[]{markerKey}, this, changeQuickRedirect, false, 11550, new Class[]{String.class}).isSupported) {
            return;
        }
        try {
            // An empty key or an empty set does nothing. Only the first marker with a matching key
            // is removed from the set. Any exception while iterating is ignored.
            if (!TextUtils.isEmpty(markerKey) && mMapMarkerSet.size() > 0) {
                Iterator<CBaiduMarker> iterator = mMapMarkerSet.iterator();
                while (iterator.hasNext()) {
                    CMapMarker marker = iterator.next();
                    if (marker != null && markerKey.equals(marker.getMarkerKey())) {
                        iterator.remove();
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void searchRoute(CtripMapRouterModel mapRouterModel) {
        if (PatchProxy.proxy(new Object[]{mapRouterModel}, this, changeQuickRedirect, false, 11590, new Class[]{CtripMapRouterModel.class}).isSupported) {
            return;
        }
        // A null model draws nothing. Otherwise a router is built and drawn at once, bound to this
        // view.
        if (null == mapRouterModel) {
            return;
        }
        new CBaiduRouter.RouterBuilder().setRouterModel(mapRouterModel).setBindedView(this).build().draw();
    }

    @Override
    public void zoomToSpan(CtripMapLatLng southwest, CtripMapLatLng northeast) {
        if (PatchProxy.proxy(new Object[]{southwest, northeast}, this, changeQuickRedirect, false, 11579, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class}).isSupported) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // If either corner is null, no point is included and the empty builder is still passed to
        // animateToRegion.
        if (null != southwest && null != northeast) {
            builder.include(southwest.convertBD02LatLng())
                    .include(northeast.convertBD02LatLng());
        }
        animateToRegion(builder.build());
    }

    public void setZoomLevel(float level) {
        if (PatchProxy.proxy(new Object[]{new Float(level)}, this, changeQuickRedirect, false, 11535, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        if (mBaiduMap != null) {
            // Clamps the level to 3..20. For example, 25 becomes 20 and 1 becomes 3. Nothing
            // happens while mBaiduMap is null.
            float max = Math.min(Math.max(3, level), 20);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(max));
        }

    }

    public void setOnMapStatusChangeListener(BaiduMap.OnMapStatusChangeListener listener) {
        // Only the first listener is kept. Later calls are ignored, even with a different
        // listener.
        if (this.mMapStatusChangeListener == null) {
            this.mMapStatusChangeListener = listener;
        }
    }

    public void setCustomMapStyleFileV2(Context context, String styleFile) {
        if (PatchProxy.proxy(new Object[]{context, styleFile}, this, changeQuickRedirect, false, 11607, new Class[]{Context.class, String.class}).isSupported) {
            return;
        }
        // Delegates with a null middle argument.
        setCustomMapStyleFileV2(context, null, styleFile);
    }

    /**
     * 中心点移动动画
     */
    public void animateToCoordinate(LatLng point) {
        if (PatchProxy.proxy(new Object[]{point}, this, changeQuickRedirect, false, 11545, new Class[]{LatLng.class}).isSupported) {
            return;
        }
        animateToCoordinate(point, 1);
    }

    /**
     * 设置地图范围
     */
    public void animateToRegion(LatLngBounds latLngBounds) {
        if (PatchProxy.proxy(new Object[]{latLngBounds}, this, changeQuickRedirect, false, 11536, new Class[]{LatLngBounds.class}).isSupported) {
            return;
        }
        animateToRegion(latLngBounds, 1);
    }

    @Override
    public void animateToRegionWithPadding(List<CtripMapLatLng> pointList, Map<String, Integer> paddingSet) {
        if (PatchProxy.proxy(new Object[]{pointList, paddingSet}, this, changeQuickRedirect, false, 11538, new Class[]{List.class, Map.class}).isSupported) {
            return;
        }
        // A null list is ignored. An empty list still builds and animates an empty bounds.
        if (pointList == null) {
            return;
        }
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (CtripMapLatLng point : pointList) {
            boundsBuilder.include(point.convertBD02LatLng());
        }
        animateToRegionWithPadding(boundsBuilder.build(), paddingSet, 200);
    }

    /**
     * 把一个或一组坐标点转换为在屏幕上对应的屏幕像素位置坐标
     */
    public Point convertCoordinate(CtripMapLatLng coordinate) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 11586, new Class[]{CtripMapLatLng.class});
        if (patchResult.isSupported) {
            return (Point) patchResult.result;
        }
        // Returns null when the map, the coordinate or the projection is missing, or when the
        // conversion throws.
        Projection proj = mBaiduMap == null || coordinate == null || mBaiduMap.getProjection() == null ? null : mBaiduMap.getProjection();
        if (proj != null) {
            try {
                return proj.toScreenLocation(coordinate.convertBD02LatLng());
            } catch (Exception e) {
            }
        }
        return null;
    }

    public List<Point> convertCoordinates(List<CtripMapLatLng> coordinates) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{coordinates}, this, changeQuickRedirect, false, 11587, new Class[]{List.class});
        if (patchResult.isSupported) {
            return (List<Point>) patchResult.result;
        }
        // All or nothing. Null or empty input returns null, and one failed conversion also returns
        // null instead of a partial list.
        if (mBaiduMap == null || mBaiduMap.getProjection() == null || coordinates == null || coordinates.isEmpty()) {
            return null;
        }
        List<Point> pointList = new ArrayList<>();
        for (CtripMapLatLng coordinate : coordinates) {
            try {
                pointList.add(mBaiduMap.getProjection().toScreenLocation(coordinate.convertBD02LatLng()));
            } catch (Exception e) {
                return null;
            }
        }
        return pointList;
    }

    @Override
    public void convertPointToLatLng(ctrip.android.map.model.Point screenLocation, OnMapPointConvertedToCoordinateListener callback) {
        if (PatchProxy.proxy(new Object[]{screenLocation, callback}, this, changeQuickRedirect, false, 11531, new Class[]{ctrip.android.map.model.Point.class, OnMapPointConvertedToCoordinateListener.class}).isSupported) {
            return;
        }
        // Without a callback, no conversion is done.
        if (callback != null) {
            // Screen coordinates are rounded to the nearest whole pixel. For example, x = 10.5
            // becomes 11 and y = 3.4 becomes 3.
            callback.onResult(convertPointToLatLng(new Point(Integer.valueOf("" + Math.round(screenLocation.x)).intValue(), Integer.valueOf("" + Math.round(screenLocation.y)).intValue())));
        }
    }

    @Override
    public void getMidLatlng(CtripMapLatLng coordinate1, CtripMapLatLng coordinate2, OnMidLatlngResultListener listener) {
        if (PatchProxy.proxy(new Object[]{coordinate1, coordinate2, listener}, this, changeQuickRedirect, false, 11640, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, OnMidLatlngResultListener.class}).isSupported) {
            return;
        }
        // The result is computed only once the map has loaded, so the listener may be called later
        // than this method returns.
        registerWaitMapLoadedTask(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11667, new Class[0]).isSupported) {
                    return;
                }
                OnMidLatlngResultListener resultListener = listener;
                if (resultListener != null) {
                    resultListener.onResult(getMidLatlng(coordinate1, coordinate2));
                }
            }
        });
    }

    /**
     * Returns true only when the map's current visible bounds contain the converted point. A
     * missing map, point, status or bounds gives false.
     */
    public boolean isPointInScreen(@NonNull CtripMapLatLng point) {
        Object[] args = {point};
        ChangeQuickRedirect changeQuickRedirect = CBaiduMapView.changeQuickRedirect;
        boolean contained = true;
        PatchProxyResult patchResult = PatchProxy.proxy(args, this, changeQuickRedirect, false, 11623, new Class[]{CtripMapLatLng.class});
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        if (mBaiduMap != null && point != null) {
            MapStatus mapStatus = mBaiduMap.getMapStatus();
            if (mapStatus != null) {
                LatLngBounds bound = mapStatus.bound;
                return bound == null || !bound.contains(point.convertBD02LatLng()) ? false : contained;
            }
        }
        return false;
    }

    @Override
    public void isPolygonContainsPointV2(List<Point> pointList, CtripMapLatLng point, OnPolygonContainsPointResult result) {
        if (PatchProxy.proxy(new Object[]{pointList, point, result}, this, changeQuickRedirect, false, 11632, new Class[]{List.class, CtripMapLatLng.class, OnPolygonContainsPointResult.class}).isSupported) {
            return;
        }
        if (result != null) {
            result.onResult(isPolygonContainsPointV2(pointList, point));
        }
    }

    @Override
    public void onClusterMarkerAdded(ClusterItem clusterItem) {
        if (PatchProxy.proxy(new Object[]{clusterItem}, this, changeQuickRedirect, false, 11652, new Class[]{ClusterItem.class}).isSupported) {
            return;
        }
        // Assumes every clustered item is a TripClusterItem. Any other ClusterItem type throws
        // ClassCastException here.
        onClusterMarkerAdded((TripClusterItem) clusterItem);
    }

    @Override
    public BaseRouter buildRouter(CtripMapRouterModel routerModel, Bundle bundle, CMapRouterCallback callback) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{routerModel, bundle, callback}, this, changeQuickRedirect, false, 11651, new Class[]{CtripMapRouterModel.class, Bundle.class, CMapRouterCallback.class});
        if (patchResult.isSupported) {
            return (BaseRouter) patchResult.result;
        }
        return buildRouter_2(routerModel, bundle, callback);
    }

    private void addLine(Overlay line) {
        if (PatchProxy.proxy(new Object[]{line}, this, changeQuickRedirect, false, 11567, new Class[]{Overlay.class}).isSupported) {
            return;
        }
        // Adds the line with a null key.
        addLine(null, line);
    }

}
