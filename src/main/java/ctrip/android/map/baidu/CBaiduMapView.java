/*
 * Hosts a Baidu map, either a MapView or a TextureMapView chosen at construction, together with a
 * top navigation bar and a sliding bottom card panel, and implements the IMapView and IMapViewV2
 * operations on top of the Baidu SDK. Construction inflates the layout and creates the map. It
 * then registers this view for load, status, click, long-click and render callbacks and arms a 15
 * second timeout message, which onMapLoaded cancels. Added markers are tracked in mMapMarkerSet,
 * and each Baidu Marker carries its wrapper's key in its extra bundle so clicks and drags can be
 * routed back to the wrapper. Lines, polygons, circles and routers live in keyed maps for removal
 * by identifier, and cluster markers go through the nested ClusterManagerWrapper. Work that needs
 * a loaded map is queued in mLoadedTaskExecutor, which onMapLoaded runs, and static custom-style
 * and bizType fields are shared by every instance.
 */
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
import com.baidu.mapapi.map.MapStatusUpdate;
import ctrip.android.map.OnConvertCoordinateCallback;
import ctrip.android.map.OnConvertCoordinatesCallback;
import ctrip.android.map.model.OnPointInScreenResultListener;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.geo.convert.GeoType;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import android.content.res.TypedArray;
import android.os.BaseBundle;
import android.util.AttributeSet;
import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;
import ctrip.android.map.CtripMapLatLngBounds;
import ctrip.android.map.OnMapStatusChangeEventListener;
import ctrip.android.map.R;
import ctrip.android.map.model.CMapStatus;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import ctrip.android.map.OnMarkersHandleListener;
import ctrip.android.map.model.CMapStyleConfig;
import ctrip.android.map.util.MapUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.UBTLogUtil;
import android.widget.Toast;
import com.baidu.mapapi.map.OverlayOptions;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.map.OnMapPointsConvertedToCoordinatesListener;
import ctrip.android.map.RouterSearchCallback;
import ctrip.android.map.util.CTMapSlidingPanelConfig;
import android.view.MotionEvent;
import com.baidu.mapapi.map.CircleDottedStrokeType;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import ctrip.android.map.model.Line;
import android.util.Size;
import com.baidu.mapapi.utils.DistanceUtil;
import ctrip.android.map.CMapProps;
import ctrip.android.map.HotelSmallIconMarkerHolder;
import ctrip.android.map.MapRectResultListener;
import ctrip.android.map.OnMapPropertiesGetListener;
import ctrip.android.map.OnMidLatlngsResultListener;
import ctrip.android.map.model.CMapProperty;
import ctrip.android.map.model.MapRect;
import ctrip.android.map.model.OnPointsInScreenResultListener;
import com.baidu.mapapi.map.MapPoi;
import ctrip.android.map.baidu.clusterutil.clustering.Cluster;
import ctrip.android.map.baidu.clusterutil.clustering.ClusterManager;
import java.util.Collection;
import ctrip.android.map.model.CMapLogoPosition;
import android.util.SparseArray;
import com.baidu.mapapi.animation.Animation;
import ctrip.android.map.OnIndoorMapFloorSwitchListener;

/**
 * One object receives every map, marker, render and panel callback: initMapView registers it with
 * the BaiduMap, initSlidingPanelView adds it as the panel's slide listener, and each
 * ClusterManager is given it as the marker-added listener.
 */
