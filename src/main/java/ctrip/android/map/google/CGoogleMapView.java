package ctrip.android.map.google;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.baidu.mapapi.map.BaiduMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CMapRouterCallback;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapLatLngBounds;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.CtripMapNavBarView;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.CtripMapToolBarView;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.IToolbarBtnController;
import ctrip.android.map.OnCMakerClickAndCancelSingleMarkClickListener;
import ctrip.android.map.OnCMapLongClickListener;
import ctrip.android.map.OnMapCoordinatesConvertedToPointsListener;
import ctrip.android.map.OnMapPointsConvertedToCoordinatesListener;
import ctrip.android.map.RouterSearchCallback;
import ctrip.android.map.google.model.CGoogleMapStatus;
import ctrip.android.map.model.PathInfo;
import ctrip.android.map.model.Point;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.MapUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 谷歌地图
 */

public class CGoogleMapView extends FrameLayout implements
        BaiduMap.OnMapLoadedCallback,
        SlidingUpPanelLayout.PanelSlideListener, IMapView<CGoogleRouter>, IMapViewV2<CGoogleRouter> {

    public interface OnPanelDragViewClick {
        void onPanelDragViewClick(View view);
    }

    @Override
    public CMapMarker addMarker(CtripMapMarkerModel markerModel) {
        return null;
    }

    @Override
    public void animateToRegion(List<CtripMapLatLng> points) {
        if (PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 11973, new Class[]{List.class}).isSupported) {
            return;
        }
        // An empty padding map is passed, so no side gets extra padding.
        animateToRegionWithPadding(points, new HashMap<String, Integer>());
    }

    @Override
    public void animateToRegion(List<CtripMapLatLng> points, int duration) {
        if (PatchProxy.proxy(new Object[]{points, new Integer(duration)}, this, changeQuickRedirect, false, 11988, new Class[]{List.class, int.class}).isSupported) {
            return;
        }
        animateToRegion(points);
    }

    @Override
    public void drawArcLine(CtripMapLatLng start, CtripMapLatLng end, int color, int width, boolean isDash, boolean isClearPreArcs) {
        if (PatchProxy.proxy(new Object[]{start, end, new Integer(color), new Integer(width), new Byte(isDash ? (byte) 1 : (byte) 0), new Byte(isClearPreArcs ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 12026,
                new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, int.class, int.class, boolean.class, boolean.class}).isSupported) {
            return;
        }
        // The public six-argument form never zooms afterwards; it passes autoZoom as false.
        drawArcLine(start, end, color, width, isDash, isClearPreArcs, false);
    }

    private static final int CHECK_ENABLE_INTERVAL = 50;
    private static final int CHECK_ENABLE_MAX_COUNT = 160;
    private static final String CUSTOM_ROOT = "customStyle";

    private static final float DEFAULT_ANCHOR_POINT = 0.5F;
    private static final float NO_ANCHOR_POINT = 1.0F;
    private static final String TAG = "CGoogleMapView";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This is converted from dp to pixels once, when the class loads, and shared by all instances.
     */
    private static final int DEFAULT_HEAD_VIEW_HEIGHT = ResoucesUtils.getPixelFromDip(44.0F);
    private static final int DEFAULT_TOOLBAR_MAX_HEIGHT = ResoucesUtils.getPixelFromDip(248.0F);
    /**
     * This is static, so every map view shares one value.
     */
    private static String mBizType = "";
    private final String MAP_TYPE = "GoogleMap";

    private OnGMapLoadedCallback mOnGMapLoadedCallback;
    private OnGPageLoadListener mGPageLoadListener;
    private OnGMapStatusChangeFinishListener mOnGMapStatusChangeFinishListener;//地图状态改变事件回调
    private OnGMapZoomChangeListener mZoomChangeListener;
    private OnGMapCenterChangeListener mOnGMapCenterChangeListener;//地图中心回调
    private OnGMapBoundsChangeListener mBoundsChangeListener;//地图范围回调
    private OnGMapClickListener mOnMapClickListener;//地图点击回调
    private OnCMapLongClickListener mOnCMapLongClickListener;// 地图长按触发
    private OnCMakerClickAndCancelSingleMarkClickListener mOnCMakerClickAndCancelSingleMarkClickListener;//marker回调

    private HashSet<OnGMapAttributesCallback> mAttrCallbackSet;
    private SlidingUpPanelLayout mSlidingPanelView;
    private RelativeLayout mPanelContainer;
    private View mPanelContentView;
    private String mProductName;

    /**
     * volatile, because it can be read from threads other than the one that writes it.
     */
    private volatile CtripMapLatLng mCurrentCenter;

    private ImageView closeMapIv;
    private boolean isCustomMapEnable;
    private CGoogleMapStatus mLastCallbackCGoogleMapStatus;

    /*同步锁*/
    public Object mMapMarkerSetLock = new Object();

    /**
     * This is a concurrent set, so lookups need no lock. Compound changes go through
     * mMapMarkerSetLock.
     */
    private final Set<CGoogleMarker> mMapMarkerSet = Collections.newSetFromMap(new ConcurrentHashMap<CGoogleMarker, Boolean>());

    /**
     * This is copy-on-write, so listeners can be added or removed while the list is being
     * iterated.
     */
    private List<SlidingUpPanelLayout.PanelSlideListener> mPanelSlideListeners = new CopyOnWriteArrayList<>();

    public CGoogleMapView(@NonNull Context context, CGoogleMapProps props) {
        super(context);
        // The props are stored before initViews runs, so they are already set during view setup.
        mInitProps = props;
        initViews();
    }

    @Override
    public void zoomToSpanWithPadding(List<CtripMapLatLng> points, Map<String, Integer> padding, boolean isAnimate) {
        if (PatchProxy.proxy(new Object[]{points, padding, new Byte(isAnimate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 11979, new Class[]{List.class, Map.class, boolean.class}).isSupported) {
            return;
        }
        CtripMapLatLngBounds bound = null;
        if (null != points && points.size() == 1) {
            CtripMapLatLng p = points.get(0);
            List<CtripMapLatLng> twoPoints = new ArrayList<>();
            // A single point has no extent, so two corners 0.1 degree away on both axes are added
            // around it. For 31.2, 121.4 the bounds become 31.1, 121.3 to 31.3, 121.5, a 0.2
            // degree square centred on the point.
            CtripMapLatLng p1 = new CtripMapLatLng(p.getCoordinateType(), p.getLatitude() + 0.1, p.getLongitude() + 0.1);
            CtripMapLatLng p2 = new CtripMapLatLng(p.getCoordinateType(), p.getLatitude() - 0.1, p.getLongitude() - 0.1);
            twoPoints.add(p);
            twoPoints.add(p1);
            twoPoints.add(p2);
            bound = MapUtil.getCtripMapLatLngBounds(twoPoints);
        } else {
            bound = MapUtil.getCtripMapLatLngBounds(points);
        }

        // When no usable bounds come back, the call does nothing; there is no zoom and no error.
        if (null == bound || null == bound.getSouthwest() || null == bound.getNortheast()) {
            return;
        }
        zoomToSpanWithPadding(bound.getSouthwest(), bound.getNortheast(), padding, isAnimate);
    }

    @Override
    public void zoomToSpanWithPadding(final CtripMapLatLng southwest, final CtripMapLatLng northeast, final Map<String, Integer> paddingMap, final boolean isAnimate) {
        if (PatchProxy.proxy(new Object[]{southwest, northeast, paddingMap, new Byte(isAnimate ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 11977,
                new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, Map.class, boolean.class}).isSupported) {
            return;
        }
        // The zoom is not done here but is handed to registerRenderCompleteTask. The captured
        // corners, padding and animate flag are used when that task runs, not when this method is
        // called.
        registerRenderCompleteTask(new CGoogleMapLoadedTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12078, new Class[0]).isSupported) {
                    return;
                }
                CGoogleMapView.this.zoomToSpanWithPaddingInternal(southwest, northeast, paddingMap, isAnimate);
            }
        });
    }

    /**
     * begin 起点
     * end 终点
     * color 颜色
     * width 宽度
     * isDash 是否是虚线
     * clearPreArcs 是否清除上次弧线
     * autoZoom 是否自动调整层级
     */
    private void drawArcLine(final CtripMapLatLng begin, final CtripMapLatLng end,
                             final int color, final int width,
                             final boolean isDash, final boolean clearPreArcs, final boolean autoZoom) {
        if (PatchProxy.proxy(new Object[]{begin, end, new Integer(color), new Integer(width), new Byte(isDash ? (byte) 1 : (byte) 0), new Byte(clearPreArcs ? (byte) 1 : (byte) 0), new Byte(autoZoom ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 12027,
                new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, int.class, int.class, boolean.class, boolean.class, boolean.class}).isSupported) {
            return;
        }
        if (begin == null || end == null) return;
        // The line is built in the order begin, curve points, end. Begin goes in now and end goes
        // in only after the second conversion returns.
        final List<CtripMapLatLng> label = new ArrayList<>();
        label.add(begin);
        // The curve is computed in screen points, so both ends are converted first and the result
        // is converted back to coordinates afterwards.
        convertLatLngsToPoints(Arrays.asList(begin, end), new OnMapCoordinatesConvertedToPointsListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(List<Point> points) {
                if (PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 12091,
                        new Class[]{List.class}).isSupported) {
                    return;
                }
                // The curve needs both endpoints; with fewer than two converted points nothing is
                // drawn.
                if (points == null || points.size() <= 1) return;
                List<Point> listPoints = new ArrayList<>();
                //  弧线上点的精确度 值越小点越多 越精确
                double precise = 0.0005;
                // With a step of 0.0005, t runs from 0 to just under 1, giving about 2000 curve
                // points. Halving the step doubles the points sent through the second conversion.
                for (double i = 0; i < 1; i += precise) {
                    listPoints.add(MapUtil.getLatLngOnCurve(points.get(0), points.get(1), i));
                }
                convertPointsToLatLngs(listPoints, new OnMapPointsConvertedToCoordinatesListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResult(List<CtripMapLatLng> latLngs) {
                        if (PatchProxy.proxy(new Object[]{latLngs}, this, changeQuickRedirect, false, 12092,
                                new Class[]{List.class}).isSupported) {
                            return;
                        }
                        // A null conversion result draws nothing, and autoZoom is not applied.
                        if (latLngs == null) return;
                        label.addAll(latLngs);
                        label.add(end);
                        drawPolyline(label, color, width, isDash, clearPreArcs);
                        // The camera moves only after the polyline is drawn, and it covers every
                        // point of the arc.
                        if (autoZoom)
                            animateToRegion(label);
                    }
                });
            }
        });
    }

    public void drawArcLine(final CtripMapLatLng begin, final CtripMapLatLng end,
                            final int color, final int width,
                            final boolean isDash, final boolean clearPreArcs, final OnDrawArclineResultListener listener) {
        if (PatchProxy.proxy(new Object[]{begin, end, new Integer(color), new Integer(width), new Byte(isDash ? (byte) 1 : (byte) 0), new Byte(clearPreArcs ? (byte) 1 : (byte) 0), listener},
                this, changeQuickRedirect, false, 12028,
                new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, int.class, int.class, boolean.class, boolean.class, OnDrawArclineResultListener.class}).isSupported) {
            return;
        }
        if (begin == null || end == null) return;
        final List<CtripMapLatLng> label = new ArrayList<>();
        label.add(begin);
        convertLatLngsToPoints(Arrays.asList(begin, end), new OnMapCoordinatesConvertedToPointsListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(List<Point> points) {
                if (PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 12094,
                        new Class[]{List.class}).isSupported) {
                    return;
                }
                // If there are fewer than two converted points, the listener is never notified.
                if (points == null || points.size() <= 1) return;
                List<Point> listPoints = new ArrayList<>();
                //  弧线上点的精确度 值越小点越多 越精确
                double precise = 0.001;
                // The step is 0.001 here, which gives about 1000 curve points, half as many as the
                // private overload.
                for (double i = 0; i < 1; i += precise) {
                    listPoints.add(MapUtil.getLatLngOnCurve(points.get(0), points.get(1), i));
                }
                convertPointsToLatLngs(listPoints, new OnMapPointsConvertedToCoordinatesListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResult(List<CtripMapLatLng> latLngs) {
                        if (PatchProxy.proxy(new Object[]{latLngs}, this, changeQuickRedirect, false, 12095,
                                new Class[]{List.class}).isSupported) {
                            return;
                        }
                        if (latLngs == null) return;
                        label.addAll(latLngs);
                        label.add(end);
                        drawPolyline(label, color, width, isDash, clearPreArcs);
                        // onFinish runs only after a line was actually drawn. A null conversion
                        // result ends the call without it.
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
            }
        });
    }

    void addMarker(final CGoogleMarker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11989,
                new Class[]{CGoogleMarker.class}).isSupported) {
            return;
        }
        // A null marker is ignored.
        if (marker == null) {
            return;
        }
        //保证不重复添加
        if (mMapMarkerSet.contains(marker)) {
            // 更新自定义marker
            updateMarker(marker);
            return;
        } else {
            // The set is concurrent, but adding under this lock keeps it from interleaving with
            // the iterate-and-remove in removeMarker(String).
            synchronized (mMapMarkerSetLock) {
                mMapMarkerSet.add(marker);
            }
        }
        // Only one icon marker is tracked as selected. A newly added selected icon marker clears
        // the selected state of the previous one before taking its place.
        if (marker.isIconMarker()) {
            if (marker.isSelected()) {
                if (mCurSelectedIconMarker != null) {
                    mCurSelectedIconMarker.updateSelectedStatus(false);
                }
                mCurSelectedIconMarker = marker;
            }
        }
    }

    @Override
    public CGoogleRouter buildRouter(CtripMapRouterModel model, Bundle bundle, final CMapRouterCallback<CGoogleRouter> callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model, bundle, callback}, this,
                changeQuickRedirect, false, 11999,
                new Class[]{CtripMapRouterModel.class, Bundle.class, CMapRouterCallback.class});
        if (result.isSupported) {
            return (CGoogleRouter) result.result;
        }
        // Results of the search are forwarded to the caller's callback when it is not null.
        CGoogleRouter router = buildRouterInternal(model, bundle, new CGoogleInternalRouterSearchCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGoogleInternalRouterSearchResult(boolean isSuccess, PathInfo pathInfo, CGoogleRouter router1) {
                if (PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0), pathInfo, router1}, this,
                        changeQuickRedirect, false, 12082,
                        new Class[]{boolean.class, PathInfo.class, CGoogleRouter.class}).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onMapRouterCallback(isSuccess, router1);
                }
            }
        });
        // When no router could be built, the caller still gets a failure result with a null
        // router.
        if (router == null && callback != null) {
            callback.onMapRouterCallback(false, null);
        }
        return router;
    }

    @Override
    public void searchRoute(CtripMapRouterModel model, final CMapRouterCallback<CGoogleRouter> callback) {
        if (PatchProxy.proxy(new Object[]{model, callback}, this, changeQuickRedirect, false, 11998,
                new Class[]{CtripMapRouterModel.class, CMapRouterCallback.class}).isSupported) {
            return;
        }
        // model must not be null; its clearPreRoute flag is read before anything else, and old
        // routes are cleared before the new one is built.
        if (model.clearPreRoute) {
            clearRouter();
        }
        CGoogleRouter router = buildRouter(model, null, callback);
        // The router is drawn and registered only if it was built. A failure reaches the caller
        // through the callback passed to buildRouter.
        if (router != null) {
            router.draw();
            addRouter(router);
        }
    }

    @Override
    public void searchRoute(CtripMapRouterModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 11997,
                new Class[]{CtripMapRouterModel.class}).isSupported) {
            return;
        }
        searchRoute(model, null);
    }

    @Override
    public void removeMarker(CMapMarker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 12024,
                new Class[]{CMapMarker.class}).isSupported) {
            return;
        }
        // Markers of any other type are ignored. A marker's bubble is removed before the marker
        // and must itself be a CGoogleMarker.
        if (marker instanceof CGoogleMarker) {
            if (marker.getBubble() != null) {
                ((CGoogleMarker) marker.getBubble()).remove();
            }
            ((CGoogleMarker) marker).remove();
        }
    }

    void removeMarker(String markerKey) {
        if (PatchProxy.proxy(new Object[]{markerKey}, this, changeQuickRedirect, false, 11990, new Class[]{String.class}).isSupported) {
            return;
        }
        // A null or empty key removes nothing.
        if (TextUtils.isEmpty(markerKey)) {
            return;
        }
        // Only the first marker with a matching key is removed.
        if (mMapMarkerSet.size() > 0) {
            synchronized (mMapMarkerSetLock) {
                Iterator<CGoogleMarker> iterator = mMapMarkerSet.iterator();
                while (iterator.hasNext()) {
                    CMapMarker item = iterator.next();
                    if (item != null && markerKey.equals(item.getMarkerKey())) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    private Map<String, RouterSearchCallback> mRouterSearchCallbackMap = new ConcurrentHashMap<>();

    private Set<CGoogleRouter> mRouterSet;

    /**
     * Unlike mRouterSearchCallbackMap, these two maps are plain HashMaps and are not safe for
     * concurrent changes.
     */
    private Map<String, OnMapCoordinatesConvertedToPointsListener> mCoordinatesConvertedToPointsListenerMap = new HashMap<>();
    private Map<String, OnMapPointsConvertedToCoordinatesListener> mPointsConvertedToCoordinatesListenerMap = new HashMap<>();

    private String mCurrentGoogleMapId;
    private String mCurrentGoogleMapKey;
    private Timer mTimer;
    private WebView mGoogleWebView;

    private CGoogleDrawBorderOverlayHelper mDrawBorderOverlayHelper;

    private volatile float mCurrentZoom;
    private volatile CGoogleMarker mCurSelectedIconMarker;
    private IToolbarBtnController mToolbarBtnController;

    private CGoogleMapLoadedExecutor mMapLoadedExecutor = new CGoogleMapLoadedExecutor();
    private CGoogleMapRenderCompleteTaskExecutor mRenderCompleteTaskExecutor = new CGoogleMapRenderCompleteTaskExecutor();

    private int mCount;
    private boolean mMapLoaded;
    private boolean mMapLoadedSuccess;
    private boolean mMapLoadedFailed;
    private String mLoadMapErrorMsg;

    private boolean mMapTouchable = true;
    private long mMapStartLoadTimestamp;
    private OnPanelDragViewClick mOnPanelDragViewClick;

    private CtripMapToolBarView mMapToolBarView;
    private CtripMapNavBarView mMapNavBarView;
    private FrameLayout mMapCardContentView;
    private View mMapCardHeadView;
    private TextView mMapCardHeadText;
    private View mMapCardArrowView;
    private TextView navigationBar;
    private FrameLayout mMapContentView;
    private CGoogleMapProps mInitProps;

    private boolean mIsMapRenderComplete;

    private boolean isFirstAddMarker = true;
    /**
     * These start at -1.0f. enableRotateUnset starts as null, a third state beside true and false.
     */
    private float mUnsetMaxZoomLevel = -1.0f;
    private float mUnsetminZoomLevel = -1.0f;
    private Boolean enableRotateUnset = null;
    private volatile boolean isArrowDown = false;

    private int mLastPanelHeight;

}