public class CBaiduMapView extends FrameLayout
        implements IMapView<CBaiduRouter>, IMapViewV2<CBaiduRouter>, BaiduMap.OnMapLoadedCallback,
        SlidingUpPanelLayout.PanelSlideListener,

        BaiduMap.OnMarkerClickListener, BaiduMap.OnMarkerDragListener, BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMapClickListener, BaiduMap.OnMapLongClickListener, BaiduMap.OnMapRenderValidDataListener,
        OnClusterMarkerAddedListener {

    /**
     * Receives clicks on Baidu markers that have no matching CBaiduMarker in mMapMarkerSet;
     * onMarkerClick calls it only in that case.
     */
    @Deprecated
    public interface OnCustomMakerClickListener {
        void customMakerClick(Marker marker);
    }

    /**
     * Same folder that setCustomMapStyleFileV2 lists and opens bundled style files from inside the
     * app assets.
     */
    private static final String CUSTOM_ROOT_ASSETS = "customStyle/baidu";
    /**
     * Same name as the folder under the app's files directory into which setCustomMapStyleFileV2
     * copies style files before handing their path to the map.
     */
    private static final String CUSTOM_ROOT_LOCAL = "customStyle";
    /**
     * Half-way anchor, the value setupAnchorPoint falls back to when no usable configured anchor
     * exists.
     */
    private static final float DEFAULT_ANCHOR_POINT = 0.5F;
    /**
     * Bundle key under which every added Baidu Marker stores its CBaiduMarker key;
     * getBaiduMapMarkerFromMarker reads it back to find the wrapper for clicks and drags.
     */
    public static final String EXTAR_MARKER_KEY = "extar_marker_key";
    /**
     * Bundle key holding a polyline's identifier; drawPolylinesWithIdentifyAndDisplayPriority
     * writes it into each line's extra info and reads it back to index lineMap.
     */
    private static final String LINE_IDENTIFY = "line_identify";
    /**
     * 15 seconds, the same delay initMapView uses for its load-timeout message.
     */
    private static final long LOAD_TIMEOUT = 15000L;
    /**
     * Both message codes equal 1; mHandler only uses code 1 for the timeout and
     * RemoveMarkersHandler only for its poll, each on its own Handler, so the shared value does
     * not mix the two.
     */
    private static final int MSG_HANDLE_MARKERS = 1;
    private static final int MSG_TIMEOUT = 1;
    private static final float NO_ANCHOR_POINT = 1.0F;
    private static final String TAG = "CBaiduMapView";
    /**
     * Static redirect read by every PatchProxy.proxy call in this class; whenever the proxy
     * reports isSupported, the method returns the proxy's result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static style settings are shared by all instances: set through the static setters, and
     * cleared by onDestroy and by enableMapCustomStyleForCRN(false).
     */
    private static String customStyleChannelName;
    private static String customStyleFileName;

    /**
     * When non-empty, setMapCustomStyleEnable applies this id through the style loader instead of
     * enabling the style path set by setCustomMapStyleFileV2.
     */
    private static String customStyleId;
    /**
     * True only after setMapCustomStyleId replaced an earlier non-empty id with a different one;
     * it lets setMapCustomStyleEnable run again although hasCustomStyleHandled is already set.
     */
    private static boolean hasMapStyleIDChanged;
    /**
     * Static, so the last value set by any instance, whether from XML attributes, initBaiduMapView
     * or registerBizType, is what every instance logs; onDestroy resets it to null.
     */
    public static String mBizType = null;
    /**
     * 44 dp in pixels; counted into panel heights only while the card head view exists and is
     * VISIBLE.
     */
    private static final int DEFAULT_HEAD_VIEW_HEIGHT = ResoucesUtils.getPixelFromDip(44.0F);
    //tool bar height
    private static final int DEFAULT_TOOLBAR_MAX_HEIGHT = ResoucesUtils.getPixelFromDip(248);
    /**
     * When true, added markers are shown with MapUtil.showWithAnimation and removeMarkers waits
     * for each marker's disappear animation before removing the batch.
     */
    private boolean addAnnotationWithAnimation;
    /**
     * 指定线路动画实体点集
     */
    private List<CtripMapLatLng[]> animationPolylinePoints;
    /**
     * Circle overlays keyed by the caller's identifier; created lazily by drawCircle, and
     * clearCircle removes entries from the map and from here.
     */
    private ConcurrentHashMap<String, Overlay> circleOver;
    /**
     * 当前室内图信息
     */
    private MapBaseIndoorMapInfo currentMapBaseIndoorMapInfo;
    /**
     * 当前目标点
     */
    private CtripMapLatLng currentTarget;
    /**
     * Set once setMapCustomStyleEnable has applied a style; together with hasMapStyleIDChanged it
     * keeps later calls from applying the same style again.
     */
    private boolean hasCustomStyleHandled;
    /**
     * Requested custom-style state; onMapLoaded applies the style when this is true, so it can be
     * set before the map loads.
     */
    private boolean isCustomMapEnable;
    /**
     * 开启室内图
     */
    private boolean isIndoorMapEnable;
    /**
     * 目标点切换中标识
     */
    private volatile boolean isIndoorMapTargetChanging;
    /** LBS开放平台初始化状态 */
    private boolean    isMapValid;
    /**
     * Fraction of the expandable panel range computed by setAnchoredHeight and passed to the
     * sliding panel.
     */
    private float mAnchorPoint;
    /**
     * dp value last accepted by setAnchoredHeight; it stays 0 until then, and setExpandedHeight
     * only compares against it when it is non-zero.
     */
    private float mAnchoredHeight;

    /**
     * 当前使用的 BaiduMap
     */
    private BaiduMap mBaiduMap;
    /**
     * Used only when useTextureMapView is false; otherwise it stays null and mTextureMapView is
     * used.
     */
    private MapView mBaiduMapView;
    /**
     * Created lazily by addClusterItems; while it is null, onMarkerClick, onMapStatusChangeStart
     * and updateClusterItemMarker skip all cluster work.
     */
    private ClusterManagerWrapper mClusterManagerWrapper;
    private float mCollapsedHeight;
    /**
     * 当前选中的图标 marker
     */
    private CBaiduMarker mCurSelectedIconMarker;
    /**
     * Style id last applied through the style loader; it is logged, encoded, with load success and
     * with the load timeout.
     */
    private String mCurrentBaiduMapId;
    /**
     * Expanded panel height accepted by setExpandedHeight; 0 means not set, and setAnchoredHeight
     * then measures the expandable range from the default content height instead.
     */
    private float mExpandedHeight;
    /**
     * Time at which map creation succeeded; onMapRenderValidData reports the first valid render's
     * delay from it and then zeroes it, so the delay is reported once.
     */
    private long mHasMapStartRenderTimestamp;
    /**
     * 室内图信息获取回调接口引用保存
     */
    private OnIndoorMapInfoObtainedListener mIndoorMapInfoObtainedListener;
    /**
     * Last positive content height passed to setPanelHeight; setToolBarVisibility and
     * setPanelHeadVisibility replay it, and the initial and total panel heights are derived from
     * it.
     */
    private int mLastPanelHeight;
    /**
     * Error text from a failed map view constructor; the timeout handler logs it, or "time
     * out:15000" when it is empty.
     */
    private String mLoadMapErrorMsg;

    //放置接口要求设置的指示箭头 ctrip_map_card_arrow_view
    private View mMapCardArrowView;
    private FrameLayout mMapCardContentView;
    private TextView mMapCardHeadText;
    private View mMapCardHeadView;
    /**
     * Receives map clicks and POI clicks forwarded by onMapClick and onMapPoiClick.
     */
    private BaiduMap.OnMapClickListener mMapClickListener;
    //map view's parent view
    private FrameLayout mMapContentView;
    private LinearLayout mMapHeightChangeView;
    /** 地图加载完成 */
    private boolean mMapLoaded;
    /**
     * Outside load callback; onMapLoaded calls it, and setMapLoadedCallbackListener calls it at
     * once when the map has already loaded.
     */
    private BaiduMap.OnMapLoadedCallback mMapLoadedCallback;
    private BaiduMap.OnMapLongClickListener mMapLongClickListener;
    private CtripMapNavBarView mMapNavBarView;
    /**
     * Set at the start of initMapView; getLoadSpendTime measures the load duration from it.
     */
    private long mMapStartLoadTimestamp;
    /**
     * Raw Baidu status listener; the BaiduMap-typed setOnMapStatusChangeListener only sets it
     * while it is still null, so the first listener registered stays.
     */
    private BaiduMap.OnMapStatusChangeListener mMapStatusChangeListener;
    /**
     * Created in initMapView once a map exists and given both view fields;
     * setMapCustomStyleEnableV2 applies style ids through it.
     */
    private CBaiduMapStyleLoader mMapStyleLoader;
    //what to display in the toolbar
    private CtripMapToolBarView mMapToolBarView;
    /**
     * 切换后是否需要定位到室内图区
     */
    private boolean mNeedTargetIndoorMapRegion;
    private OnCMakerClickAndCancelSingleMarkClickListener mOnCMakerClickAndCancelSingleMarkClickListener;
    private OnCMapLongClickListener mOnCMapLongClickListener;
    private RelativeLayout mPanelContainer;
    /**
     * Status captured at the last status-change start whose zoom differed; onMapStatusChangeStart
     * re-clusters only when the current zoom no longer equals its zoom.
     */
    private MapStatus mPreviousCameraPosition; //先前位置

    /**
     * 业务标识
     */
    private String mProductName;
    private SlidingUpPanelLayout mSlidingPanelView;

    /**
     * mTextureMapView mBaiduMapView 二选一，用于加载地图
     */
    private TextureMapView mTextureMapView;
    /**
     * initViews sets this to mMapToolBarView, so toolbar button calls reach the toolbar unless a
     * caller replaces it.
     */
    private IToolbarBtnController mToolbarBtnController;
    /**
     * Provider-neutral listener; onMapStatusChangeFinish sends it zoom and BD09 center, and
     * listeners that are OnMapStatusChangeEventListener also get full CMapStatus start and finish
     * events.
     */
    private OnMapStatusChangeListener mUnitedOnMapStatusChangeListener;
    @Deprecated
    private OnCustomMakerClickListener onCustomMakerClickListener;
    /**
     * Told of ACTION_DOWN and ACTION_UP from dispatchTouchEvent.
     */
    private OnMapActionListener onMapActionListener;
    /**
     * Polygons keyed by identifier, or by a random UUID when none is given; created lazily by
     * drawPolygonWithId and emptied by clearPolygons.
     */
    private ConcurrentHashMap<String, Overlay> polygonsMap;
    /**
     * Cursor markers moving along registered segments, each mapped to the Transformation that
     * animates it; stopPolylineAnimation removes the markers from the map and clears this map.
     */
    private Map<Marker, Transformation> polylineAnimationMarkerMap;
    /**
     * Scale-control position requested before the map loaded; onMapLoaded applies it instead of
     * the default position.
     */
    private Point scaleConfigPoint;
    private final String MAP_TYPE = "BaiduMap";
    /**
     * A CopyOnWriteArrayList, so listeners can be added or removed while onPanelSlide iterates;
     * access is also synchronized on the list itself.
     */
    private List<SlidingUpPanelLayout.PanelSlideListener> mPanelSlideListeners;
    /**
     * Set only when enableMapScaleControl finds the active map view; setupScaleControl and
     * setupScaleControlPoint position the control only while it is true.
     */
    private boolean enableScaleControl;
    /**
     * dispatchTouchEvent runs super first and then ANDs the result with this flag, so false
     * reports events as not consumed to the parent while children still see them.
     */
    private boolean mMapTouchable;
    /**
     * True until the first marker add call; that call may show a test-environment toast when
     * bizType is empty, and every add call then sets this to false.
     */
    private boolean isFirstAddMarker;

    /**
     * true,mTextureMapView可用；false,mBaiduMapView可用
     */
    private boolean useTextureMapView;
    /**
     * Cluster items keyed by marker key, filled by onClusterMarkerAdded; updateClusterItemMarker
     * finds the item to redraw here.
     */
    private Map<String, TripClusterItem> clusterItemMap;
    /**
     * Holds tasks registered before the map loaded; onMapLoaded calls execute() on it.
     */
    private final CBaiduMapLoadedTaskExecutor mLoadedTaskExecutor;
    /**
     * Main-looper handler whose only message is the load timeout, code 1, armed by initMapView and
     * removed by onMapLoaded.
     */
    private final Handler mHandler;

    /**
     * Arrow drawable state, so updateArrowStatus swaps the background only when the state actually
     * changes.
     */
    private volatile boolean isArrowDown;
    /**
     * 请勿外部操作mMapMarkerSet，应使用提供的方法
     */
    public Set<CBaiduMarker> mMapMarkerSet;

    /**
     * Routers by key or random UUID; addRouter stamps each with bizType, and clearRouter destroys
     * all of them.
     */
    private ConcurrentHashMap<String, CBaiduRouter> mRouterMap;


    /**
     * 缓存绘制的线条 Overlay
     */
    private Map<String, Overlay> lineMap;
    /**
     * Every polyline overlay added by drawPolylinesWithIdentifyAndDisplayPriority; clearLines
     * removes each from the map and empties this list and lineMap together.
     */
    private List<Overlay> lineOverlays;
    /**
     * Constructor context, used when the cluster wrapper and its managers are created.
     */
    private Context mContext;

    /**
     * Keeps one ClusterManager per ClusterType.getType() value in a SparseArray; each manager is
     * created on the first item of its type and registered with the map view as its marker-added
     * listener, so adds, removals and re-clustering fan out to the right managers.
     */
    public static class ClusterManagerWrapper{
        public static ChangeQuickRedirect changeQuickRedirect;

        private Context mContext;
        private CBaiduMapView mapView;
        private BaiduMap mBaiduMap;

        /**
         * Type key to manager; append replaces the stored value when the key already exists, so
         * one manager per type is kept.
         */
        private SparseArray<ClusterManager<TripClusterItem>> clusterManagerArray = new SparseArray<>();

        /**
         * Reads the BaiduMap from the view once here; every manager created later by this wrapper
         * reuses that reference.
         */
        public ClusterManagerWrapper(Context context, CBaiduMapView cBaiduMapView) {
            this.mContext = context;
            mapView = cBaiduMapView;
            mBaiduMap = cBaiduMapView.getBaiduMap();
        }

        /**
         * 判断是否是TripCluster聚合marker
         */
        private ClusterManager<TripClusterItem> isClusterMarker(Marker marker) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11685, new Class[]{Marker.class});
            if (result.isSupported) {
                return (ClusterManager<TripClusterItem>) result.result;
            }
            for (int i = 0; i < clusterManagerArray.size(); i++) {
                ClusterManager<TripClusterItem> clusterManager = clusterManagerArray.valueAt(i);
                if (clusterManager.isClusterMarker(marker)) {
                    return clusterManager;
                }
            }
            return null;
        }
        /**
         * 整理按聚合类型分组
         */
        private SparseArray<List<TripClusterItem>> sortClusterItems(List<TripClusterItem> clusterItems) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{clusterItems}, this, changeQuickRedirect, false, 11684, new Class[]{List.class});
            if (result.isSupported) {
                return (SparseArray) result.result;
            }
            SparseArray<List<TripClusterItem>> sparseArray = new SparseArray<>();
            if (clusterItems == null || clusterItems.isEmpty()) {
                return null;
            }
            for (TripClusterItem clusterItem : clusterItems) {
                if (clusterItem.getClusterType() == null) {
                    continue;
                }
                // Reuses the list already stored for this type or starts a new one; append then
                // stores it back under the same key.
                List<TripClusterItem> items = sparseArray.get(clusterItem.getClusterType().getType());
                if (items == null) {
                    items = new ArrayList<>();
                }
                items.add(clusterItem);
                sparseArray.append(clusterItem.getClusterType().getType(), items);
            }
            return sparseArray;
        }

        public void addItem(TripClusterItem item) {
            if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 11681, new Class[]{TripClusterItem.class}).isSupported) {
                return;
            }

            // Items without a ClusterType are ignored; the first item of a type creates and
            // registers that type's manager.
            if (item == null || item.getClusterType() == null) {
                return;
            }
            int type = item.getClusterType().getType();
            ClusterManager<TripClusterItem> clusterManager = clusterManagerArray.get(type);
            if (clusterManager == null) {
                clusterManager = new ClusterManager<>(mContext, mBaiduMap, item.getClusterType());
                registerClusterManager(clusterManager);
            }

            clusterManager.addItem(item);
        }
        /**
         * 添加聚合items
         */
        public void addItems(List<TripClusterItem> items) {
            if (PatchProxy.proxy(new Object[]{items}, this, changeQuickRedirect, false, 11683, new Class[]{List.class}).isSupported) {
                return;
            }

            // Grouping first lets each manager receive one addItems call per batch instead of one
            // call per item.
            SparseArray<List<TripClusterItem>> listSparseArray = sortClusterItems(items);
            if (listSparseArray != null && listSparseArray.size() > 0) {
                for (int i = 0; i < listSparseArray.size(); i++) {
                    int type = listSparseArray.keyAt(i);
                    ClusterManager<TripClusterItem> clusterItemClusterManager = clusterManagerArray.get(type);
                    if (clusterItemClusterManager == null) {
                        // createClusterType may return null for an unknown type; that group is
                        // then dropped without being added anywhere.
                        CtripMapMarkerModel.ClusterType clusterType = CtripMapMarkerModel.ClusterType.createClusterType(type);
                        if (clusterType != null) {
                            clusterItemClusterManager = new ClusterManager<>(mContext, mBaiduMap, clusterType);
                            registerClusterManager(clusterItemClusterManager);
                        }
                    }
                    if (clusterItemClusterManager != null) {
                        clusterItemClusterManager.addItems(listSparseArray.valueAt(i));
                    }

                }
            }
        }

        /**
         * Asks each registered manager to recompute its clusters; called after zoom changes and
         * after a cluster item's selected state is redrawn.
         */
        public void cluster() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11682, new Class[0]).isSupported) {
                return;
            }

            if (clusterManagerArray.size() > 0) {
                for (int i = 0; i < clusterManagerArray.size(); i++) {
                    ClusterManager<TripClusterItem> clusterManager = clusterManagerArray.valueAt(i);
                    clusterManager.cluster();
                }
            }
        }
        /**
         * 注册clusterManager
         */
        public void registerClusterManager(@NonNull ClusterManager<TripClusterItem> clusterManager) {
            if (PatchProxy.proxy(new Object[]{clusterManager}, this, changeQuickRedirect, false, 11678, new Class[]{ClusterManager.class}).isSupported) {
                return;
            }
            // Makes the map view receive onClusterMarkerAdded for every marker the manager places,
            // which is how cluster markers enter mMapMarkerSet and clusterItemMap.
            clusterManager.setOnClusterMarkerAddedLister(mapView);
            clusterManagerArray.append(clusterManager.getClusterType().getType(), clusterManager);
        }

        public void removeItem(TripClusterItem clusterItem) {
            if (PatchProxy.proxy(new Object[]{clusterItem}, this, changeQuickRedirect, false, 11680, new Class[]{TripClusterItem.class}).isSupported) {
                return;
            }

            // Items whose type has no manager are ignored.
            if (clusterItem.getClusterType() != null) {
                ClusterManager<TripClusterItem> clusterItemClusterManager = clusterManagerArray.get(clusterItem.getClusterType().getType());
                if (clusterItemClusterManager != null) {
                    clusterItemClusterManager.removeItem(clusterItem);
                }
            }
        }
        /**
         * 反注册一个clusterManager
         */
        public void unregisterClusterManager(@NonNull ClusterManager<TripClusterItem> clusterManager) {
            if (PatchProxy.proxy(new Object[]{clusterManager}, this, changeQuickRedirect, false, 11679, new Class[]{ClusterManager.class}).isSupported) {
                return;
            }

            // Only the array entry is removed; the manager's markers are not touched here.
            clusterManagerArray.remove(clusterManager.getClusterType().getType());
        }
    }

    /**
     * Rethrows any Throwable without declaring it: the cast to the type parameter is unchecked at
     * runtime, so checked exceptions pass through unchanged.
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * If the map has already loaded, the new callback fires immediately, so a caller registering
     * late is still notified.
     */
    public void setMapLoadedCallbackListener(BaiduMap.OnMapLoadedCallback loadedCallback) {
        if (PatchProxy.proxy(new Object[]{loadedCallback}, this, changeQuickRedirect, false, 11511, new Class[]{BaiduMap.OnMapLoadedCallback.class}).isSupported) {
            return;
        }
        this.mMapLoadedCallback = loadedCallback;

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

        mCollapsedHeight = collapsedHeight;
    }

    /**
     * Takes the configured expanded height when a Baidu height config exists, otherwise the
     * default content height. The value is accepted only when it is at least the initial content
     * height and, once an anchored height is set, at least that too; otherwise nothing changes.
     * Example at density 2: initial 300 px and config 600 give a container height of 600 + 496
     * toolbar pixels = 1096 px.
     */
    @Override
    public void setExpandedHeight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11508, new Class[0]).isSupported) {
            return;
        }
        float expandedHeight;
        if (CTMapSlidingPanelConfig.getBaiduMapHeightConfig() != null) {
            expandedHeight = CTMapSlidingPanelConfig.
                    getBaiduMapHeightConfig().getExpandedHeight();
        } else {
            expandedHeight = getDefaultPanelContentHeight();
        }
        if (expandedHeight >= getInitialPanelContentHeight()
                && (mAnchoredHeight == 0 || expandedHeight >= mAnchoredHeight)) {
            mExpandedHeight = expandedHeight;
        } else {
            return;
        }
        // The container is sized to the expanded content plus the 248 dp toolbar area, matching
        // how setPanelHeight adds the toolbar to the collapsed height.
        ViewGroup.LayoutParams params = mPanelContainer.getLayoutParams();
        int expandedHeight2 = (int) (DEFAULT_TOOLBAR_MAX_HEIGHT + expandedHeight);
        params.height = expandedHeight2;
        mPanelContainer.setLayoutParams(params);
        mPanelContainer.requestLayout();
    }

    /**
     * anchoredHeight is in dp; it is rejected when its pixels fall below the initial content
     * height or when it exceeds a set expanded height. The anchor point is (anchor px − initial) /
     * (expanded − initial). Example: initial 200 px, anchor 400 px and a 600 px expandable range
     * give 200 / 600 ≈ 0.33.
     */
    public void setAnchoredHeight(float anchoredHeight) {
        if (PatchProxy.proxy(new Object[]{new Float(anchoredHeight)}, this, changeQuickRedirect, false, 11507, new Class[]{Float.TYPE}).isSupported || (ResoucesUtils.getPixelFromDip(anchoredHeight) < getInitialPanelContentHeight())
                || (mExpandedHeight != 0 && mExpandedHeight < anchoredHeight)) {
            return;
        }
        mAnchoredHeight = anchoredHeight;

        float expandPanelHeight;
        // Without an expanded height the expandable range is the default content height minus the
        // initial content height.
        if (mExpandedHeight == 0) {
            expandPanelHeight = getDefaultPanelContentHeight()
                    - getInitialPanelContentHeight();
        } else {
            expandPanelHeight = ResoucesUtils.getPixelFromDip(mExpandedHeight)
                    - getInitialPanelContentHeight();
        }
        float anchorPoint = (ResoucesUtils.getPixelFromDip(anchoredHeight)
                - getInitialPanelContentHeight())
                / expandPanelHeight;
        mAnchorPoint = anchorPoint;
        // setPanelAnchorPoint silently drops results outside 0..1, so an anchor beyond the range
        // leaves the panel's old anchor in place.
        setPanelAnchorPoint(mAnchorPoint);
    }

    /**
     * Values outside 0..1, and calls made before the panel exists, are ignored without notice.
     */
    @Override
    public void setPanelAnchorPoint(float anchorPoint) {
        if (PatchProxy.proxy(new Object[]{new Float(anchorPoint)}, this, changeQuickRedirect, false, 11509, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        if (mSlidingPanelView != null && anchorPoint >= 0 && anchorPoint <= 1) {
            mSlidingPanelView.setAnchorPoint(anchorPoint);
        }
    }

    @Override
    public void setPanelState(SlidingUpPanelLayout.PanelState state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 11510, new Class[]{SlidingUpPanelLayout.PanelState.class}).isSupported) {
            return;
        }
        // A null state is ignored instead of being passed to the panel.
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
        // Destroys the router's drawing first and then drops its key; an unknown identifier
        // removes nothing, and an empty one returns at once.
        if (PatchProxy.proxy(new Object[]{identify}, this, changeQuickRedirect, false, 11571, new Class[]{String.class}).isSupported) {
            return;
        }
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
        if (removeMarker == mCurSelectedIconMarker) {
            mCurSelectedIconMarker = null;
        }
    }

    /**
     * Inverted mapping: enabling double-touch-point centering turns off the SDK's
     * enlarge-at-center-on-double-click, and disabling turns it on. Skipped when the map was never
     * created or onDestroy has run.
     */
    public void setChangeCenterWithDoubleTouchPointEnabled(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11487, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (!isBaiduMapValid()) {
            return;
        }

        if (mBaiduMap == null || mBaiduMap.getUiSettings() == null) {
            return;
        }
        mBaiduMap.getUiSettings().setEnlargeCenterWithDoubleClickEnable(!enable);
    }

    @Override
    public void setCompassEnable(boolean enabled) {

        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11485, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // setMapCompass with true installs the custom compass icon and also turns off rotate and
        // overlook gestures; false hides the compass.
        setMapCompass(mBaiduMap, enabled);
    }

    /**
     * Toggles the SDK's zoom gestures through setZoomGesturesEnabled, not the double-click
     * centering setting.
     */
    @Deprecated
    public void setEnlargeCenterWithDoubleClickEnable(boolean enable) {
        if (mBaiduMap != null && mBaiduMap.getUiSettings() != null) {
            mBaiduMap.getUiSettings().setZoomGesturesEnabled(enable);
        }
    }

    @Override
    public void setMapTouchable(boolean touchable) {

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

    /**
     * Arguments go to the SDK in the same order, maximum first.
     */
    @Override
    public void setMaxAndMinZoomLevel(float maxZoom, float minZoom) {
        if (PatchProxy.proxy(new Object[]{new Float(maxZoom), new Float(minZoom)}, this, changeQuickRedirect, false, 11484, new Class[]{Float.TYPE, Float.TYPE}).isSupported) {
            return;
        }

        if (mBaiduMap != null) {
            mBaiduMap.setMaxAndMinZoomLevel(maxZoom, minZoom);
        }
    }

    @Override
    public void setupScaleControlPoint(Point point) {
        if (PatchProxy.proxy(new Object[]{point}, this, changeQuickRedirect, false, 11522, new Class[]{Point.class}).isSupported) {
            return;
        }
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
        // Reapplies the last panel height so the 44 dp head is added to or dropped from the
        // sliding panel height.
        if (mMapCardHeadView != null) {
            mMapCardHeadView.setVisibility(visible ? View.VISIBLE : View.GONE);

            setPanelHeight(mLastPanelHeight);
        }
    }

    @Override
    public void setPanelHeadText(String headText) {
        if (PatchProxy.proxy(new Object[]{headText}, this, changeQuickRedirect, false, 11516, new Class[]{String.class}).isSupported) {
            return;
        }
        // A null text leaves the current head text unchanged.
        if (headText != null && mMapCardHeadText != null) {
            mMapCardHeadText.setText(headText);
        }
    }

    @Override
    public void setPanelHeight(int panelHeight) {

        if (PatchProxy.proxy(new Object[]{panelHeight}, this, changeQuickRedirect, false, 11503, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }

        if (mSlidingPanelView == null || panelHeight <= 0) {
            return;
        }

        mLastPanelHeight = panelHeight;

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
            mSlidingPanelView.setScrollableView(cardView);
        }
    }

    @Override
    public void setMapCenterWithZoomLevel(CtripMapLatLng center,
                                          final double targetZoom, boolean isAnimate) {
        if (PatchProxy.proxy(new Object[]{center, new Double(targetZoom), new Byte(isAnimate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11585, new Class[]{CtripMapLatLng.class, Double.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        LatLng latLng = center.convertBD02LatLng();
        if (mBaiduMap != null && latLng != null && mBaiduMap.getMapStatus() != null) {
            float minZoom = mBaiduMap.getMinZoomLevel();
            float maxZoom = mBaiduMap.getMaxZoomLevel();
            double realTargetZoom = targetZoom;
            // 超出缩放范围时保持当前缩放级别
            if (targetZoom < minZoom || targetZoom > maxZoom) {
                realTargetZoom = mBaiduMap.getMapStatus().zoom;
            }
            // Starts from the current status so rotation and overlook are kept; only zoom and
            // target change.
            MapStatus mapStatus = new MapStatus.Builder(mBaiduMap.getMapStatus())
                    .zoom((float) realTargetZoom).target(latLng).build();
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

    @Override
    public void onMapLoaded() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11519, new Class[0]).isSupported) {
            return;
        }
        mHandler.removeMessages(1);
        mMapLoaded = true;
        float loadSpendTime = getLoadSpendTime();
        Map<String, Object> loadTrace = new HashMap<>();
        loadTrace.put("cuid", CBaiduMapUtil.getCuid());
        loadTrace.put("baiduKey", CTMapUtil.encodeKey(CBaiduMapUtil.getBaiduAPIKey()));
        loadTrace.put("baiduMapId", CTMapUtil.encodeKey(mCurrentBaiduMapId));
        loadTrace.put("isUseTextureMapView", useTextureMapView);
        CTMapLogUtil.logMapLoadResultWithExtra(true, null, getBizType(), "BaiduMap", loadSpendTime, loadTrace);
        // mMapLoaded is already true here, so registerWaitMapLoadedTask runs any task registered
        // from now on immediately instead of queueing it.
        mLoadedTaskExecutor.execute();
        // A point stored by setupScaleControlPoint before load takes precedence over the default
        // position computed by setupScaleControl.
        if (scaleConfigPoint != null) {
            setupScaleControlPoint(scaleConfigPoint);
        } else {
            setupScaleControl();
        }
        if (isCustomMapEnable) {
            setMapCustomStyleEnable();
        }

        if (mMapLoadedCallback != null) {
            mMapLoadedCallback.onMapLoaded();
        }
        // Marker click and drag listeners are registered only after load, so marker events before
        // loading do not reach this view.
        if (null != mBaiduMap) {
            mBaiduMap.setOnMarkerClickListener(this);
            mBaiduMap.setOnMarkerDragListener(this);
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if (PatchProxy.proxy(new Object[]{latLng}, this, changeQuickRedirect, false, 11565, new Class[]{LatLng.class}).isSupported) {
            return;
        }
        if (mMapLongClickListener != null) {
            mMapLongClickListener.onMapLongClick(latLng);
        }
        if (mOnCMapLongClickListener != null) {
            CtripMapLatLng ctripMapLatLng = new CtripMapLatLng(GeoType.BD09, latLng.latitude, latLng.longitude);
            mOnCMapLongClickListener.onCMapLongClick(ctripMapLatLng);
        }
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        if (PatchProxy.proxy(new Object[]{mapPoi}, this, changeQuickRedirect, false, 11566, new Class[]{MapPoi.class}).isSupported) {
            return;
        }
        if (mMapClickListener != null) {
            mMapClickListener.onMapPoiClick(mapPoi);
        }
    }

    @Override
    public void onMapRenderValidData(boolean isWholeMapValid, int errorCode, String errorInfo) {
        if (PatchProxy.proxy(new Object[]{new Byte(isWholeMapValid ? (byte) 1 : (byte) 0), new Integer(errorCode), errorInfo}, this, changeQuickRedirect, false, 11555,
                new Class[]{boolean.class, int.class, String.class}).isSupported) {
            return;
        }
        if (!isWholeMapValid) {
            Map<String, Object> renderErrorTrace = new HashMap<>();
            renderErrorTrace.put("code", errorCode);
            renderErrorTrace.put("info", errorInfo);
            renderErrorTrace.put("bizType", getBizType());
            renderErrorTrace.put("mapprovider", "BaiduMap");
            renderErrorTrace.put("cuid", CBaiduMapUtil.getCuid());
            UBTLogUtil.logDevTrace("o_baidumap_render_error", renderErrorTrace);
            UBTLogUtil.logMetric("o_map_did_tile_rendered_error", (float) 0, renderErrorTrace);
        } else if (mHasMapStartRenderTimestamp > 0) {
            float spendTime = (float) (System.currentTimeMillis() - mHasMapStartRenderTimestamp) / 1000f;
            Map<String, Object> renderErrorTrace = new HashMap<>();
            renderErrorTrace.put("spendTime", String.valueOf(spendTime));
            renderErrorTrace.put("hasDestroy", !isMapValid);
            renderErrorTrace.put("bizType", getBizType());
            renderErrorTrace.put("mapprovider", "BaiduMap");
            renderErrorTrace.put("cuid", CBaiduMapUtil.getCuid());
            UBTLogUtil.logMetric("o_map_did_tile_rendered", (float) 0, renderErrorTrace);
            mHasMapStartRenderTimestamp = 0;
        }
    }


    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        if (PatchProxy.proxy(new Object[]{mapStatus}, this, changeQuickRedirect, false, 11561, new Class[]{MapStatus.class}).isSupported) {
            return;
        }
        if (mMapStatusChangeListener != null && mapStatus != null) {
            mMapStatusChangeListener.onMapStatusChange(mapStatus);
            LogUtil.e("onMapStatusChange", "zoom:" + mapStatus.zoom);
            if (isIndoorMapEnable && mapStatus.zoom <= 19.0F && mNeedTargetIndoorMapRegion) {
                setMapCenterWithZoomLevel(currentTarget, 21, true);
            }
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (PatchProxy.proxy(new Object[]{mapStatus}, this, changeQuickRedirect, false, 11562, new Class[]{MapStatus.class}).isSupported) {
            return;
        }
        if (mMapStatusChangeListener != null && mapStatus != null) {
            mMapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
            LogUtil.e("onMapStatusChangeFinish", "zoom:" + mapStatus.zoom);
        }
        CMapStatus cMapStatus = convertCMapStatus(mapStatus);
        if (mUnitedOnMapStatusChangeListener != null && mapStatus != null) {
            mUnitedOnMapStatusChangeListener.onZoomChange(mapStatus.zoom);
            if (mapStatus.target != null) {
                mUnitedOnMapStatusChangeListener.onMapCenterChange(new CtripMapLatLng(GeoType.BD09, mapStatus.target.latitude, mapStatus.target.longitude));
            }
            if (mUnitedOnMapStatusChangeListener instanceof OnMapStatusChangeEventListener && cMapStatus != null) {
                ((OnMapStatusChangeEventListener) mUnitedOnMapStatusChangeListener).onMapStatusChangeFinish(cMapStatus);
            }
        }
        CTMapLogUtil.logMapStatusChangeFinish(cMapStatus);
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11554, new Class[]{Marker.class});
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        if (null != mClusterManagerWrapper) {
            ClusterManager<TripClusterItem> clusterManager = mClusterManagerWrapper.isClusterMarker(marker);
            if (null != clusterManager) {
                Cluster<TripClusterItem> cluster = clusterManager.getCluster(marker);
                if (null != cluster) {
                    Collection<TripClusterItem> clusterItems = cluster.getItems();
                    if (clusterItems != null && !clusterItems.isEmpty()) {
                        final List<LatLng> latLngs = new ArrayList<>();
                        for (TripClusterItem clusterItem : clusterItems) {
                            if (clusterItem.getPosition() != null) {
                                latLngs.add(clusterItem.getPosition());
                            }
                        }
                        // 32 dp of padding on left and right and none on top and bottom, animated
                        // over 300 ms.
                        zoomToSpanWithPaddingForBaidu(latLngs, 32, 0, 32, 0, true);
                        // Runs 350 ms later, after the 300 ms zoom animation started above has
                        // ended, and recenters on the items' bounds center nudged by 0.00001
                        // degrees on each axis.
                        ThreadUtils.postDelayed(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11672, new Class[0]).isSupported) {
                                    return;
                                }
                                LatLng latLng = getBaiduBoundsCenter(latLngs);
                                setMapCenter(new CtripMapLatLng(GeoType.BD09, latLng.latitude + 0.00001, latLng.longitude + 0.00001));
                            }
                        }, 350);
                    }
                }
                return false;
            }
        }

        CBaiduMarker baiduMarker = getBaiduMapMarkerFromMarker(marker);
        if (baiduMarker != null) {
            // 根据优先级，点击marker时要不要执行点击事件
            if (baiduMarker.enableMarkerClick()) {

                // Only markers that change appearance when selected and are not already the
                // selected one are redrawn; cluster items go through updateClusterItemMarker
                // because they must be taken out of and put back into their cluster manager to
                // redraw.
                if (baiduMarker.updateViewWhileSelected() && baiduMarker != mCurSelectedIconMarker) {
                    if (baiduMarker.isClusterItem()) {
                        updateClusterItemMarker(baiduMarker, true);
                    } else {
                        baiduMarker.updateSelectedStatus(true);
                    }
                }
                // When the combined listener is set it replaces the marker's own click handler
                // instead of running alongside it.
                if (mOnCMakerClickAndCancelSingleMarkClickListener != null) {
                    mOnCMakerClickAndCancelSingleMarkClickListener.onCMakerClick(baiduMarker);
                } else {
                    baiduMarker.onMarkerClick(baiduMarker);
                }
            }
        } else {
            // 处理非CMapMarker（没有点击事件、优先级）的点击事件
            if (onCustomMakerClickListener != null) {
                onCustomMakerClickListener.customMakerClick(marker);
            }
        }
        return false;
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11556, new Class[]{Marker.class}).isSupported) {
            return;
        }
        CMapMarker cMapMarker = getBaiduMapMarkerFromMarker(marker);
        if (cMapMarker != null) {
            cMapMarker.onMarkerDrag(cMapMarker);
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11557, new Class[]{Marker.class}).isSupported) {
            return;
        }
        CMapMarker cMapMarker = getBaiduMapMarkerFromMarker(marker);
        if (cMapMarker != null) {
            cMapMarker.onMarkerDragEnd(cMapMarker);
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11558, new Class[]{Marker.class}).isSupported) {
            return;
        }
        CMapMarker cMapMarker = getBaiduMapMarkerFromMarker(marker);
        if (cMapMarker != null) {
            cMapMarker.onMarkerDragStart(cMapMarker);
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (PatchProxy.proxy(new Object[]{panel, new Float(slideOffset)}, this, changeQuickRedirect, false, 11529,
                new Class[]{View.class, float.class}).isSupported) {
            return;
        }
        if (slideOffset < 0 || slideOffset > 1) {
            return;
        }
        if (slideOffset == 1f) {
            updateArrowStatus(true);
        } else {
            updateArrowStatus(false);
        }
        synchronized (mPanelSlideListeners) {
            for (SlidingUpPanelLayout.PanelSlideListener listener : mPanelSlideListeners) {
                if (listener != null) {
                    listener.onPanelSlide(panel, slideOffset);
                }
            }
        }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        if (PatchProxy.proxy(new Object[]{panel, previousState, newState}, this, changeQuickRedirect, false, 11530,
                new Class[]{View.class, SlidingUpPanelLayout.PanelState.class, SlidingUpPanelLayout.PanelState.class}).isSupported) {
            return;
        }
        LogUtil.d("onPanelStateChanged", "previousState=" + previousState + "  newState=" + newState);
        if (SlidingUpPanelLayout.PanelState.EXPANDED == previousState &&
                CTMapSlidingPanelConfig.getBaiduMapHeightConfig() != null &&
                CTMapSlidingPanelConfig.getBaiduMapHeightConfig().ignoreAnchored()) {
            setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        synchronized (mPanelSlideListeners) {
            for (SlidingUpPanelLayout.PanelSlideListener listener : mPanelSlideListeners) {
                if (listener != null) {
                    listener.onPanelStateChanged(panel, previousState, newState);
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11526, new Class[0]).isSupported) {
            return;
        }
        if (useTextureMapView) {
            if (null != mTextureMapView) {
                mTextureMapView.onPause();
            }
        } else {
            if (null != mBaiduMapView) {
                mBaiduMapView.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11525, new Class[0]).isSupported) {
            return;
        }
        if (useTextureMapView) {
            if (null != mTextureMapView) {
                mTextureMapView.setVisibility(VISIBLE);
                mTextureMapView.onResume();
            }
        } else {
            if (null != mBaiduMapView) {
                mBaiduMapView.setVisibility(VISIBLE);
                mBaiduMapView.onResume();
            }
        }
    }

    /**
     * Only the first two points are kept, as one segment; lists with fewer than two points are
     * ignored. Segments accumulate until stopPolylineAnimation clears them.
     */
    public void registerPolylineAnimationPoints(List<CtripMapLatLng> latLngs) {
        if (PatchProxy.proxy(new Object[]{latLngs}, this, changeQuickRedirect, false, 11603, new Class[]{List.class}).isSupported) {
            return;
        }
        if (latLngs != null && latLngs.size() >= 2) {
            if (animationPolylinePoints == null) {
                animationPolylinePoints = new ArrayList<>();
            }
            animationPolylinePoints.add(new CtripMapLatLng[]{latLngs.get(0), latLngs.get(1)});
        }
    }


    @Override
    public void removeCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 11513,
                new Class[]{SlidingUpPanelLayout.PanelSlideListener.class}).isSupported) {
            return;
        }
        synchronized (mPanelSlideListeners) {
            if (mPanelSlideListeners != null) {
                mPanelSlideListeners.remove(listener);
            }
        }
    }

    @Override
    public void removeLineByIdentify(String identify) {
        if (PatchProxy.proxy(new Object[]{identify}, this, changeQuickRedirect, false, 11572, new Class[]{String.class}).isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(identify)) {
            return;
        }
        Overlay overlay = lineMap.get(identify);
        if (overlay != null) {
            overlay.remove();
        }
        lineMap.remove(identify);
    }


    @Override
    public synchronized void removeMarkers(final List<CMapMarker> mapMarkers, final OnMarkersHandleListener markersHandleListener) {
        if (PatchProxy.proxy(new Object[]{mapMarkers, markersHandleListener}, this, changeQuickRedirect, false, 11577,
                new Class[]{List.class, OnMarkersHandleListener.class}).isSupported) {
            return;
        }
        if (mapMarkers == null || mapMarkers.isEmpty()) {
            return;
        }
        // Each call counts its own animation ends, so ends from another batch or another map
        // view can't fill this batch's count.
        final AtomicInteger finishCount = new AtomicInteger(0);
        if (isAddAnnotationWithAnimation()) {
            for (CMapMarker mapMarker : mapMarkers) {
                MapUtil.disappearWithAnimation(mapMarker.getMapMarker(), new MapUtil.SimpleAnimationListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onAnimationEnd() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11673, new Class[0]).isSupported) {
                            return;
                        }
                        finishCount.incrementAndGet();
                    }
                });
            }

            // Expects one animation end per marker: with 3 markers, the task runs on the first
            // poll that sees a count of 3.
            RemoveMarkersHandler removeMarkersHandler = new RemoveMarkersHandler(FoundationContextHolder.getContext().getMainLooper(), mapMarkers.size(), finishCount, new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11674, new Class[0]).isSupported) {
                        return;
                    }
                    removeMarkersInner(mapMarkers, markersHandleListener);
                }
            });
            // The first poll runs 100 ms after scheduling.
            removeMarkersHandler.sendEmptyMessageDelayed(1, 100);
        } else {
            removeMarkersInner(mapMarkers, markersHandleListener);
        }
    }

    /**
     * Polls every 100 ms on its looper until its finish counter reaches markersCount, then
     * runs the task once and stops polling.
     */
    public static class RemoveMarkersHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Number of animation ends expected, one per marker in the batch.
         */
        private int markersCount;
        private AtomicInteger finishCount;
        private Runnable task;

        /**
         * Nothing happens until the caller sends the first message with code 1.
         */
        RemoveMarkersHandler(@NonNull Looper looper, int count, AtomicInteger finishCount, Runnable task) {
            super(looper);
            this.markersCount = count;
            this.finishCount = finishCount;
            this.task = task;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 11687, new Class[]{Message.class}).isSupported) {
                return;
            }

            if (msg.what == 1) {
                // finishCount counts the animation ends of this handler's own batch.
                if (finishCount.get() == markersCount) {
                    task.run();
                } else {
                    sendEmptyMessageDelayed(1, 100);
                }
            }
        }
    }

    /**
     * 开启折现走势动画
     * @param reverse 是否反向
     */
    public void startPolylineAnimation(boolean reverse) {
        if(PatchProxy.proxy(new Object[]{new Byte(reverse ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11604, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        } else if (mBaiduMap == null) {
            return;
        } else if (animationPolylinePoints != null && !animationPolylinePoints.isEmpty()) {
            if (polylineAnimationMarkerMap == null) {
                polylineAnimationMarkerMap = new HashMap<>();
            }
            for (CtripMapLatLng[] points : animationPolylinePoints) {
                CtripMapLatLng start = reverse ? points[1] : points[0];
                CtripMapLatLng end = reverse ? points[0] : points[1];
                // Screen points come from the current projection, so the angle reflects how the
                // segment lies on screen at this moment.
                Point startPoint = mBaiduMap.getProjection().toScreenLocation(start.convertBD02LatLng());
                Point endPoint = mBaiduMap.getProjection().toScreenLocation(end.convertBD02LatLng());
                CtripMapMarkerModel markerModel = new CtripMapMarkerModel();
                markerModel.mCoordinate = start;
                markerModel.offsetDirection = CtripMapMarkerModel.MarkerOffsetDirection.CENTER;
                markerModel.mType = CtripMapMarkerModel.MarkerType.ICON;
                markerModel.mIconType = CtripMapMarkerModel.MarkerIconType.CUSTOM;
                markerModel.mIconName = "next_stop_cursor.png";
                markerModel.mLayerLevel = CtripMapMarkerModel.LayerLevel.LOW;
                markerModel.forceBottom = true;
                // Angle from screen deltas: when diffX and diffY share a sign it is atan2(|dy|,
                // |dx|) in degrees, otherwise 360 minus that. Example: start (100,100), end (0,0)
                // gives 45°; start (0,100), end (100,0) gives −100 and 100, so 315°. A horizontal
                // segment has product 0 and yields 360.
                int diffX = startPoint.x - endPoint.x;
                int diffY = startPoint.y - endPoint.y;
                int temp = Math.abs(diffY);
                double degree = diffX * diffY > 0 ? (360.0 * Math.atan2(temp, Math.abs(diffX)) / (Math.PI * 2)) :
                        (360 - 360.0 * Math.atan2(temp, Math.abs(diffX)) / (Math.PI * 2));
                markerModel.angle = (float) degree;
                // The CBaiduMarker only renders the icon bitmap; the marker is added straight to
                // the map, not to mMapMarkerSet, and carries no key bundle, so taps on it do not
                // resolve to a wrapper.
                CBaiduMarker baiduMarker = new CBaiduMarker.MarkerBuilder().setBindedMapView(this).setMapMarkerModel(markerModel).build();
                BitmapDescriptor bitmapView = baiduMarker.createBitmapView();

                MarkerOptions options = new MarkerOptions().icon(bitmapView)
                        .position(markerModel.mCoordinate.convertBD02LatLng()).anchor(0.5f, 0.5f);
                Marker marker = (Marker) mBaiduMap.addOverlay(options);
                Transformation transformation = new Transformation(start.convertBD02LatLng(),
                        end.convertBD02LatLng());
                transformation.setDuration(2000); // 动画执行时长，单位毫秒
                transformation.setRepeatMode(Animation.RepeatMode.RESTART);
                transformation.setRepeatCount(1000);
                polylineAnimationMarkerMap.put(marker, transformation);
            }
            Set<Map.Entry<Marker, Transformation>> entrySet = polylineAnimationMarkerMap.entrySet();
            for (Map.Entry<Marker, Transformation> entry : entrySet) {
                Marker marker = entry.getKey();
                Transformation transformation = entry.getValue();
                if (marker != null) {
                    marker.setAnimation(transformation);
                    marker.startAnimation();
                }
            }
        }
    }

    /**
     * Removes the cursor markers from the map and forgets both markers and registered segments, so
     * a later start needs new registrations.
     */
    public void stopPolylineAnimation() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11605, new Class[0]).isSupported) {
            return;
        } else if (polylineAnimationMarkerMap != null && !polylineAnimationMarkerMap.isEmpty()) {
            for (Map.Entry<Marker, Transformation> entry : polylineAnimationMarkerMap.entrySet()) {
                entry.getKey().remove();
            }
            polylineAnimationMarkerMap.clear();
        }
        if (animationPolylinePoints != null) {
            animationPolylinePoints.clear();
        }
    }

    /**
     * Does nothing, and never calls the listener, unless indoor mode is on, an indoor map has been
     * obtained and both floorInfo and listener are given. Each SDK result maps to onSuccess or an
     * error string, and a null result counts as unknown_error.
     */
    public void switchIndoorMapFloor(String floorInfo, OnIndoorMapFloorSwitchListener listener) {
        if(PatchProxy.proxy(new Object[]{floorInfo, listener}, this, changeQuickRedirect, false, 11637, new Class[]{String.class, OnIndoorMapFloorSwitchListener.class}).isSupported) {
            return;
        } else if (mBaiduMap != null && !StringUtil.isEmpty(floorInfo) && listener != null && currentMapBaseIndoorMapInfo != null && isIndoorMapEnable) {
            MapBaseIndoorMapInfo.SwitchFloorError switchFloorResult = mBaiduMap.switchBaseIndoorMapFloor(floorInfo, currentMapBaseIndoorMapInfo.getID());
            if (null != switchFloorResult){
                switch(switchFloorResult) {
                    case SWITCH_ERROR:
                        // 切换楼层失败
                        listener.onError("switch_error");
                        break;
                    case SWITCH_OK:
                        // 切换融合图层成功
                        listener.onSuccess();
                        break;
                    case FLOOR_OVERLFLOW:
                        // 楼层越界
                        listener.onError("floor_overflow");
                        break;
                    case FLOOR_INFO_ERROR:
                        // 楼层名称错误
                        listener.onError("floor_info_error");
                        break;
                    case FOCUSED_ID_ERROR:
                        // 传入的id有错误
                        listener.onError("focused_id_error");
                        break;
                    default:
                        // unknown error
                        listener.onError("unknown_error");
                        break;
                }
            } else {
                // unknown error
                listener.onError("unknown_error");
            }
        }
    }

    /**
     * Turns indoor maps on if needed, zooms to level 21 at the target and installs an indoor
     * listener. A new target sets isIndoorMapTargetChanging, so the next indoor map reported with
     * a different id is accepted as current and sent to the listener. Without a pending target
     * change, leaving or switching indoor maps pulls the camera back to the target when
     * targetIndoorMapRegion is true.
     */
    public void targetToIndoorMapRegion(CtripMapLatLng target, boolean targetIndoorMapRegion, final OnIndoorMapInfoObtainedListener l) {
        if(PatchProxy.proxy(new Object[]{target, new Byte(targetIndoorMapRegion ? (byte) 1 : (byte) 0), l}, this, changeQuickRedirect, false, 11636, new Class[]{CtripMapLatLng.class, Boolean.TYPE, OnIndoorMapInfoObtainedListener.class}).isSupported || target == null || mBaiduMap == null || l == null) {
            return;
        }
        mIndoorMapInfoObtainedListener = l;
        // Repeating the current target leaves the changing flag as it was.
        if (!target.equals(currentTarget)) {
            currentTarget = target;
            isIndoorMapTargetChanging = true;
        }
        mNeedTargetIndoorMapRegion = targetIndoorMapRegion;
        if (!isIndoorMapEnable) {
            mBaiduMap.setIndoorEnable(true);
            isIndoorMapEnable = true;
        }
        setMapCenterWithZoomLevel(target, 21.0D, true);
        //设置室内图状态变化的回调函数。
        mBaiduMap.setOnBaseIndoorMapListener(new BaiduMap.OnBaseIndoorMapListener() {
            @Override
            public void onBaseIndoorMapMode(boolean b, MapBaseIndoorMapInfo mapBaseIndoorMapInfo) {
                if(PatchProxy.proxy(new Object[]{new Byte(b ? (byte) 1 : (byte) 0), mapBaseIndoorMapInfo}, this, changeQuickRedirect, false, 11664, new Class[]{Boolean.TYPE, MapBaseIndoorMapInfo.class}).isSupported) {
                    return;
                }
                if (b) {
                    if (mapBaseIndoorMapInfo != null) {
                        // The first indoor map ever reported becomes current whatever the changing
                        // flag says.
                        if (currentMapBaseIndoorMapInfo == null) {
                            currentMapBaseIndoorMapInfo = mapBaseIndoorMapInfo;
                            isIndoorMapTargetChanging = false;
                            if (mIndoorMapInfoObtainedListener != null) {
                                mIndoorMapInfoObtainedListener.onResult(currentMapBaseIndoorMapInfo);
                            }
                        } else if (!currentMapBaseIndoorMapInfo.getID().equals(mapBaseIndoorMapInfo.getID())) {
                            if (isIndoorMapTargetChanging) {
                                currentMapBaseIndoorMapInfo = mapBaseIndoorMapInfo;
                                isIndoorMapTargetChanging = false;
                                if (mIndoorMapInfoObtainedListener != null) {
                                    mIndoorMapInfoObtainedListener.onResult(currentMapBaseIndoorMapInfo);
                                }
                            } else if (mNeedTargetIndoorMapRegion) {
                                setMapCenterWithZoomLevel(currentTarget, 21.0D, true);
                            }
                        }
                    } else if (mIndoorMapInfoObtainedListener != null) {
                        mIndoorMapInfoObtainedListener.onError();
                    }
                } else if (mNeedTargetIndoorMapRegion && !isIndoorMapTargetChanging) {
                    setMapCenterWithZoomLevel(currentTarget, 21.0D, true);
                }
            }
        });
    }

    /**
     * Adds the marker to the set if needed and keeps at most one selected icon marker: a newly
     * selected one deselects the previous, through the cluster path for cluster items, and a
     * marker that was selected but no longer is gets onMarkerUnclick and clears the selection.
     * Non-icon markers are only added to the set.
     */
    void updateMarker(CBaiduMarker marker) {
        if(PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11551, new Class[]{CBaiduMarker.class}).isSupported || marker == null) {
            return;
        }
        mMapMarkerSet.add(marker);
        if (marker.isIconMarker()) {
            if (marker.isSelected()) {
                if (mCurSelectedIconMarker != null && mCurSelectedIconMarker != marker) {
                    if (mCurSelectedIconMarker.isClusterItem()) {
                        updateClusterItemMarker(mCurSelectedIconMarker, false);
                    } else {
                        mCurSelectedIconMarker.updateSelectedStatus(false);
                    }

                }
                mCurSelectedIconMarker = marker;
            } else if (mCurSelectedIconMarker == marker) {
                mCurSelectedIconMarker.onMarkerUnclick(mCurSelectedIconMarker);
                mCurSelectedIconMarker = null;
            }
        }
    }

    /**
     * Padding arguments are in dp and converted to pixels. The update is built on the calling
     * thread and applied on the UI thread, over 300 ms when animated or 1 ms otherwise.
     */
    public void zoomToSpanWithPaddingForBaidu(List<LatLng> latLngList, final int dxLeft, final int dyTop, final int dxRight, final int dyBottom, final boolean animate) {
        if(PatchProxy.proxy(new Object[]{latLngList, new Integer(dxLeft), new Integer(dyTop), new Integer(dxRight), new Integer(dyBottom), new Byte(animate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11583, new Class[]{List.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (latLngList != null && latLngList.size() > 0) {
            for (LatLng latLng : latLngList) {
                builder.include(latLng);
            }
        }
        final MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build(), ResoucesUtils.getPixelFromDip(dxLeft), ResoucesUtils.getPixelFromDip(dyTop), ResoucesUtils.getPixelFromDip(dxRight), ResoucesUtils.getPixelFromDip(dyBottom));
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11661, new Class[0]).isSupported) {
                    return;
                }
                if (mBaiduMap != null) {
                    mBaiduMap.animateMapStatus(statusUpdate, animate ? 300 : 1);
                }
            }
        });
    }

    /**
     * An out-of-range zoom keeps the current zoom. Padding comes from the keys left, top, right
     * and bottom, with missing keys as 0, and is passed to setViewPadding unconverted through
     * ThreadUtils.runOnUiThread, separately from the status change that follows.
     */
    public void fitToCoordinates(LatLng latlng, float zoomLevel, HashMap<String, Integer> edgePadding, boolean animate) {
        if (PatchProxy.proxy(new Object[]{latlng, new Float(zoomLevel), edgePadding, new Byte(animate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11548, new Class[]{LatLng.class, float.class, HashMap.class, boolean.class}).isSupported) {
            return;
        }
        if (mBaiduMap != null && latlng != null && mBaiduMap.getMapStatus() != null) {
            float minZoomLevel = mBaiduMap.getMinZoomLevel();
            float maxZoomLevel = mBaiduMap.getMaxZoomLevel();
            // keep the current zoom when the requested one is out of range
            float zoom = (zoomLevel < minZoomLevel || zoomLevel > maxZoomLevel) && mBaiduMap.getMapStatus() != null
                    ? mBaiduMap.getMapStatus().zoom : zoomLevel;
            MapStatus status = new MapStatus.Builder(mBaiduMap.getMapStatus()).zoom(zoom).target(latlng).build();
            if (edgePadding != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11671, new Class[0]).isSupported) {
                            return;
                        }
                        mBaiduMap.setViewPadding(edgePadding.get("left") != null ? edgePadding.get("left") : 0,
                                edgePadding.get("top") != null ? edgePadding.get("top") : 0,
                                edgePadding.get("right") != null ? edgePadding.get("right") : 0,
                                edgePadding.get("bottom") != null ? edgePadding.get("bottom") : 0);
                    }
                });
            }
            // Animated moves are animated, and non-animated moves are applied at once.
            if (animate) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
            } else {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
            }
        }
    }

    /**
     * Passes the inverse of its flag to setAllGesturesEnabled, so true turns gestures off.
     */
    public void forbiddenGestures(boolean bForbidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(bForbidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11490, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (mBaiduMap != null) {
            mBaiduMap.getUiSettings().setAllGesturesEnabled(!bForbidden);
        }
    }

    @Override
    public float getAnchorPoint() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11493, new Class[0]);
        if (proxyResult.isSupported) {
            return (float) proxyResult.result;
        }

        if (mSlidingPanelView != null) {
            return mSlidingPanelView.getAnchorPoint();
        }
        return 0.0f;
    }


    @Override
    public List<CMapMarker> getAllAnnotations() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11542, new Class[0]);
        if (proxyResult.isSupported) {
            return (List<CMapMarker>) proxyResult.result;
        }
        List<CMapMarker> allMarkers = new ArrayList<>();

        try {
            if (mMapMarkerSet.size() > 0) {
                allMarkers.addAll(mMapMarkerSet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allMarkers;
    }

    public MapView getBaiduMapView() {
        return mBaiduMapView;
    }

    public BaiduMap getBaiduMap() {
        return mBaiduMap;
    }

    /**
     * Returns the center of the points' bounding box, not their average: latitudes 30, 31 and 35
     * give a center latitude of 32.5. Null or empty input gives null.
     */
    public LatLng getBaiduBoundsCenter(List<LatLng> points) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 11630, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (LatLng) proxyResult.result;
        }
        if (points == null || points.size() == 0) {
            return null;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        LatLngBounds bounds = builder.build();
        return bounds.getCenter();
    }

    public String getBizType() {
        return mBizType;
    }

    @Override
    public CtripMapLatLng getBoundsCenter(List<CtripMapLatLng> points) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 11629, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (CtripMapLatLng) proxyResult.result;
        }
        if (points == null || points.size() == 0) {
            return null;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (CtripMapLatLng point : points) {
            builder.include(point.convertBD02LatLng());
        }
        LatLngBounds bounds = builder.build();
        LatLng center = bounds.getCenter();
        return new CtripMapLatLng(GeoType.BD09, center.latitude, center.longitude);
    }

    @Override
    public CtripMapLatLng getCenterFromRegion(List<Point> point) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{point}, this, changeQuickRedirect, false, 11635, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (CtripMapLatLng) proxyResult.result;
        }
        if (mBaiduMap != null && point != null && point.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Point p : point) {
                builder.include(mBaiduMap.getProjection().fromScreenLocation(p));
            }
            LatLngBounds bounds = builder.build();
            return new CtripMapLatLng(GeoType.BD09, bounds.getCenter().latitude, bounds.getCenter().longitude);
        }
        return null;
    }

    /**
     * Returns -1 when the active map view was never created.
     */
    public int getMapLevel() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11524, new Class[0]);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }

        if (useTextureMapView) {
            if (mTextureMapView != null) {
                return mTextureMapView.getMapLevel();
            }
        } else {
            if (mBaiduMapView != null) {
                return mBaiduMapView.getMapLevel();
            }
        }
        return -1;

    }

    @Override
    public CtripMapNavBarView getMapNavBarView() {
        return mMapNavBarView;
    }

    @Override
    public void getMapProperties(OnMapPropertiesGetListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 11631, new Class[]{OnMapPropertiesGetListener.class}).isSupported) {
            return;
        }
        if (listener == null) {
            return;
        }
        if (mBaiduMap != null) {
            MapStatus status = mBaiduMap.getMapStatus();
            if (status != null) {
                CtripMapLatLng newCenterPoint = null;
                CtripMapLatLng newEastPoint = null;
                CtripMapLatLngBounds newBounds = null;
                LatLng center = status.target;
                if (center != null) {
                    newCenterPoint = new CtripMapLatLng(GeoType.BD09, center.latitude, center.longitude);
                }
                LatLngBounds bounds = status.bound;
                if (bounds != null) {
                    LatLng northEast = bounds.northeast;
                    LatLng southWest = bounds.southwest;
                    if (northEast != null && southWest != null) {
                        CtripMapLatLng northEastPoint = new CtripMapLatLng(GeoType.BD09, northEast.latitude, northEast.longitude);
                        CtripMapLatLng southWestPoint = new CtripMapLatLng(GeoType.BD09, southWest.latitude, southWest.longitude);
                        newBounds = new CtripMapLatLngBounds(northEastPoint, southWestPoint);
                        if (newCenterPoint != null) {
                            newEastPoint = new CtripMapLatLng(GeoType.BD09, newCenterPoint.getLatitude(), northEast.longitude);
                        }
                    }

                }
                double level = status.zoom;
                if (newCenterPoint != null && newEastPoint != null) {
                    double visibleRadius = DistanceUtil.getDistance(newEastPoint.convertBD02LatLng(), newCenterPoint.convertBD02LatLng());
                    CMapProperty property = new CMapProperty(newCenterPoint, level, newBounds, visibleRadius);
                    listener.onMapPropertiesGet(property);
                }
            }
        }
    }

    @Override
    public void getMapRect(MapRectResultListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 11627, new Class[]{MapRectResultListener.class}).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onMapRectResult(getVisibleRect());
        }
    }

    @Override
    public CtripMapToolBarView getMapToolBarView() {
        return mMapToolBarView;
    }

    @Override
    public LatLngBounds getMapVisibleBounds() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11628, new Class[0]);
        if (proxyResult.isSupported) {
            return (LatLngBounds) proxyResult.result;
        }
        if (mBaiduMap != null) {
            MapStatus status = mBaiduMap.getMapStatus();
            if (status != null) {
                LatLngBounds bounds = status.bound;
                if (bounds != null) {
                    LatLng northEast = bounds.northeast;
                    LatLng southWest = bounds.southwest;
                    if (northEast != null && southWest != null) {
                        return bounds;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void getMidLatlngs(List<CtripMapLatLng[]> latlngs, OnMidLatlngsResultListener listener) {
        if (PatchProxy.proxy(new Object[]{latlngs, listener}, this, changeQuickRedirect, false, 11641, new Class[]{List.class, OnMidLatlngsResultListener.class}).isSupported) {
            return;
        }
        registerWaitMapLoadedTask(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11668, new Class[0]).isSupported) {
                    return;
                }
                if (listener != null) {
                    listener.onResult(getMidLatlngsInternal(latlngs));
                }
            }
        });
    }

    /**
     * Always null here, so initSlidingPanelView installs an empty View as panel content.
     */
    public View getPanelContentView() {
        return null;
    }

    public String getProductName() {
        return mProductName;
    }

    @Override
    public Size getScaleControlViewSize() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11523, new Class[0]);
        if (proxyResult.isSupported) {
            return (Size) proxyResult.result;
        }
        if (useTextureMapView) {
            if (mTextureMapView != null) {
                return new Size(mTextureMapView.getScaleControlViewWidth(), mTextureMapView.getScaleControlViewHeight());
            }
            return null;
        } else {
            if (mBaiduMapView != null) {
                return new Size(mBaiduMapView.getScaleControlViewWidth(), mBaiduMapView.getScaleControlViewHeight());
            }
            return null;
        }

    }

    @Override
    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return mSlidingPanelView;
    }

    /**
     * Uses the southeast corner, southwest latitude with northeast longitude: distance1 is the
     * width along the south edge and distance2 the height along the east edge.
     */
    public MapRect getVisibleRect() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11626, new Class[0]);
        if (proxyResult.isSupported) {
            return (MapRect) proxyResult.result;
        }
        if (mBaiduMap != null) {
            MapStatus status = mBaiduMap.getMapStatus();
            if (status != null) {
                LatLngBounds bounds = status.bound;
                if (bounds != null) {
                    LatLng northEast = bounds.northeast;
                    LatLng southWest = bounds.southwest;
                    if (northEast != null && southWest != null) {
                        LatLng center = new LatLng(southWest.latitude, northEast.longitude);
                        double distance1 = DistanceUtil.getDistance(southWest, center);
                        double distance2 = DistanceUtil.getDistance(northEast, center);
                        return new MapRect(distance1, distance2);
                    }
                }
            }
        }
        return null;
    }

    public boolean hasMapLoaded() {
        return mMapLoaded;
    }


    @Override
    public void hideAllBubbles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11594, new Class[0]).isSupported) {
            return;
        }

        // If reading the set throws, the loop stops and the remaining markers are left as they are.
        if (mMapMarkerSet.size() > 0) {
            Iterator<CBaiduMarker> iterator = mMapMarkerSet.iterator();
            while (iterator.hasNext()) {
                CBaiduMarker marker = null;
                try {
                    marker = iterator.next();
                } catch (Exception e) {
                    // the set cannot be read further, so the loop stops
                    break;
                }
                if (marker != null) {
                    marker.hideBubble();
                }
            }
        }
    }



    /**
     * Needs props with a location. It stores a non-empty bizType in the shared static field, shows
     * or hides the operate layer, jumps without animation to the location at the initial zoom, and
     * logs one component use even when no map exists.
     */
    public void initBaiduMapView(CMapProps props) {
        if (PatchProxy.proxy(new Object[]{props}, this, changeQuickRedirect, false, 11492, new Class[]{CMapProps.class}).isSupported) {
            return;
        }

        if (props == null) {
            return;
        }
        if (props != null) {
            if (props.getMapLatLng() == null) {
                return;
            }

            if (!TextUtils.isEmpty(props.getBizType())) {
                mBizType = props.getBizType();
            }

            if (mBaiduMap != null) {
                mBaiduMap.showOperateLayer(props.isShowOperateLayer());

                MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(props.getMapLatLng().convertBD02LatLng())
                        .zoom((float) props.getInitalZoomLevel())
                        .build());
                mBaiduMap.setMapStatus(update);
            }

            HashMap logMap = new HashMap();
            logMap.put("biztype", getBizType());
            UBTLogUtil.logMetric("o_map_component_times", Integer.valueOf(1), logMap);
        }
    }

    public boolean isAddAnnotationWithAnimation() {
        return addAnnotationWithAnimation;
    }

    /**
     * False before the map was created and after onDestroy.
     */
    boolean isBaiduMapValid() {
        return mBaiduMap != null && isMapValid;
    }

    public boolean isFirstAddMarker() {
        return isFirstAddMarker;
    }

    @Override
    public boolean isMapCustomStyleEnable() {
        return isCustomMapEnable;
    }

    @Override
    public void isPointsInScreen(List<CtripMapLatLng> latlngs, OnPointsInScreenResultListener listener) {
        if (PatchProxy.proxy(new Object[]{latlngs, listener}, this, changeQuickRedirect, false, 11625, new Class[]{List.class, OnPointsInScreenResultListener.class}).isSupported) {
            return;
        }

        if (listener == null) {
            return;
        }
        List<Boolean> result = null;
        if (latlngs != null) {
            result = new ArrayList<>();
            for (CtripMapLatLng latLng : latlngs) {
                result.add(isPointInScreen(latLng));
            }
        }
        listener.onResult(result);
    }

    @Override
    public void moveMarker(CMapMarker marker, List<CtripMapLatLng> latlngs, List<Integer> secs, int easeType, MarkerAnimationExecuteListener listener) {
        if (PatchProxy.proxy(new Object[]{marker, latlngs, secs, new Integer(easeType), listener}, this, changeQuickRedirect, false, 11616, new Class[]{CMapMarker.class, List.class, List.class, Integer.TYPE, MarkerAnimationExecuteListener.class}).isSupported) {
            return;
        }
        if (marker == null || latlngs == null || latlngs.size() == 0 || secs == null || secs.size() == 0) {
            return;
        }
        List<LatLng> baiduLatlngs = new ArrayList<>();
        for (CtripMapLatLng latlng : latlngs) {
            baiduLatlngs.add(latlng.convertBD02LatLng());
        }
        moveMarkerInner(marker, baiduLatlngs, secs, easeType, listener);
    }

    @Override
    public void moveToPosition(CtripMapLatLng latlng, boolean animate) {
        if (PatchProxy.proxy(new Object[]{latlng, new Byte(animate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11574, new Class[]{CtripMapLatLng.class, boolean.class}).isSupported) {
            return;
        }
        if (latlng == null) {
            return;
        }

        animateToCoordinate(latlng.convertBD02LatLng());

    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11527, new Class[0]).isSupported) {
            return;
        }
        if (mMapToolBarView != null) {
            mMapToolBarView.destoryView();
        }
        if (useTextureMapView) {
            if (mTextureMapView != null) {
                mTextureMapView.onDestroy();
            }
        } else {
            if (mBaiduMapView != null) {
                mBaiduMapView.onDestroy();
            }
        }

        HotelSmallIconMarkerHolder.destroy();
        unRegisterBizType();
        customStyleFileName = null;
        customStyleChannelName = null;
        customStyleId = null;

        isMapValid = false;
    }


    @Override
    public void onMapClick(LatLng latLng) {
        if (PatchProxy.proxy(new Object[]{latLng}, this, changeQuickRedirect, false, 11564, new Class[]{LatLng.class}).isSupported) {
            return;
        }
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(latLng);
        }
    }
    /**
     * Common fields for log entries: map validity, provider, bizType and which view type is in
     * use.
     */
    Map<String,Object> createBaseLogMap(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11650, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map<String,Object> logMap = new HashMap<String,Object>();
        logMap.put("isMapValid", isMapValid);
        logMap.put("mapprovider", "BaiduMap");
        logMap.put("bizType", getBizType());
        logMap.put("isUseTextureMapView", useTextureMapView);
        return logMap;
    }

    public void disableChangeBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11497, new Class[0]).isSupported) {
            return;
        }
        if (mToolbarBtnController != null){
            mToolbarBtnController.disableChangeBtn();
        }
    }

    /**
     * Intentionally does nothing for this provider.
     */
    @Override
    public void disableInfoWindow() {

    }

    public void disableReviewBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11499, new Class[0]).isSupported) {
            return;
        }
        if (mToolbarBtnController != null){
            mToolbarBtnController.disableReviewBtn();
        }
    }

    /**
     * Logs each touch and reports DOWN and UP to onMapActionListener; super always dispatches to
     * children first, and mMapTouchable is applied to the returned value afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 11622,
                new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String pointStr = "point:\n"+
                "x:"+ev.getX()+"\n"+
                ev.getY();
        LogUtil.e(pointStr);
        if(onMapActionListener != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                onMapActionListener.onActionDown();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                onMapActionListener.onActionUp();
            }
        }
        return super.dispatchTouchEvent(ev)&&mMapTouchable;
    }

    /**
     * Samples a curve between the two points in screen space at steps of 0.001, about a thousand
     * samples, converts each back to map coordinates, draws the polyline from the first point
     * through the samples to the second, and animates to a region containing them all. Without a
     * map or projection only the two end points are drawn.
     */
    @Override
    public void drawArcLine(CtripMapLatLng mapLatLngOne, CtripMapLatLng mapLatLngTwo,
                            int lineWidth, int lineColor, boolean isDash, boolean isRemoveExist) {
        if (PatchProxy.proxy(new Object[]{mapLatLngOne, mapLatLngTwo, lineWidth, lineColor,
                        new Byte(isDash ? (byte) 1 : (byte) 0), new Byte(isRemoveExist ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 11617,
                new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, int.class, int.class, boolean.class, boolean.class}).isSupported) {
            return;
        }
        if (mapLatLngOne == null || mapLatLngTwo == null) {
            return;
        }
        List<CtripMapLatLng> latLngs = new ArrayList<>();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        latLngs.add(mapLatLngOne);

        builder.include(mapLatLngOne.convertBD02LatLng());

        if (mBaiduMap != null && mBaiduMap.getProjection() != null) {

            // The first point is passed to MapUtil.getLatLngOnCurve as the curve's center and the
            // second as its start.
            Point centerPoint = mBaiduMap.getProjection().toScreenLocation(
                    mapLatLngOne.convertBD02LatLng());

            Point startPoint = mBaiduMap.getProjection().toScreenLocation(
                    mapLatLngTwo.convertBD02LatLng());

            double zf = 0.0;

            // arc精度
            double accuracy = 0.001;

            while (zf < 1) {

                ctrip.android.map.model.Point rotationPoint = MapUtil.getLatLngOnCurve(
                        ctrip.android.map.model.Point
                                .createFromPoint(centerPoint),
                        ctrip.android.map.model.Point
                                .createFromPoint(startPoint), zf);

                LatLng cpPoint = mBaiduMap.getProjection().fromScreenLocation(
                        new Point((int) rotationPoint.x,
                                (int) rotationPoint.y));
                if (cpPoint != null) {
                    latLngs.add(new CtripMapLatLng(GeoType.BD09,cpPoint.latitude,cpPoint.longitude));
                    builder.include(cpPoint);
                }

                zf += accuracy;
            }
        }

        latLngs.add(mapLatLngTwo);
        builder.include(mapLatLngTwo.convertBD02LatLng());
        // drawPolyline with isRemoveExist clears existing routers and lines before this arc is
        // drawn.
        drawPolyline(latLngs, lineWidth, lineColor, isDash, isRemoveExist);
        animateToRegion(builder.build());
    }

    @Override
    public void drawCircle(String identify,CtripMapLatLng center, int radius, int fillColor, int strokeWidth, int strokeColor,Map extraInfo) {
        if (PatchProxy.proxy(new Object[]{identify, center, radius, fillColor, strokeWidth, strokeColor, extraInfo},
                this, changeQuickRedirect, false, 11596,
                new Class[]{String.class, CtripMapLatLng.class, int.class, int.class, int.class, int.class, Map.class}).isSupported) {
            return;
        }
        if(mBaiduMap == null){
            return;
        }
        if(center == null){
            return;
        }
        if(TextUtils.isEmpty(identify)){
            return;
        }

        CircleDottedStrokeType dottedStrokeType = null;

        boolean isDash = false;
        if(extraInfo != null){

            if(extraInfo.containsKey("lineDashType")) {
                int dashType = (int) extraInfo.get("lineDashType");
                if ( 1 == dashType ){
                    dottedStrokeType = CircleDottedStrokeType.DOTTED_LINE_SQUARE;
                }else if(2 == dashType){
                    isDash = true;
                }
            }

        }

        // 以中心点的方式画圆
        LatLng baiduLatLng = center.convertBD02LatLng();
        CircleOptions polygonOption = new CircleOptions().center(baiduLatLng).radius(radius).fillColor(fillColor).stroke(
                new Stroke(strokeWidth, strokeColor));
        if(dottedStrokeType != null){
            polygonOption.dottedStrokeType(dottedStrokeType);
        }else{
            polygonOption.dottedStroke(isDash);
        }
        Overlay circleOverlay = null;
        try{
            circleOverlay = mBaiduMap.addOverlay(polygonOption);
        }catch (Throwable e){
            logCatchBaiduSDKException(e);
        }
        if(circleOverlay != null){
            if(circleOver == null){
                circleOver = new ConcurrentHashMap<>();
            }
            circleOver.put(identify, circleOverlay);
        }
    }

    @Override
    public void drawPolygon(List<CtripMapLatLng> list, int strokeColor, int strokeWidth, int fillColor,boolean isRemoveExist) {
        if (PatchProxy.proxy(new Object[]{list, strokeColor, strokeWidth, fillColor,
                        new Byte(isRemoveExist ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 11618,
                new Class[]{List.class, int.class, int.class, int.class, boolean.class}).isSupported) {
            return;
        }
        drawPolygonWithId(null,list,strokeColor,strokeWidth,fillColor,isRemoveExist);
    }

    @Override
    public void drawPolygonWithId(String identify, List<CtripMapLatLng> list, int strokeColor, int strokeWidth, int fillColor, boolean isRemoveExist) {
        if (PatchProxy.proxy(new Object[]{identify, list, strokeColor, strokeWidth, fillColor,
                        new Byte(isRemoveExist ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 11619,
                new Class[]{String.class, List.class, int.class, int.class, int.class, boolean.class}).isSupported) {
            return;
        }
        if(list == null || list.size()<1){
            return;
        }
        if(isRemoveExist){
            clearPolygons();
        }
        List<LatLng> latLngList = new ArrayList<LatLng>();
        for (CtripMapLatLng l :list){
            latLngList.add(l.convertBD02LatLng());
        }
        PolygonOptions polygonOption = new PolygonOptions().points(latLngList).fillColor(fillColor).stroke(
                new Stroke(strokeWidth, strokeColor));

        if(mBaiduMap != null){
            Overlay polygon = null;
            try{
                polygon = mBaiduMap.addOverlay(polygonOption);
            }catch (Throwable e){
                logCatchBaiduSDKException(e);
            }
            if(polygonsMap == null){
                polygonsMap = new ConcurrentHashMap<>();
            }
            if(polygon != null){
                polygonsMap.put(identify==null?UUID.randomUUID().toString():identify, polygon);
            }
        }
    }

    @Override
    public void drawPolyline(List<CtripMapLatLng> latLngs, int width,int color, boolean isDash,boolean isRemoveExist) {
        if (PatchProxy.proxy(new Object[]{latLngs, width, color,
                        new Byte(isDash ? (byte) 1 : (byte) 0), new Byte(isRemoveExist ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 11595,
                new Class[]{List.class, int.class, int.class, boolean.class, boolean.class}).isSupported) {
            return;
        }
        drawPolylineWithIdentify(null,latLngs,width,color,isDash,isRemoveExist);
    }

    public void drawPolylineWithIdentify(String identify, List<CtripMapLatLng> latLngs,
                                         int width, int color, boolean isDash, boolean isRemoveExist) {
        if (PatchProxy.proxy(new Object[]{identify, latLngs, width, color,
                        new Byte(isDash ? (byte) 1 : (byte) 0), new Byte(isRemoveExist ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 11599,
                new Class[]{String.class, List.class, int.class, int.class, boolean.class, boolean.class}).isSupported) {
            return;
        }
        drawPolylineWithIdentifyAndDisplayPriority(identify,0,latLngs,width,color,isDash,isRemoveExist);
    }

    /**
     * isRemoveExist clears routers and lines first; the drawing itself is handed to a new
     * CBaiduRouter bound to this view. A null or empty list does nothing.
     */
    public void drawPolylineWithIdentifyAndDisplayPriority(String identify, int priority, List<CtripMapLatLng> latLngs, int width, int color, boolean isDash, boolean isRemoveExist) {
        if (PatchProxy.proxy(new Object[]{identify, priority, latLngs, width, color,
                        new Byte(isDash ? (byte) 1 : (byte) 0), new Byte(isRemoveExist ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 11600,
                new Class[]{String.class, int.class, List.class, int.class, int.class, boolean.class, boolean.class}).isSupported) {
            return;
        }
        if(latLngs != null && !latLngs.isEmpty()){
            if (isRemoveExist) {
                clearRouter();
            }
            CBaiduRouter router = new CBaiduRouter.RouterBuilder()
                    .setBindedView(this)
                    .build();
            List<LatLng> baiduLatLngs = new ArrayList<>();
            for(CtripMapLatLng l: latLngs){
                baiduLatLngs.add(l.convertBD02LatLng());
            }
            router.drawPolylineWithIdentifyAndDisplayPriority(identify,priority,baiduLatLngs,width,color,isDash);
        }
    }

    @Override
    public void drawPolylinesWithIdentifyAndDisplayPriority(List<Line> lines, boolean isRemoveExist) {
        if (PatchProxy.proxy(new Object[]{lines, new Byte(isRemoveExist ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 11601,
                new Class[]{List.class, boolean.class}).isSupported) {
            return;
        }
        if(lines != null && !lines.isEmpty()){
            if(isRemoveExist){
                clearRouter();
            }
            List<OverlayOptions> ops = new ArrayList<>();
            for(Line line: lines){
                List<CtripMapLatLng> ctripMapLatLngs = line.getPoints();
                List<LatLng> baiduLatLngs = new ArrayList<>();
                for(CtripMapLatLng ctripMapLatLng : ctripMapLatLngs){
                    baiduLatLngs.add(ctripMapLatLng.convertBD02LatLng());
                }
                if(!baiduLatLngs.isEmpty() && baiduLatLngs.size() >= 2){
                    Bundle bundle = new Bundle();
                    bundle.putString("line_identify",line.getIdentify());
                    OverlayOptions op = new PolylineOptions()
                            .points(baiduLatLngs).width(line.getWidth()+5)
                            .color(line.getLineColor()).dottedLine(line.isDash())
                            .zIndex(line.getPriority()).extraInfo(bundle);
                    ops.add(op);
                }
            }
            if(!ops.isEmpty()){
                try{
                    lineOverlays.addAll(mBaiduMap.addOverlays(ops));
                }catch (Throwable e){
                    logCatchBaiduSDKException(e);
                }
                for(Overlay overlay:lineOverlays){
                    String identify = overlay.getExtraInfo()==null?null:overlay.getExtraInfo().getString("line_identify");
                    addLine(identify,overlay);
                }
            }
        }
    }

    public void enableChangeBtn(View.OnClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{onClickListener}, this, changeQuickRedirect, false, 11496,
                new Class[]{View.OnClickListener.class}).isSupported) {
            return;
        }
        if (mToolbarBtnController != null){
            mToolbarBtnController.enableChangeBtn(onClickListener);
        }
    }

    @Override
    public void enableMapCustomStyle(boolean isCustom) {
        if (PatchProxy.proxy(new Object[]{new Byte(isCustom ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 11611, new Class[]{boolean.class}).isSupported) {
            return;
        }
        isCustomMapEnable = isCustom;
        if(mMapLoaded && isCustomMapEnable){
            setMapCustomStyleEnable();
        }
    }

    /**
     * When enabling without a style id but with a shared file name, the style file is prepared and
     * set first, then the style is applied if the map has loaded. Disabling clears the static
     * style settings shared by all instances.
     */
    public void enableMapCustomStyleForCRN(boolean isCustom){
        if (PatchProxy.proxy(new Object[]{new Byte(isCustom ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 11612, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if(isCustom){
            if(StringUtil.emptyOrNull(customStyleId) && !StringUtil.emptyOrNull(customStyleFileName)){
                setCustomMapStyleFileV2(getContext(),customStyleChannelName,customStyleFileName);
            }
            if(mMapLoaded){
                setMapCustomStyleEnable();
            }
        }else{
            customStyleChannelName = null;
            customStyleFileName = null;
            customStyleId = null;
        }
        isCustomMapEnable = isCustom;
    }

    @Override
    public void enableMapScaleControl(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 11521, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if(useTextureMapView){
            if(mTextureMapView != null){
                mTextureMapView.showScaleControl(isShow);
                enableScaleControl = isShow;
            }
        }else{
            if(mBaiduMapView != null){
                mBaiduMapView.showScaleControl(isShow);
                enableScaleControl = isShow;
            }
        }
    }

    public void enableOverLook(boolean isEnable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isEnable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 11491, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if(mBaiduMap != null){
            mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(isEnable);
        }
    }

    public void enableReviewBtn(View.OnClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{onClickListener}, this, changeQuickRedirect, false, 11498,
                new Class[]{View.OnClickListener.class}).isSupported) {
            return;
        }
        if (mToolbarBtnController != null){
            mToolbarBtnController.enableReviewBtn(onClickListener);
        }
    }

    @Override
    public void enableRotate(boolean isEnable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isEnable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 11489, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if(mBaiduMap != null){
            mBaiduMap.getUiSettings().setRotateGesturesEnabled(isEnable);
        }
    }

    @Override
    public CMapMarker findMarkerByIdentify(String identify) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{identify}, this, changeQuickRedirect, false, 11544,
                new Class[]{String.class});
        if (result.isSupported) {
            return (CMapMarker) result.result;
        }
        if (StringUtil.isEmpty(identify)) {
            return null;
        }
        final int size = mMapMarkerSet.size();
        if (size > 0) {
            Iterator<CBaiduMarker> iterator = mMapMarkerSet.iterator();
            while (iterator.hasNext()) {
                CMapMarker m = iterator.next();
                if (identify.equals(m.identifyForCRN)) {
                    return m;
                }
            }
        }
        return null;
    }

    @Override
    public CMapMarker findMarkerByKey(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 11543,
                new Class[]{String.class});
        if (result.isSupported) {
            return (CMapMarker) result.result;
        }
        if (StringUtil.isEmpty(key)) {
            return null;
        }
        final int size = mMapMarkerSet.size();
        if (size > 0) {
            Iterator<CBaiduMarker> iterator = mMapMarkerSet.iterator();
            while (iterator.hasNext()) {
                CMapMarker m = iterator.next();
                if (key.equals(m.getMarkerKey())) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Example: previous id "a" and new "b" sets the flag; previous empty and new "b", or "a"
     * again, leaves it false. The new id is stored in every case.
     */
    public static void setMapCustomStyleId(String customStyleId) {
        if (PatchProxy.proxy(new Object[]{customStyleId}, null, changeQuickRedirect, true, 11610,
                new Class[]{String.class}).isSupported) {
            return;
        }
        /*
            只有之前已设置过非空的MapStyleID，且新的ID与之不同时，才标记为需要更新样式
         */
        hasMapStyleIDChanged = !StringUtil.emptyOrNull(CBaiduMapView.customStyleId)
                && !CBaiduMapView.customStyleId.equals(customStyleId);
        CBaiduMapView.customStyleId = customStyleId;
    }

    /**
     * Configured anchor values of exactly 0 or 1 are treated as unusable and replaced by 0.5,
     * while ignoreAnchored forces an anchor of 1.
     */
    private void setupAnchorPoint() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11502, new Class[0]).isSupported) {
            return;
        }
        CTMapSlidingPanelConfig.HeightConfig heigntConfig =
                CTMapSlidingPanelConfig.getBaiduMapHeightConfig();
        if (heigntConfig != null) {
            //如果聚焦点配置生效了，并且使用了全屏恢复点
            if (heigntConfig.ignoreAnchored()) {
                setPanelAnchorPoint(1f);
            } else {
                float anchorPoint = heigntConfig.getAnchoredPoint();
                //宿主APP有自己的设置恢复点的值，而且是生效的
                if (anchorPoint > 0 && anchorPoint < 1) {
                    setPanelAnchorPoint(anchorPoint);
                } else {
                    //如果宿主APP设置的不生效，或者继承于SDK默认值的话，就把自己的默认值设置进去
                    setPanelAnchorPoint(0.5f);
                }
            }
        } else {
            //如果APP啥都没配置，那就设置SDK的默认值
            setPanelAnchorPoint(0.5f);
        }
    }

    /**
     * Default position is (64 dp, 120 dp). A visible back button moves it to the button's left
     * edge, 40 dp below its bottom; otherwise a visible nav bar moves it 120 dp left of the bar's
     * left edge at the bar's bottom. Example at density 2: back button left 32, bottom 100 gives
     * (32, 180).
     */
    private void setupScaleControl() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11520, new Class[0]).isSupported) {
            return;
        }
        if (enableScaleControl) {
            Point point = new Point(DeviceUtil.getPixelFromDip(64), DeviceUtil.getPixelFromDip(120));
            if (mMapNavBarView != null) {
                if (mMapNavBarView.isBackViewVisible()) {
                    point.set(mMapNavBarView.getBackView().getLeft(), mMapNavBarView.getBackView().getBottom() + DeviceUtil.getPixelFromDip(40));
                } else if(mMapNavBarView.isNavBarVisible()) {
                    point.set(mMapNavBarView.getNavBar().getLeft() - DeviceUtil.getPixelFromDip(120), mMapNavBarView.getNavBar().getBottom());
                }
            }
            if (useTextureMapView) {
                if (mTextureMapView != null) {
                    mTextureMapView.setScaleControlPosition(point);
                }
            } else {
                if (mBaiduMapView != null) {
                    mBaiduMapView.setScaleControlPosition(point);
                }
            }
        }
    }

    private static void unRegisterBizType() {
        mBizType = null;
    }

    /**
     * The background is swapped only when the state changes; without an arrow view nothing
     * happens.
     */
    private void updateArrowStatus(boolean state) {
        if (PatchProxy.proxy(new Object[]{new Byte(state ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11528,
                new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (mMapCardArrowView != null) {
            if (isArrowDown == state) {
                return;
            }
            if (state) {
                isArrowDown = true;
                mMapCardArrowView.setBackgroundResource(R.drawable.cmap_arrow_down);
            } else {
                isArrowDown = false;
                mMapCardArrowView.setBackgroundResource(R.drawable.cmap_arrow_up);
            }
        }
    }

    /**
     * Redraws a cluster item with a new selected state: the item leaves its manager, isSelected
     * flips on its model, a showing shadow bubble is rebuilt, the item is added back, selection is
     * synced through updateMarker, a visible bubble is refreshed and everything is re-clustered.
     * Markers missing from clusterItemMap are left alone.
     */
    private void updateClusterItemMarker(CMapMarker cMapMarker, boolean selected) {
        if (PatchProxy.proxy(new Object[]{cMapMarker, new Byte(selected ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 11646, new Class[]{CMapMarker.class, boolean.class}).isSupported) {
            return;
        }
        if (mClusterManagerWrapper == null || getBaiduMap() == null || cMapMarker == null) {
            return;
        }
        //判断点的唯一标识是否在已聚类点里
        TripClusterItem tripClusterItem = clusterItemMap.get(cMapMarker.getMarkerKey());
        if (tripClusterItem != null) {
            CMapMarker curClickMarker = tripClusterItem.getMarkerWrapper();
            if (curClickMarker.mParamsModel != null && curClickMarker.getMapMarker() != null) {
                //先从map里移除出去
                mClusterManagerWrapper.removeItem(tripClusterItem);
                // 设置该Marker是否被选中
                curClickMarker.mParamsModel.isSelected = selected;

                // 更换新的Icon,这里需要使用CMapMarkerShadow
                if (curClickMarker.mCMapMarkerShadow != null && curClickMarker.mIsBubbleShowing) {
                    //这里需要把原来的marker移除
                    curClickMarker.mCMapMarkerShadow.getMapMarker().remove();
                    ((CBaiduMarker) curClickMarker).showBubbleForCRNMap(curClickMarker.mCMapMarkerShadow);
                }

                //再把这个点给加回去
                mClusterManagerWrapper.addItem(tripClusterItem);
                //更新这个点
                updateMarker(((CBaiduMarker) curClickMarker));
                //更新bubble
                if (curClickMarker.getBubble() != null &&
                        curClickMarker.mIsBubbleShowing) {
                    getBaiduMap().hideInfoWindow(curClickMarker.getBubble().mInfoWindow);
                    curClickMarker.showBubble();
                }
                mClusterManagerWrapper.cluster();
            }
        }
    }

    @Override
    public void addCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 11512,
                new Class[]{SlidingUpPanelLayout.PanelSlideListener.class}).isSupported) {
            return;
        }
        synchronized (mPanelSlideListeners) {
            if (mPanelSlideListeners != null) {
                mPanelSlideListeners.add(listener);
            }
        }
    }

    //添加聚类点
    public void addClusterItems(List<CMapMarker> markers) {
        if (PatchProxy.proxy(new Object[]{markers}, this, changeQuickRedirect, false, 11645,
                new Class[]{List.class}).isSupported) {
            return;
        }
        if (markers == null || markers.isEmpty()) {
            return;
        }
        //创建聚类管理类
        if (mClusterManagerWrapper == null) {
            mClusterManagerWrapper = new ClusterManagerWrapper(mContext, this);
        }
        List<TripClusterItem> items = new ArrayList<>();
        for (CMapMarker marker : markers) {
            items.add(new TripClusterItem(marker));
        }
        mClusterManagerWrapper.addItems(items);
    }

    /**
     * Bitmaps and options are built on a background thread, then overlays are added through
     * ThreadUtils.post. markerAddListener is required; without it the call does nothing. Each
     * marker must be a CBaiduMarker, and overlays are paired with markers by index.
     */
    public void addMarkers(final List<CMapMarker> markers,
                           final OnMarkersHandleListener markerAddListener) {
        if (PatchProxy.proxy(new Object[]{markers, markerAddListener}, this, changeQuickRedirect, false, 11638,
                new Class[]{List.class, OnMarkersHandleListener.class}).isSupported) {
            return;
        }
        if (markers == null || markers.isEmpty() || getBaiduMap() == null || markerAddListener == null) {
            return;
        }

        CtripMapMarkerModel markerModel = markers.get(0).getParamsModel();
        // The toast appears only on the first add call in a test environment when bizType is
        // empty.
        if (isFirstAddMarker() && markerModel != null && markerModel.mCoordinate != null && StringUtil.isEmpty(getBizType()) && Env.isTestEnv()) {
            Toast.makeText(getContext(), "bizType is empty", Toast.LENGTH_SHORT).show();
        }
        setFirstAddMarker(false);

        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11665, new Class[0]).isSupported) {
                    return;
                }
                final List<OverlayOptions> markerOptionsList = new ArrayList<>(markers.size());
                for (CMapMarker marker : markers) {
                    BitmapDescriptor descriptor = marker.createBitmapView();
                    if (descriptor != null) {
                        MarkerOptions options = marker.createMarkerOptions(getBaiduMap(), descriptor);
                        if (options != null) {
                            markerOptionsList.add(options);
                        }
                    }
                }
                ThreadUtils.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11666, new Class[0]).isSupported) {
                            return;
                        }
                        // All or nothing: if any marker yields no options, the whole batch fails
                        // and nothing is added.
                        if (markerOptionsList.size() != markers.size()) {
                            final String errorMsg = "marker options create is incomplete";
                            LogUtil.e("CBaiduMapView", errorMsg);
                            markerAddListener.onFail(errorMsg);
                            return;
                        }
                        List<Overlay> markersList = mBaiduMap.addOverlays(markerOptionsList);
                        if (markersList != null && markersList.size() == markers.size()) {
                            for (int i = 0; i < markersList.size(); i++) {
                                Marker marker = (Marker) markersList.get(i);
                                CBaiduMarker cBaiduMarker = (CBaiduMarker) markers.get(i);
                                if (CBaiduMapView.this.isAddAnnotationWithAnimation()) {
                                    MapUtil.showWithAnimation(marker);
                                }
                                cBaiduMarker.mIsShowing = true;
                                cBaiduMarker.setMarker(marker);
                                Bundle bundle = new Bundle();
                                //保存MarkerKey，点击时可据此找回对应的marker
                                bundle.putString("extar_marker_key", cBaiduMarker.getMarkerKey());
                                cBaiduMarker.getMarker().setExtraInfo(bundle);
                                addMarker(cBaiduMarker);
                                if (cBaiduMarker.getParamsModel() != null) {
                                    // displayLevel -1 means unset, so the layer level decides the
                                    // z-index instead.
                                    if (cBaiduMarker.getParamsModel().displayLevel != -1) {
                                        marker.setZIndex(cBaiduMarker.getParamsModel().displayLevel);
                                    } else {
                                        marker.setZIndex(cBaiduMarker.getParamsModel().mLayerLevel.getLevel());
                                    }
                                }
                            }
                            markerAddListener.onComplete(markers);
                        } else {
                            final String errorMsg = "markers add is incomplete";
                            LogUtil.e("CBaiduMapView", errorMsg);
                            markerAddListener.onFail(errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 同时添加标注和气泡，bubble使用字段为markers中每个元素的bubble
     */
    @Override
    public void addMarkersWithBubbles(final List<CMapMarker> markers,
                           final OnMarkersHandleListener markerAddListener) {
        if (PatchProxy.proxy(new Object[]{markers, markerAddListener}, this, changeQuickRedirect, false, 11639,
                new Class[]{List.class, OnMarkersHandleListener.class}).isSupported) {
            return;
        }

        if (markers == null || markers.isEmpty() || getBaiduMap() == null || markerAddListener == null) {
            return;
        }

        CtripMapMarkerModel markerModel = markers.get(0).getParamsModel();
        if (isFirstAddMarker() && markerModel != null && markerModel.mCoordinate != null && StringUtil.isEmpty(getBizType()) && Env.isTestEnv()) {
            Toast.makeText(getContext(), "bizType is empty", Toast.LENGTH_SHORT).show();
        }
        setFirstAddMarker(false);

        final List<OverlayOptions> markerOptionsList = new ArrayList<>(markers.size());
        final List<InfoWindow> infoWindows = new ArrayList<>(); //for bubble

        // heavyWork fills the two final lists on the background thread; uiWork reads them only
        // after the post, once heavyWork has finished.
        Runnable heavyWork = () -> {

            for (CMapMarker marker : markers) {
                BitmapDescriptor descriptor = marker.createBitmapView();
                if (descriptor != null) {
                    MarkerOptions options = marker.createMarkerOptions(getBaiduMap(), descriptor);
                    if (options != null) {
                        markerOptionsList.add(options);
                    }

                    //if need to show popup window, attach info window to this marker option
                    if (marker.needShowBubbleImmediately) {
                        CMapMarker bubble = marker.getBubble();
                        if (marker.getBubble() != null) {
                            marker.mIsBubbleShowing = true;
                            InfoWindow infoWindow = bubble.createInfoWindow();
                            if (infoWindow != null)
                                infoWindows.add(infoWindow);
                        }
                    }
                }
            }


        };

        Runnable uiWork = () -> {
            if (markerOptionsList.size() != markers.size()) {
                final String errorMsg = "marker options create is incomplete";
                LogUtil.e("CBaiduMapView", errorMsg);
                markerAddListener.onFail(errorMsg);
                return;
            }
            List<Overlay> markersList = mBaiduMap.addOverlays(markerOptionsList);
            if (markersList != null && markersList.size() == markers.size()) {
                for (int i = 0; i < markersList.size(); i++) {
                    Marker marker = (Marker) markersList.get(i);
                    CBaiduMarker cBaiduMarker = (CBaiduMarker) markers.get(i);
                    if (CBaiduMapView.this.isAddAnnotationWithAnimation()) {
                        MapUtil.showWithAnimation(marker);
                    }
                    cBaiduMarker.mIsShowing = true;
                    cBaiduMarker.setMarker(marker);
                    Bundle bundle = new Bundle();
                    //保存MarkerKey，点击时可据此找回对应的marker
                    bundle.putString("extar_marker_key", cBaiduMarker.getMarkerKey());
                    cBaiduMarker.getMarker().setExtraInfo(bundle);
                    addMarker(cBaiduMarker);
                    if (cBaiduMarker.getParamsModel() != null) {
                        if (cBaiduMarker.getParamsModel().displayLevel != -1) {
                            marker.setZIndex(cBaiduMarker.getParamsModel().displayLevel);
                        } else {
                            marker.setZIndex(cBaiduMarker.getParamsModel().mLayerLevel.getLevel());
                        }
                    }
                }
                if (!infoWindows.isEmpty()) {
                    mBaiduMap.showInfoWindows(infoWindows); //show all info window at specific positions
                }

                markerAddListener.onComplete(markers);
            }

        };
        // 后台线程准备标注数据，完成后切回主线程添加到地图
        ThreadUtils.runOnBackgroundThread(() -> {
            heavyWork.run();
            ThreadUtils.post(uiWork);
        });
    }

    /**
     * 同步添加地图标注以及气泡，请勿在大量数据下使用此方法，可能会卡住主线程
     */
    public List<CMapMarker> addMarkersWithBubblesSync(final List<CMapMarker> markers) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{markers}, this, changeQuickRedirect, false, 11644,
                new Class[]{List.class});
        if (result.isSupported) {
            return (List<CMapMarker>) result.result;
        }

        if (markers == null || markers.isEmpty() || getBaiduMap() == null) {
            return null;
        }

        CtripMapMarkerModel markerModel = markers.get(0).getParamsModel();
        if (isFirstAddMarker() && markerModel != null && markerModel.mCoordinate != null && StringUtil.isEmpty(getBizType()) && Env.isTestEnv()) {
            Toast.makeText(getContext(), "bizType is empty", Toast.LENGTH_SHORT).show();
        }
        setFirstAddMarker(false);

        final List<OverlayOptions> markerOptionsList = new ArrayList<>(markers.size());
        final List<InfoWindow> infoWindows = new ArrayList<>();
        for (CMapMarker marker : markers) {
            BitmapDescriptor descriptor = marker.createBitmapView();
            if (descriptor != null) {
                MarkerOptions options = marker.createMarkerOptions(getBaiduMap(), descriptor);
                if (options != null) {
                    markerOptionsList.add(options);
                }

                //if need to show popup window, attach info window to this marker option
                if (marker.needShowBubbleImmediately) {
                    CMapMarker bubble = marker.getBubble();
                    if (marker.getBubble() != null) {
                        marker.mIsBubbleShowing = true;
                        InfoWindow infoWindow = bubble.createInfoWindow();
                        if (infoWindow != null)
                            infoWindows.add(infoWindow);
                    }
                }
            }
        }

        if (markerOptionsList.size() != markers.size()) {
            final String errorMsg = "marker options create is incomplete";
            LogUtil.e("CBaiduMapView", errorMsg);
            return null;
        }

        List<Overlay> markersList = mBaiduMap.addOverlays(markerOptionsList);

        if (markersList != null && markersList.size() == markers.size()) {
            for (int i = 0; i < markersList.size(); i++) {
                Marker marker = (Marker) markersList.get(i);
                CBaiduMarker cBaiduMarker = (CBaiduMarker) markers.get(i);
                cBaiduMarker.mIsShowing = true;
                cBaiduMarker.setMarker(marker);
                Bundle bundle = new Bundle();
                //保存MarkerKey，点击时可据此找回对应的marker
                bundle.putString("extar_marker_key", cBaiduMarker.getMarkerKey());
                cBaiduMarker.getMarker().setExtraInfo(bundle);
                addMarker(cBaiduMarker);
                if (cBaiduMarker.getParamsModel() != null) {
                    if (cBaiduMarker.getParamsModel().displayLevel != -1) {
                        marker.setZIndex(cBaiduMarker.getParamsModel().displayLevel);
                    } else {
                        marker.setZIndex(cBaiduMarker.getParamsModel().mLayerLevel.getLevel());
                    }
                }
            }
            if (!infoWindows.isEmpty()) {
                mBaiduMap.showInfoWindows(infoWindows);
            }
            return markers;
        }
        LogUtil.e("CBaiduMapView", "markers add is incomplete");
        return null;
    }

    /**
     * 网络计算路径
     */
    @Override
    public void calculatePathInfo(CtripMapRouterModel model, RouterSearchCallback callback) {
        if (PatchProxy.proxy(new Object[]{model, callback}, this, changeQuickRedirect, false, 11593,
                new Class[]{CtripMapRouterModel.class, RouterSearchCallback.class}).isSupported) {
            return;
        }
        if (model != null) {
            CBaiduRouteService.calculateRouteFromService(model.mStartLatLng, model.mEndLatLng, model.mRouterType, callback);
        } else {
            if (callback != null) {
                callback.onRouteSearchSuccess(false, null);
            }
        }
    }

    @Override
    public void clearAllPolyLineForProxyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11606, new Class[0]).isSupported) {
            return;
        }
        clearRouter();
    }

    @Override
    public void clearCircle(String uniqueCode) {
        if (PatchProxy.proxy(new Object[]{uniqueCode}, this, changeQuickRedirect, false, 11597,
                new Class[]{String.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(uniqueCode) && circleOver != null && circleOver.containsKey(uniqueCode)) {
            Overlay circle = circleOver.get(uniqueCode);
            if (circle != null) {
                circle.remove();
            }
            circleOver.remove(uniqueCode);
        }
    }

    /**
     * Removes every polyline overlay from the map, then empties both the list and the identifier
     * map so they stay in step.
     */
    public void clearLines() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11602, new Class[0]).isSupported) {
            return;
        }
        if (!lineOverlays.isEmpty()) {
            for (Overlay line : lineOverlays) {
                line.remove();
            }
        }
        lineOverlays.clear();
        lineMap.clear();
    }

    @Override
    public void clearMarker() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11552, new Class[0]).isSupported) {
            return;
        }
        if (mMapMarkerSet != null && !mMapMarkerSet.isEmpty()) {
            try {
                Iterator iterator = mMapMarkerSet.iterator();
                while (iterator.hasNext()) {

                    CBaiduMarker baiduMarker = (CBaiduMarker) iterator.next();
                    if (baiduMarker != null) {
                        if (baiduMarker.persisted == false) {
                            baiduMarker.remove();
                        }
                    }
                }
                mCurSelectedIconMarker = null;
                mMapMarkerSet.clear();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据id清除多边形
     *
     * @param polygonId
     */
    @Override
    public void clearPolygonById(String polygonId) {
        if (PatchProxy.proxy(new Object[]{polygonId}, this, changeQuickRedirect, false, 11621,
                new Class[]{String.class}).isSupported) {
            return;
        }
        if (!StringUtil.emptyOrNull(polygonId) && polygonsMap != null && polygonsMap.containsKey(polygonId)) {
            Overlay polygon = polygonsMap.get(polygonId);
            if (polygon != null) {
                polygon.remove();
            }
            polygonsMap.remove(polygonId);
        }
    }

    /**
     * 清除地图上所有的多边形
     */
    @Override
    public void clearPolygons() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11620, new Class[0]).isSupported) {
            return;
        }
        if (polygonsMap != null && polygonsMap.size() > 0) {
            for (Map.Entry<String, Overlay> entry : polygonsMap.entrySet()) {
                entry.getValue().remove();
            }
            polygonsMap.clear();
        }
    }

    @Override
    public void clearRouter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11573, new Class[0]).isSupported) {
            return;
        }
        if (mRouterMap != null && !mRouterMap.isEmpty()) {
            for (Map.Entry<String, CBaiduRouter> entry : mRouterMap.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().destory();
                }
            }
            mRouterMap.clear();
            if (mMapMarkerSet != null && mMapMarkerSet.size() > 0) {
                try {
                    for (CBaiduMarker baiduMarker : mMapMarkerSet) {
                        if (baiduMarker.clearWithLine) {
                            baiduMarker.destory();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        clearLines();
    }

    /**
     * 将点转换为经纬度坐标，结果通过回调返回
     *
     * @param points   待转换的点
     * @param callback 结果回调
     */
    @Override
    public void convertPointsToLatLngs(List<ctrip.android.map.model.Point> points, OnMapPointsConvertedToCoordinatesListener callback) {
        if (PatchProxy.proxy(new Object[]{points, callback}, this, changeQuickRedirect, false, 11534,
                new Class[]{List.class, OnMapPointsConvertedToCoordinatesListener.class}).isSupported) {
            return;
        }
        if (callback != null) {
            callback.onResult(convertPointsToLatLngsInternal(points));
        }
    }

    /**
     * 如果传入的地图样式文件不在本地，则会返回null
     */
    private static File getMapStyleFileWithProductName(String mapStyleId, String productName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mapStyleId, productName}, null, changeQuickRedirect, true, 11609, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        if (TextUtils.isEmpty(productName)) {
            return null;
        }
        PackageInstallManager.installPackageForProduct(productName);
        try {
            String webappDir = PackageUtil.getWebappWorkDirByModule(productName).getAbsolutePath();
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
     * Any pair with fewer than two entries makes the whole result null; entries beyond the first
     * two are ignored.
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
        int headHeight = 0;
        if (mMapCardHeadView != null && mMapCardHeadView.getVisibility() == View.VISIBLE) {
            headHeight = DEFAULT_HEAD_VIEW_HEIGHT;
        }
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
            // mBaiduMap stays null when the view constructor threw, and everything below is
            // skipped, leaving isMapValid false.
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

                // The loader gets both view fields; only the one matching useTextureMapView is
                // non-null.
                mMapStyleLoader = new CBaiduMapStyleLoader(this, mBaiduMapView, mTextureMapView);
            }
        }
        // 15秒后检查地图是否加载完成
        if (mHandler != null) {
            // Removing first means only the latest initialization's timeout stays pending.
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
        if (mMapContentView == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        mMapNavBarView = new CtripMapNavBarView(getContext());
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
        if (panelContent == null) {
            panelContent = new View(getContext());
        }
        setPanelContentView(panelContent);
        setupAnchorPoint();
        //set to default state
        setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        //set the default height: just show the tool bar
       setPanelHeight(0);
       setExpandedHeight();
        mSlidingPanelView.removePanelSlideListener(this);
        mSlidingPanelView.addPanelSlideListener(this); // 设置回调监听
        HashMap<String, String> tags = new HashMap<>();
        tags.put("biztype", getBizType());
        UBTLogUtil.logMetric("o_map_component_card", 1, tags);
    }

    /**
     * Order matters: the SDK is initialized before any map view, views are looked up before
     * initMapView adds into mMapContentView, and the nav bar is added after the map so it sits
     * above it.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11482, new Class[0]).isSupported) {
            return;
        }
        CBaiduMapUtil.initBaiduSdk();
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
        initMapView();
        initNavBarView();
        initSlidingPanelView();
        // In the attribute constructor bizType is read before initViews, so the toolbar receives
        // it here.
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
        if (polygon == null || point == null || polygon.size() == 0) {
            return false;
        }
        List<LatLng> latLngList = new ArrayList<>();
        for (CtripMapLatLng ctripMapLatLng : polygon) {
            latLngList.add(ctripMapLatLng.convertBD02LatLng());
        }
        return SpatialRelationUtil.isPolygonContainsPoint(latLngList, point.convertBD02LatLng());
    }

    /**
     * Reads the CMapMarkers from its first list and adds the built options to its second list and
     * bubble info windows to its third; markers without a bitmap are skipped entirely.
     */
    private void buildMarkerOptionsAndBubbles(List markerOptions, List markers, List windowList) {
        if (PatchProxy.proxy(new Object[]{markerOptions, markers, windowList}, this, changeQuickRedirect, false, 11655, new Class[]{List.class, List.class, List.class}).isSupported) {
            return;
        }
        //create everything needed: markerOptions
        for (Object cMapMarkerObj : markerOptions) {
            CMapMarker marker = (CMapMarker) cMapMarkerObj;
            BitmapDescriptor bitmapDescriptor = marker.createBitmapView();
            if (bitmapDescriptor == null) {
                continue;
            }
            MarkerOptions option = marker.createMarkerOptions(getBaiduMap(), bitmapDescriptor);
            if (option != null) {
                markers.add(option);
            }
            //and the bubbles if needed
            if (marker.needShowBubbleImmediately) {
                CMapMarker bubble = marker.getBubble();
                if (bubble != null) {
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
        if (markerOptions.size() != markers.size()) {
            //addMarkers failed in some circumstances
            LogUtil.e("CBaiduMapView", "marker options create is incomplete");
            markersHandleListener.onFail("marker options create is incomplete");
            return;
        }
        List overlays = mBaiduMap.addOverlays(markerOptions);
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
                bundle.putString("extar_marker_key", marker.getMarkerKey());
                marker.getMarker().setExtraInfo(bundle);
                addMarker(marker);
                //设置Marker的Zindex，有 "displayLevel" 优先displayLevel进行展示
                //没有则计算 "layerLevel" 进行展示
                if (marker.getParamsModel() != null) {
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

    /**
     * Runs r on the calling thread, then posts postRunnable through ThreadUtils.post.
     */
    private static void runTaskThenPost(final Runnable r, final Runnable postRunnable) {
        if (PatchProxy.proxy(new Object[]{r, postRunnable}, null, changeQuickRedirect, true, 11653, new Class[]{Runnable.class, Runnable.class}).isSupported) {
            return;
        }
        r.run();
        ThreadUtils.post(postRunnable);
    }

    /**
     * Logs the exception with the current validity and loaded flags as strings.
     */
    private void logCatchBaiduSDKException(Throwable e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 11649, new Class[]{Throwable.class}).isSupported) {
            return;
        }
        CTMapLogUtil.logCatchBaiduSDKException(e, String.valueOf(isMapValid), String.valueOf(mMapLoaded));
    }

    /**
     * Only CBaiduMarker instances are animated; the animation manager receives this view, the
     * marker, the points, the angle list and the duration, and starts immediately.
     */
    private void moveMarkerInner(CMapMarker marker, List<LatLng> latLngList, List<Integer> angleList, int duration, MarkerAnimationExecuteListener listener) {
        if (PatchProxy.proxy(new Object[]{marker, latLngList, angleList, new Integer(duration), listener}, this, changeQuickRedirect, false, 11615, new Class[]{CMapMarker.class, List.class, List.class, Integer.TYPE, MarkerAnimationExecuteListener.class}).isSupported) {
            return;
        }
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

    /**
     * Runs at once when the map has loaded, otherwise queues the task for onMapLoaded.
     */
    private void registerWaitMapLoadedTask(Runnable r) {
        if (PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 11648, new Class[]{Runnable.class}).isSupported) {
            return;
        }
        if (mMapLoaded) {
            r.run();
        } else {
            mLoadedTaskExecutor.registerExecutor(r);
        }
    }

    /**
     * The listener receives onComplete(null) only after the set has been updated; a null listener
     * is allowed.
     */
    private void removeMarkersInner(final List<CMapMarker> markersToRemove, final OnMarkersHandleListener handleListener) {
        if (PatchProxy.proxy(new Object[]{markersToRemove, handleListener}, this, changeQuickRedirect, false, 11578, new Class[]{List.class, OnMarkersHandleListener.class}).isSupported) {
            return;
        }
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
                    if (marker instanceof CBaiduMarker) {
                        ((CBaiduMarker) marker).removeInner();
                    }
                }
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

    /**
     * true installs the custom compass icon one icon width from the right edge and two icon
     * heights down, and turns off rotate and overlook gestures; e.g. screen width 1080 with a 60 x
     * 60 icon places it at (1020, 120). false hides the compass.
     */
    private static void setMapCompass(BaiduMap baiduMap, boolean isNewCompass) {
        if (PatchProxy.proxy(new Object[]{baiduMap, new Byte(isNewCompass ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 11488, new Class[]{BaiduMap.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (baiduMap == null) {
            return;
        }
        if (isNewCompass) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inScaled = false;
            Bitmap compassBitmap = BitmapFactory.decodeResource(FoundationContextHolder.context.getResources(), R.drawable.cmap_compass, opt);
            baiduMap.setCompassIcon(compassBitmap);
            UiSettings settings = baiduMap.getUiSettings();
            settings.setCompassEnabled(true);
            settings.setRotateGesturesEnabled(false);
            baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);//双指下拉

            Point compassPoint = new Point();
            compassPoint.set(DeviceUtil.getScreenWidth() - compassBitmap.getWidth(), compassBitmap.getHeight() * 2);
            baiduMap.setCompassPosition(compassPoint);
        } else {// 让罗盘小度icon消失在屏幕上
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
        // A style id goes through the style loader; without one the active view just enables the
        // custom style path set earlier by setCustomMapStyleFileV2.
        if (!StringUtil.emptyOrNull(customStyleId)) {
            setMapCustomStyleEnableV2();
        } else {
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
        hasCustomStyleHandled = true;
    }

    /**
     * Records the applied id in mCurrentBaiduMapId only when the loader exists.
     */
    private void setMapCustomStyleEnableV2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11614, new Class[0]).isSupported) {
            return;
        }
        if (!StringUtil.emptyOrNull(customStyleId)) {
            if (mMapStyleLoader != null) {
                mMapStyleLoader.setMapCustomStyle(new CMapStyleConfig(customStyleId));
                mCurrentBaiduMapId = customStyleId;
            }
        }
    }

    /**
     * Seconds since initMapView started, e.g. 2300 ms gives 2.3; -1 if initMapView never ran.
     */
    private float getLoadSpendTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11518, new Class[0]);
        if (result.isSupported) {
            return (Float) result.result;
        }
        if (mMapStartLoadTimestamp > 0L) {
            return (System.currentTimeMillis() - mMapStartLoadTimestamp) / 1000.0F;
        }
        return -1.0F;
    }


    /**
     * Built on the calling thread and applied on the UI thread, over 300 ms when animated or 1 ms
     * otherwise; no padding is added.
     */
    public void zoomToSpan(List<LatLng> listLatLng, final boolean animate) {

        if (PatchProxy.proxy(new Object[]{listLatLng, new Byte(animate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11580, new Class[]{List.class, Boolean.TYPE}).isSupported) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (listLatLng != null && listLatLng.size() > 0) {
            for (LatLng latLng : listLatLng) {
                builder.include(latLng);
            }
        }
        final MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;


            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11677, new Class[0]).isSupported) {
                    return;
                }
                if (CBaiduMapView.this.mBaiduMap != null) {
                    CBaiduMapView.this.mBaiduMap.animateMapStatus(statusUpdate, animate ? 300 : 1);
                }
            }
        });
    }

    /**
     * The update is built on the calling thread; the posted runnable applies it on the UI thread.
     */
    public void animateToRegion(LatLngBounds bounds, int duration) {
        if (PatchProxy.proxy(new Object[]{bounds, new Integer(duration)}, this, changeQuickRedirect, false, 11539, new Class[]{LatLngBounds.class, Integer.TYPE}).isSupported) {
            return;
        }
        if (mBaiduMap == null || bounds == null) {
            return;
        }
        final MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11669, new Class[0]).isSupported) {
                    return;
                }
                // a negative duration falls back to the map's default animation
                if (duration < 0) {
                    CBaiduMapView.this.mBaiduMap.animateMapStatus(mapStatusUpdate);
                } else {
                    CBaiduMapView.this.mBaiduMap.animateMapStatus(mapStatusUpdate, duration);
                }
            }
        });
    }

    @Override
    public void searchRoute(CtripMapRouterModel routerModel, CMapRouterCallback<CBaiduRouter> callback) {
        if (PatchProxy.proxy(new Object[]{routerModel, callback}, this, changeQuickRedirect, false, 11591, new Class[]{CtripMapRouterModel.class, CMapRouterCallback.class}).isSupported || routerModel == null) {
            return;
        }
        new CBaiduRouter.RouterBuilder().setRouterModel(routerModel).setBindedView(this).setMapRouterCallback(callback).build().draw();

    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
        if (PatchProxy.proxy(new Object[]{status, new Integer(reason)}, this, changeQuickRedirect, false, 11560, new Class[]{MapStatus.class, Integer.TYPE}).isSupported) {
            return;
        }
        BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = this.mMapStatusChangeListener;
        if (onMapStatusChangeListener != null && status != null) {
            onMapStatusChangeListener.onMapStatusChangeStart(status, reason);
        }
        OnMapStatusChangeListener unitedListener = this.mUnitedOnMapStatusChangeListener;
        if (unitedListener instanceof OnMapStatusChangeEventListener) {
            CMapStatus cMapStatus = convertCMapStatus(status);
            if (cMapStatus != null) {
                ((OnMapStatusChangeEventListener) unitedListener).onMapStatusChangeStart(cMapStatus);
            }
        }

    }

    @Override
    public void removeMarker(CMapMarker cMapMarker) {
        if (PatchProxy.proxy(new Object[]{cMapMarker}, this, changeQuickRedirect, false, 11576, new Class[]{CMapMarker.class}).isSupported) {
            return;
        }
        if (cMapMarker instanceof CBaiduMarker) {
            ((CBaiduMarker) cMapMarker).remove();
            Set<CBaiduMarker> set = this.mMapMarkerSet;
            if (set != null) {
                set.remove(cMapMarker);
            }
        }

    }

    @Override
    public void animateToRegion(List<CtripMapLatLng> listLatLng, int duration) {
        if (PatchProxy.proxy(new Object[]{listLatLng, new Integer(duration)}, this, changeQuickRedirect, false, 11540, new Class[]{List.class, Integer.TYPE}).isSupported || listLatLng == null || listLatLng.size() == 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Iterator<CtripMapLatLng> it = listLatLng.iterator();
        while (it.hasNext()) {
            builder.include(it.next().convertBD02LatLng());
        }
        LatLngBounds latLngBounds = builder.build();
        if (this.mBaiduMap == null || latLngBounds == null) {
            return;
        }
        animateToRegion(latLngBounds, duration);
    }

    @Override
    public void zoomToSpanWithPadding(List<CtripMapLatLng> listLatLng, Map<String, Integer> padding, final boolean animate) {
        if (PatchProxy.proxy(new Object[]{listLatLng, padding, new Byte(animate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11582, new Class[]{List.class, Map.class, Boolean.TYPE}).isSupported) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (listLatLng != null && listLatLng.size() > 0) {
            for (CtripMapLatLng latLng : listLatLng) {
                builder.include(latLng.convertBD02LatLng());
            }
        }
        final MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngBounds(
                builder.build(),
                ResoucesUtils.getPixelFromDip(padding != null && padding.get("left") != null ? padding.get("left") : 0),
                ResoucesUtils.getPixelFromDip(padding != null && padding.get("top") != null ? padding.get("top") : 0),
                ResoucesUtils.getPixelFromDip(padding != null && padding.get("right") != null ? padding.get("right") : 0),
                ResoucesUtils.getPixelFromDip(padding != null && padding.get("bottom") != null ? padding.get("bottom") : 0));
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;


            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11660, new Class[0]).isSupported || CBaiduMapView.this.mBaiduMap == null) {
                    return;
                }
                CBaiduMapView.this.mBaiduMap.animateMapStatus(statusUpdate, animate ? 300 : 1);
            }
        });

    }

    @Override
    public void convertCoordinates(List<CtripMapLatLng> convertList, OnConvertCoordinatesCallback callback) {
        if (PatchProxy.proxy(new Object[]{convertList, callback}, this, changeQuickRedirect, false, 11589, new Class[]{List.class, OnConvertCoordinatesCallback.class}).isSupported || callback == null) {
            return;
        }
        List<Point> halfConvertedList = convertCoordinates(convertList);
        List<ctrip.android.map.model.Point> pointList = new ArrayList<>();
        if (halfConvertedList != null) {
            for (Point point : halfConvertedList) {
                pointList.add(new ctrip.android.map.model.Point(point.x, point.y));
            }
        }
        callback.onConvertComplete(pointList);
    }

    /**
     * Looks up the key stored in the Baidu Marker's extra bundle and scans mMapMarkerSet for the
     * wrapper with that key; markers without a key, or whose wrapper is no longer tracked, give
     * null.
     */
    private CBaiduMarker getBaiduMapMarkerFromMarker(Marker marker) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11553, new Class[]{Marker.class});
        if (result.isSupported) {
            return (CBaiduMarker) result.result;
        }
        CBaiduMarker cBaiduMarker = null;
        String key = null;
        if (marker != null) {
            BaseBundle bundle = marker.getExtraInfo();
            if (!(bundle == null || (key = bundle.getString("extar_marker_key")) == null || key.length() <= 0)) {
                Iterator<CBaiduMarker> it = this.mMapMarkerSet.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    CBaiduMarker mMapMarker = it.next();
                    if (key.equals(mMapMarker.getMarkerKey())) {
                        cBaiduMarker = mMapMarker;
                        break;
                    }
                }
            }
        }
        return cBaiduMarker;
    }

    /**
     * The only constructor that can select TextureMapView; the flag is set before initViews
     * because initMapView reads it.
     */
    public CBaiduMapView(@NonNull Context context, boolean useTextureMapView) {
        super(context);
        this.mPanelSlideListeners = new CopyOnWriteArrayList<>();
        this.enableScaleControl = false;
        this.mMapTouchable = true;
        this.isFirstAddMarker = true;
        this.useTextureMapView = false;
        this.clusterItemMap = new ConcurrentHashMap();
        this.mLoadedTaskExecutor = new CBaiduMapLoadedTaskExecutor();
        // Logs a load failure when the timeout message arrives; onMapLoaded removes the message,
        // so this runs only if loading took longer than 15 s.
        this.mHandler = new Handler(Looper.getMainLooper()) {
            public static ChangeQuickRedirect changeQuickRedirect;


            @Override
            public void handleMessage(@NonNull Message msg) {
                Map<String, Object> extra;

                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 11658, new Class[]{Message.class}).isSupported) {
                    return;
                }
                if (msg.what == 1) {
                    if (TextUtils.isEmpty(CBaiduMapView.this.mLoadMapErrorMsg)) {
                        CBaiduMapView.this.mLoadMapErrorMsg = "time out:15000";
                    }
                    extra = new HashMap<>();
                    extra.put("cuid", CBaiduMapUtil.getCuid());
                    extra.put("baiduKey", CTMapUtil.encodeKey(CBaiduMapUtil.getBaiduAPIKey()));
                    extra.put("baiduMapId", CTMapUtil.encodeKey(CBaiduMapView.this.mCurrentBaiduMapId));
                    CTMapLogUtil.logMapLoadResultWithExtra(false, CBaiduMapView.this.mLoadMapErrorMsg, CBaiduMapView.this.getBizType(), CBaiduMapView.this.MAP_TYPE, -1.0f, extra);
                }
            }
        };
        this.isArrowDown = false;
        this.mMapMarkerSet = new HashSet();
        this.mRouterMap = new ConcurrentHashMap();
        this.lineMap = new ConcurrentHashMap();
        this.lineOverlays = new ArrayList();
        this.mContext = context;
        this.useTextureMapView = useTextureMapView;
        initViews();
    }

    /**
     * Reads bizType from the layout attributes into the static field before initViews, so the nav
     * bar and toolbar pick it up.
     */
    public CBaiduMapView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mPanelSlideListeners = new CopyOnWriteArrayList<>();
        this.enableScaleControl = false;
        this.mMapTouchable = true;
        this.isFirstAddMarker = true;
        this.useTextureMapView = false;
        this.clusterItemMap = new ConcurrentHashMap();
        this.mLoadedTaskExecutor = new CBaiduMapLoadedTaskExecutor();
        this.mHandler = new Handler(Looper.getMainLooper()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleMessage(@NonNull Message msg) {
                Map<String, Object> extra;

                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 11658, new Class[]{Message.class}).isSupported) {
                    return;
                }
                if (msg.what == 1) {
                    if (TextUtils.isEmpty(CBaiduMapView.this.mLoadMapErrorMsg)) {
                        CBaiduMapView.this.mLoadMapErrorMsg = "time out:15000";
                    }
                    extra = new HashMap<>();
                    extra.put("cuid", CBaiduMapUtil.getCuid());
                    extra.put("baiduKey", CTMapUtil.encodeKey(CBaiduMapUtil.getBaiduAPIKey()));
                    extra.put("baiduMapId", CTMapUtil.encodeKey(CBaiduMapView.this.mCurrentBaiduMapId));
                    CTMapLogUtil.logMapLoadResultWithExtra(false, CBaiduMapView.this.mLoadMapErrorMsg, CBaiduMapView.this.getBizType(), CBaiduMapView.this.MAP_TYPE, -1.0f, extra);
                }
            }
        };
        this.isArrowDown = false;
        this.mMapMarkerSet = new HashSet();
        this.mRouterMap = new ConcurrentHashMap();
        this.lineMap = new ConcurrentHashMap();
        this.lineOverlays = new ArrayList();
        this.mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CMapViewStyle);
        if (typedArray != null) {
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.CMapViewStyle_bizType) {
                    mBizType = typedArray.getString(attr);
                }
            }
            typedArray.recycle();
            LogUtil.d("CBaiduMapView", "bizType=" + getBizType());
        }
        initViews();
    }

    /**
     * Unlike the two-argument attribute constructor, this one does not read bizType from the
     * attributes.
     */
    public CBaiduMapView(@NonNull Context context, @Nullable AttributeSet attributeSet, @AttrRes int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mPanelSlideListeners = new CopyOnWriteArrayList<>();
        this.enableScaleControl = false;
        this.mMapTouchable = true;
        this.isFirstAddMarker = true;
        this.useTextureMapView = false;
        this.clusterItemMap = new ConcurrentHashMap();
        this.mLoadedTaskExecutor = new CBaiduMapLoadedTaskExecutor();
        this.mHandler = new Handler(Looper.getMainLooper()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleMessage(@NonNull Message msg) {
                Map<String, Object> extra;

                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 11658, new Class[]{Message.class}).isSupported) {
                    return;
                }
                if (msg.what == 1) {
                    if (TextUtils.isEmpty(CBaiduMapView.this.mLoadMapErrorMsg)) {
                        CBaiduMapView.this.mLoadMapErrorMsg = "time out:15000";
                    }
                    extra = new HashMap<>();
                    extra.put("cuid", CBaiduMapUtil.getCuid());
                    extra.put("baiduKey", CTMapUtil.encodeKey(CBaiduMapUtil.getBaiduAPIKey()));
                    extra.put("baiduMapId", CTMapUtil.encodeKey(CBaiduMapView.this.mCurrentBaiduMapId));
                    CTMapLogUtil.logMapLoadResultWithExtra(false, CBaiduMapView.this.mLoadMapErrorMsg, CBaiduMapView.this.getBizType(), CBaiduMapView.this.MAP_TYPE, -1.0f, extra);
                }
            }
        };
        this.isArrowDown = false;
        this.mMapMarkerSet = new HashSet();
        this.mRouterMap = new ConcurrentHashMap();
        this.lineMap = new ConcurrentHashMap();
        this.lineOverlays = new ArrayList();
        this.mContext = context;
        initViews();
    }

    /**
     * Rounds each coordinate to the nearest pixel with Math.round, so 2.5 becomes 3 and −2.5
     * becomes −2, then converts it; any point that fails makes the whole result null. listPoint
     * must not be null.
     */
    private List<CtripMapLatLng> convertPointsToLatLngsInternal(List<ctrip.android.map.model.Point> listPoint) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{listPoint}, this, changeQuickRedirect, false, 11533, new Class[]{List.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        List<CtripMapLatLng> ctripLatLngList = new ArrayList<>();
        Iterator it = listPoint.iterator();
        while (it.hasNext()) {
            ctrip.android.map.model.Point p = (ctrip.android.map.model.Point) it.next();
            Point point = new Point(Integer.valueOf("" + Math.round(p.x)).intValue(),
                    Integer.valueOf("" + Math.round(p.y)).intValue());
            CtripMapLatLng latLng = convertPointToLatLng(point);
            if (latLng == null) {
                return null;
            }
            ctripLatLngList.add(latLng);
        }
        return ctripLatLngList;
    }

    /**
     * Returns null unless target and both bound corners exist, so listeners only ever see complete
     * statuses.
     */
    private CMapStatus convertCMapStatus(MapStatus mapStatus) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mapStatus}, this, changeQuickRedirect, false, 11563, new Class[]{MapStatus.class});
        if (result.isSupported) {
            return (CMapStatus) result.result;
        }
        if (mapStatus == null || mapStatus.bound == null || mapStatus.target == null || mapStatus.bound.southwest == null || mapStatus.bound.northeast == null) {
            return null;
        }
        CtripMapLatLngBounds bounds = new CtripMapLatLngBounds();
        bounds.setNortheast(new CtripMapLatLng(GeoType.BD09, mapStatus.bound.northeast.latitude, mapStatus.bound.northeast.longitude));
        bounds.setSouthwest(new CtripMapLatLng(GeoType.BD09, mapStatus.bound.southwest.latitude, mapStatus.bound.southwest.longitude));
        CMapStatus status = new CMapStatus();
        status.setZoom(mapStatus.zoom);
        status.setBounds(bounds);
        status.setCenter(new CtripMapLatLng(GeoType.BD09, mapStatus.target.latitude, mapStatus.target.longitude));
        return status;
    }

    /**
     * A height of 1 or -1 (MATCH_PARENT) is returned as it is; other heights lose the toolbar
     * height, e.g. 1096 px with a 496 px toolbar gives 600.
     */
    private int getDefaultPanelContentHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11506, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int height = mPanelContainer.getLayoutParams().height;
        return height != 1 && height != -1 ? height - DEFAULT_TOOLBAR_MAX_HEIGHT : height;
    }

    /**
     * The 44 dp head height is added only while the head view exists and is VISIBLE. At density 2
     * that is 88 px plus mLastPanelHeight.
     */
    private int getInitialPanelContentHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11505, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int mMapCardHeadViewHeight = (this.mMapCardHeadView == null || this.mMapCardHeadView.getVisibility() != View.VISIBLE) ? 0 : DEFAULT_HEAD_VIEW_HEIGHT;
        return mMapCardHeadViewHeight + mLastPanelHeight;
    }

    public static String getCustomStyleFileName() {
        return customStyleFileName;
    }

    @Override
    public void zoomToSpanWithPadding(CtripMapLatLng southwestLatLng, CtripMapLatLng northeastLatLng, Map<String, Integer> paddingMargin, final boolean animate) {
        if (PatchProxy.proxy(new Object[]{southwestLatLng, northeastLatLng, paddingMargin, new Byte(animate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11581, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, Map.class, Boolean.TYPE}).isSupported) {
            return;
        }
        LatLngBounds.Builder latlngBuilder = new LatLngBounds.Builder();
        if (southwestLatLng != null && northeastLatLng != null) {
            latlngBuilder.include(southwestLatLng.convertBD02LatLng()).include(northeastLatLng.convertBD02LatLng());
        }
        final MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngBounds(
                latlngBuilder.build(),
                ResoucesUtils.getPixelFromDip(paddingMargin != null && paddingMargin.get("left") != null ? paddingMargin.get("left") : 0.0F),
                ResoucesUtils.getPixelFromDip(paddingMargin != null && paddingMargin.get("top") != null ? paddingMargin.get("top") : 0.0F),
                ResoucesUtils.getPixelFromDip(paddingMargin != null && paddingMargin.get("right") != null ? paddingMargin.get("right") : 0.0F),
                ResoucesUtils.getPixelFromDip(paddingMargin != null && paddingMargin.get("bottom") != null ? paddingMargin.get("bottom") : 0.0F)
        );
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11659, new Class[0]).isSupported) {
                    if (mBaiduMap != null) {
                        mBaiduMap.animateMapStatus(statusUpdate, animate ? 300 : 1);
                    }
                }
            }
        });
    }

    /**
     * An empty key is replaced by a random UUID, so unnamed lines never overwrite each other.
     */
    private void addLine(String key, Overlay overlay) {
        if (PatchProxy.proxy(new Object[]{key, overlay}, this, changeQuickRedirect, false, 11568, new Class[]{String.class, Overlay.class}).isSupported) {
            return;
        }
        if (overlay != null) {
            lineMap.put(StringUtil.emptyOrNull(key) ? UUID.randomUUID().toString() : key, overlay);
        }

    }

    /**
     * Needs at least three screen points; points the projection cannot convert are dropped before
     * the containment test.
     */
    private boolean isPolygonContainsPointV2(List<Point> polygonPointList, CtripMapLatLng point) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{polygonPointList, point}, this, changeQuickRedirect, false, 11633, new Class[]{List.class, CtripMapLatLng.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (polygonPointList == null || polygonPointList.size() < 3 || point == null) {
            return false;
        } else {
            if (mBaiduMap == null) {
                return false;
            } else {
                List<CtripMapLatLng> polygonCtripMapLatLngList = new ArrayList<>();
                for (Point polygonPoint : polygonPointList) {
                    com.baidu.mapapi.model.LatLng bdPoint = mBaiduMap.getProjection().fromScreenLocation(polygonPoint);
                    if (bdPoint != null) {
                        polygonCtripMapLatLngList.add(new CtripMapLatLng(GeoType.BD09, bdPoint.latitude, bdPoint.longitude));
                    }
                }
                return isPolygonContainsPoint(polygonCtripMapLatLngList, point);
            }
        }
    }

    /**
     * Already-tracked markers go through updateMarker instead. A new selected icon marker
     * deselects the previous one directly, without the cluster path that updateMarker uses.
     */
    void addMarker(CBaiduMarker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11549, new Class[]{CBaiduMarker.class}).isSupported || marker == null) {
            return;
        }
        if (mMapMarkerSet.contains(marker)) {
            updateMarker(marker);
            return;
        }
        mMapMarkerSet.add(marker);
        if (marker.isIconMarker() && marker.isSelected()) {
            if (mCurSelectedIconMarker != null) {
                mCurSelectedIconMarker.updateSelectedStatus(false);
            }
            mCurSelectedIconMarker = marker;
        }
    }

    /**
     * Stamps the router with the current bizType before storing it; an empty key is replaced by a
     * random UUID.
     */
    void addRouter(String key, CBaiduRouter router) {
        if (PatchProxy.proxy(new Object[]{key, router}, this, changeQuickRedirect, false, 11570, new Class[]{String.class, CBaiduRouter.class}).isSupported) {
            return;
        }
        if (router != null) {
            router.mBizType = getBizType();
            mRouterMap.put(StringUtil.emptyOrNull(key) ? UUID.randomUUID().toString() : key, router);
        }
    }

    @Override
    public void animateToCoordinate(CtripMapLatLng coordinate) {
        if (PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 11546, new Class[]{CtripMapLatLng.class}).isSupported) {
            return;
        }
        if (coordinate != null) {
            animateToCoordinate(coordinate.convertBD02LatLng());
        }
    }

    @Override
    public void animateToRegion(List<CtripMapLatLng> pathPoints) {
        if (PatchProxy.proxy(new Object[]{pathPoints}, this, changeQuickRedirect, false, 11537, new Class[]{List.class}).isSupported) {
            return;
        }
        if (pathPoints == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (CtripMapLatLng point : pathPoints) {
            builder.include(point.convertBD02LatLng());
        }
        animateToRegion(builder.build());
    }

    /**
     * Builds the router without drawing it; a null model gives null.
     */
    public CBaiduRouter buildRouter_2(CtripMapRouterModel mapRouterModel, Bundle extraInfo, CMapRouterCallback<CBaiduRouter> callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{mapRouterModel, extraInfo, callback}, this, changeQuickRedirect, false, 11592, new Class[]{CtripMapRouterModel.class, Bundle.class, CMapRouterCallback.class});
        if (proxy.isSupported) {
            return (CBaiduRouter) proxy.result;
        } else if (mapRouterModel == null) {
            return null;
        } else {
            return new CBaiduRouter.RouterBuilder().setRouterModel(mapRouterModel).setBindedView(this).setExtraInfo(extraInfo).setMapRouterCallback(callback).build();
        }
    }

    /**
     * Returns null when there is no map or projection or when the conversion throws.
     */
    public CtripMapLatLng convertPointToLatLng(Point point) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{point}, this, changeQuickRedirect, false, 11532, new Class[]{Point.class});
        if (proxy.isSupported) {
            return (CtripMapLatLng) proxy.result;
        } else if (point == null) {
            return null;
        } else {
            if (mBaiduMap != null && mBaiduMap.getProjection() != null) {
                try {
                    com.baidu.mapapi.model.LatLng latLng = mBaiduMap.getProjection().fromScreenLocation(point);
                    if (latLng != null) {
                        return new CtripMapLatLng(GeoType.BD09, latLng.latitude, latLng.longitude);
                    }
                } catch (Exception e) {
                }
            }
            return null;
        }
    }

    /**
     * The midpoint is taken on screen, not along the globe: projected points (100,200) and
     * (301,400) give (200,300) by integer division, which is then converted back to BD09.
     */
    public CtripMapLatLng getMidLatlng(CtripMapLatLng s, CtripMapLatLng d) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{s, d}, this, changeQuickRedirect, false, 11643, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class});
        if (proxy.isSupported) {
            return (CtripMapLatLng) proxy.result;
        } else if (s == null || d == null) {
            return null;
        } else {
            Point midPoint = convertCoordinate(s);
            Point midPoint2 = convertCoordinate(d);
            if (midPoint == null || midPoint2 == null) {
                return null;
            } else {
                return convertPointToLatLng(new Point((midPoint.x + midPoint2.x) / 2, (midPoint.y + midPoint2.y) / 2));
            }
        }
    }
    // 以 marker key 记录每一个 clusterItem
    public void onClusterMarkerAdded(TripClusterItem clusterItem) {
        if(PatchProxy.proxy(new Object[]{clusterItem}, this, changeQuickRedirect , false, 11647, new Class[]{TripClusterItem.class}).isSupported){
            return;
        }
        if(clusterItem != null && clusterItem.getMarkerWrapper() != null){
            addMarker((CBaiduMarker)clusterItem.getMarkerWrapper());
            clusterItemMap.put(clusterItem.getMarkerWrapper().getMarkerKey() , clusterItem);
        }
    }

    /**
     * 设置自定义地图样式
     * @param context        上下文
     * @param productName    样式包模块名，为 null 时使用 MapStyles
     * @param mapStyleFile   样式文件名
     */
    public void setCustomMapStyleFileV2(final Context context, final String productName, final String mapStyleFile) {
        if (PatchProxy.proxy(new Object[]{context, productName, mapStyleFile}, this, changeQuickRedirect, false, 11608, new Class[]{Context.class, String.class, String.class}).isSupported) {
            return;
        }
        if(context == null){
            return;
        }
        if(TextUtils.isEmpty(mapStyleFile)) {
            return;
        }
        File tempProductStyleFile = null;
        if(TextUtils.isEmpty(productName)){
            tempProductStyleFile = getMapStyleFileWithProductName(mapStyleFile, mProductName);
        }
        // Only a null productName falls back to MapStyles; an empty one is used as the module name
        // as it is.
        final String moduleName = null == productName ? "MapStyles":productName;
        InputStream myInput = null;
        FileOutputStream myOutput = null;
        try {
            // 样式文件尚不存在时，从样式包和 assets 中准备
            if (tempProductStyleFile == null || !tempProductStyleFile.exists()) {
                String[] files = context.getAssets().list("customStyle/baidu");
                File fileRoot = new File(context.getFilesDir().getAbsolutePath()+File.separator + "customStyle");
                if(!fileRoot.exists()){
                    fileRoot.mkdirs();
                }
                tempProductStyleFile = new File(fileRoot, mapStyleFile);
                PackageInstallManager.installPackageForProduct(moduleName);
                String styleSourcePath = PackageUtil.getWebappWorkDirByModule(moduleName).getAbsolutePath()+ File.separator +moduleName;
                File styleSourcePathFile = new File(styleSourcePath);
                if(styleSourcePathFile.exists() && styleSourcePathFile.isDirectory() && styleSourcePathFile.listFiles()!=null &&styleSourcePathFile.listFiles().length>0){
                    File[] styleFiles = styleSourcePathFile.listFiles(new FilenameFilter() {
                        public static ChangeQuickRedirect changeQuickRedirect;
                        @Override
                        public boolean accept(File dir, String name) {
                            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dir, name}, this, changeQuickRedirect, false, 11663, new Class[]{File.class, String.class});
                            if(proxy.isSupported){
                                return ((Boolean)proxy.result).booleanValue();
                            } else {
                                return name.endsWith(".json") || name.endsWith("sty");
                            }
                        }
                    });
                    if(styleFiles != null && styleFiles.length >0){
                        for(File file : styleFiles){
                            // 复制样式文件到 customStyle 目录，覆盖已有文件
                            File destFile = new File(fileRoot,file.getName());
                            // Deleting first makes each copy replace the existing file.
                            if(destFile.exists()){
                                destFile.delete();
                            }
                            FileUtil.copyFile(file, destFile);
                        }
                    }
                }
                // The bundled asset is copied only when it exists in the assets and the packages
                // did not already provide the file.
                if(files != null && Arrays.asList(files).contains(mapStyleFile) && !tempProductStyleFile.exists()){
                    String styleFileName = "customStyle/baidu/" + mapStyleFile;
                    byte[] buffer = new byte[1024];
                    int length;
                    myInput = context.getAssets().open(styleFileName);
                    if (tempProductStyleFile.createNewFile()) {
                        myOutput = new FileOutputStream(tempProductStyleFile);
                        while ((length = myInput.read(buffer)) != -1) {
                            myOutput.write(buffer, 0, length);
                        }
                    }
                }
            }
            if (tempProductStyleFile.exists()) {
                if (useTextureMapView) {
                    if (mTextureMapView != null) {
                        mTextureMapView.setMapCustomStylePath(tempProductStyleFile.getAbsolutePath());
                    }
                } else {
                    if (mBaiduMapView != null) {
                        mBaiduMapView.setMapCustomStylePath(tempProductStyleFile.getAbsolutePath());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (myInput != null) {
                    myInput.close();
                }
                if (myOutput != null) {
                    myOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        // Replaces any previous united listener; unlike the BaiduMap-typed setter, this one always
        // overwrites.
        mUnitedOnMapStatusChangeListener = listener;
    }

    /**
     * zoom is used as an animation duration: negative uses the default animation, otherwise
     * animateToRegion runs for that many ms on bounds holding only this point.
     */
    public void animateToCoordinate(LatLng latLng,int zoom){
        if(PatchProxy.proxy(new Object[]{latLng,new Integer(zoom)},this,changeQuickRedirect,false,11547,new Class[]{LatLng.class,Integer.TYPE}).isSupported){
            return;
        }
        if(mBaiduMap == null || latLng == null){
            return;
        }
        LatLngBounds latLngBounds;
        LatLngBounds.Builder extra = new LatLngBounds.Builder();
        extra.include(latLng);
        latLngBounds = extra.build();
        if(zoom < 0){
            animateToRegion(latLngBounds);
        } else {
            animateToRegion(latLngBounds , zoom);
        }
    }

    @Override
    public void convertCoordinate( CtripMapLatLng coordinates , final OnConvertCoordinateCallback callback){
        if(PatchProxy.proxy(new Object[]{coordinates , callback} , this ,changeQuickRedirect , false, 11588 , new Class[]{CtripMapLatLng.class ,OnConvertCoordinateCallback.class}).isSupported){
            return;
        }
        if(callback != null){
            List<CtripMapLatLng> ctripMapLatLngList = new ArrayList<>();
            if(coordinates != null){
                ctripMapLatLngList.add(coordinates);
            }
            convertCoordinates(ctripMapLatLngList, new OnConvertCoordinatesCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onConvertComplete(List<ctrip.android.map.model.Point> pointList) {
                    if(PatchProxy.proxy(new Object[]{pointList} , this,  changeQuickRedirect , false , 11662 , new Class[]{List.class}).isSupported){
                        return;
                    }
                    callback.onConvertComplete(pointList != null && pointList.size() > 0?pointList.get(0) : null);
                }
            });
        }
    }

    @Override
    public void isPointInScreen(CtripMapLatLng coordinates, OnPointInScreenResultListener listener){
        if(PatchProxy.proxy(new Object[]{coordinates , listener} , this, changeQuickRedirect ,false, 11624 , new Class[]{CtripMapLatLng.class ,OnPointInScreenResultListener.class}).isSupported){
            return;
        }
        if(listener == null){
            return;
        }
        boolean result = isPointInScreen(coordinates);
        if(result){
            listener.onResult(true);
        } else {
            listener.onResult(false);
        }
    }

    /**
     * @param zoomLevel 缩放级别
     */
    @Override
    public void setZoomLevel(double zoomLevel) {
        if (PatchProxy.proxy(new Object[]{new Double(zoomLevel)}, this, changeQuickRedirect, false, 11575, new Class[]{Double.TYPE}).isSupported || mBaiduMap == null) {
            return;
        }
        if ((zoomLevel < mBaiduMap.getMinZoomLevel())
                || (zoomLevel > mBaiduMap.getMaxZoomLevel()) || mBaiduMap.getMapStatus() == null) {
            return;
        }
        MapStatus status = new MapStatus.Builder(mBaiduMap.getMapStatus()).zoom((float) zoomLevel).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }

    /**
     * 地图缩放到指定区域
     *
     * @param boundsLatLngs 目标区域
     * @param padding       四周留白(dp)，键为 left/top/right/bottom
     * @param durationMs    动画时长，小于 0 时使用默认时长
     */
    public void animateToRegionWithPadding(LatLngBounds boundsLatLngs, Map<String, Integer> padding, final int durationMs) {
        if (PatchProxy.proxy(new Object[]{boundsLatLngs, padding, new Integer(durationMs)}, this, changeQuickRedirect, false, 11541, new Class[]{LatLngBounds.class, Map.class, Integer.TYPE}).isSupported) {
            return;
        }
        if (mBaiduMap == null || boundsLatLngs == null) {
            return;
        }
        int left = 0, top = 0, right = 0, bottom = 0;
        if (padding != null) {
            left = ResoucesUtils.getPixelFromDip((float) (padding.get("left") != null ? padding.get("left") : 0));
            top = ResoucesUtils.getPixelFromDip((float) (padding.get("top") != null ? padding.get("top") : 0));
            right = ResoucesUtils.getPixelFromDip((float) (padding.get("right") != null ? padding.get("right") : 0));
            bottom = ResoucesUtils.getPixelFromDip((float) (padding.get("bottom") != null ? padding.get("bottom") : 0));
        }
        final MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(boundsLatLngs, left, top, right, bottom);
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0] , this , changeQuickRedirect , false , 11670 , new Class[0]).isSupported){
                    return;
                }
                if(durationMs < 0){
                    mBaiduMap.animateMapStatus(mapStatusUpdate);
                } else {
                    mBaiduMap.animateMapStatus(mapStatusUpdate , durationMs);
                }
            }
        });
    }

    /**
     * Same setup as the other constructors with the default MapView.
     */
    public CBaiduMapView(@NonNull Context context) {
        super(context);
        mPanelSlideListeners = new CopyOnWriteArrayList<>();
        enableScaleControl = false;
        mMapTouchable = true;
        isFirstAddMarker = true;
        useTextureMapView = false;
        clusterItemMap = new ConcurrentHashMap<>();
        mLoadedTaskExecutor = new CBaiduMapLoadedTaskExecutor();
        mHandler = new Handler(Looper.getMainLooper()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleMessage(@NonNull Message message) {
                if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 11658, new Class[]{Message.class}).isSupported) {
                    return;
                }
                // 地图加载超时，上报加载失败
                if (message.what == MSG_TIMEOUT) {
                    if (TextUtils.isEmpty(mLoadMapErrorMsg)) {
                        mLoadMapErrorMsg = "time out:15000";
                    }
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("cuid", CBaiduMapUtil.getCuid());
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
        if (mMapStatusChangeListener != null && mapStatus != null) {
            mMapStatusChangeListener.onMapStatusChangeStart(mapStatus);
            LogUtil.e("onMapStatusChangeStart", "zoom:" + mapStatus.zoom);
        }
        MapStatus currentCameraPosition = mBaiduMap.getMapStatus();//后一位
        if (mPreviousCameraPosition != null) {
            if (mPreviousCameraPosition.zoom == currentCameraPosition.zoom) {
                return;
            }
        }
        mPreviousCameraPosition = mBaiduMap.getMapStatus();

        //缩放级别变化后重新聚合
        if (mClusterManagerWrapper != null) {
            mClusterManagerWrapper.cluster();
        }
    }

    /**
     * Stores the router under a fresh random UUID.
     */
    void addRouter(CBaiduRouter router) {
        if (PatchProxy.proxy(new Object[]{router}, this, changeQuickRedirect, false, 11569, new Class[]{CBaiduRouter.class}).isSupported) {
            return;
        }
        addRouter(UUID.randomUUID().toString(), router);
    }

    /**
     * Always null here; markers are added through the list-based methods.
     */
    @Override
    public CMapMarker addMarker(CtripMapMarkerModel markerModel) {
        return null;
    }

    /**
     * Drops only the first tracked marker with this key from the set and leaves its overlay on the
     * map; exceptions are swallowed.
     */
    void removeMarker(String markerKey) {
        if (PatchProxy.proxy(new Object[]{markerKey}, this, changeQuickRedirect, false, 11550, new Class[]{String.class}).isSupported) {
            return;
        }
        try {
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
        if (null != southwest && null != northeast) {
            builder.include(southwest.convertBD02LatLng())
                    .include(northeast.convertBD02LatLng());
        }
        animateToRegion(builder.build());
    }

    /**
     * Clamps to 3..20 before applying, so 1.5 becomes 3 and 22 becomes 20.
     */
    public void setZoomLevel(float level) {
        if (PatchProxy.proxy(new Object[]{new Float(level)}, this, changeQuickRedirect, false, 11535, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        if (mBaiduMap != null) {
            float max = Math.min(Math.max(3, level), 20);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(max));
        }

    }

    /**
     * Keeps the first listener: later calls are ignored while one is set.
     */
    public void setOnMapStatusChangeListener(BaiduMap.OnMapStatusChangeListener listener) {
        if (this.mMapStatusChangeListener == null) {
            this.mMapStatusChangeListener = listener;
        }
    }

    /**
     * Uses a null productName, so the style comes from the MapStyles package or the bundled
     * assets.
     */
    public void setCustomMapStyleFileV2(Context context, String styleFile) {
        if (PatchProxy.proxy(new Object[]{context, styleFile}, this, changeQuickRedirect, false, 11607, new Class[]{Context.class, String.class}).isSupported) {
            return;
        }
        setCustomMapStyleFileV2(context, null, styleFile);
    }

    /**
     * 中心点移动动画
     */
    public void animateToCoordinate(LatLng point) {
        if (PatchProxy.proxy(new Object[]{point}, this, changeQuickRedirect, false, 11545, new Class[]{LatLng.class}).isSupported) {
            return;
        }
        // The 1 reaches animateToCoordinate(LatLng, int) and becomes a 1 ms animation.
        animateToCoordinate(point, 1);
    }

    /**
     * 设置地图范围
     */
    public void animateToRegion(LatLngBounds latLngBounds) {
        if (PatchProxy.proxy(new Object[]{latLngBounds}, this, changeQuickRedirect, false, 11536, new Class[]{LatLngBounds.class}).isSupported) {
            return;
        }
        // 1 ms animation to the given bounds.
        animateToRegion(latLngBounds, 1);
    }

    @Override
    public void animateToRegionWithPadding(List<CtripMapLatLng> pointList, Map<String, Integer> paddingSet) {
        if (PatchProxy.proxy(new Object[]{pointList, paddingSet}, this, changeQuickRedirect, false, 11538, new Class[]{List.class, Map.class}).isSupported) {
            return;
        }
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
        Projection proj = mBaiduMap == null || coordinate == null || mBaiduMap.getProjection() == null ? null : mBaiduMap.getProjection();
        if (proj != null) {
            try {
                return proj.toScreenLocation(coordinate.convertBD02LatLng());
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Converts in order; a failure on any coordinate makes the whole result null, as does a
     * missing map or empty input.
     */
    public List<Point> convertCoordinates(List<CtripMapLatLng> coordinates) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{coordinates}, this, changeQuickRedirect, false, 11587, new Class[]{List.class});
        if (patchResult.isSupported) {
            return (List<Point>) patchResult.result;
        }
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
        if (callback != null) {
            callback.onResult(convertPointToLatLng(new Point(Integer.valueOf("" + Math.round(screenLocation.x)).intValue(), Integer.valueOf("" + Math.round(screenLocation.y)).intValue())));
        }
    }

    @Override
    public void getMidLatlng(CtripMapLatLng coordinate1, CtripMapLatLng coordinate2, OnMidLatlngResultListener listener) {
        if (PatchProxy.proxy(new Object[]{coordinate1, coordinate2, listener}, this, changeQuickRedirect, false, 11640, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, OnMidLatlngResultListener.class}).isSupported) {
            return;
        }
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
     * True only when the visible bounds exist and contain the BD09 point; without a map or status
     * the answer is false.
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

    /**
     * Stores the line under a random UUID through addLine(String, Overlay).
     */
    private void addLine(Overlay line) {
        if (PatchProxy.proxy(new Object[]{line}, this, changeQuickRedirect, false, 11567, new Class[]{Overlay.class}).isSupported) {
            return;
        }
        addLine(null, line);
    }

}
