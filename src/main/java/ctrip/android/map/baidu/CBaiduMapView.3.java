/*
 * A Baidu map view that gives callers camera moves that fit a set of points into view (with
 * optional padding), route drawing, marker lookup and removal, coordinate conversion, and
 * map-status events converted to the app's own model. Each method first hands its arguments to
 * PatchProxy.proxy; when the returned result reports isSupported, that result replaces the body.
 * Camera updates are built on the calling thread but applied inside ThreadUtils.runOnUiThread,
 * against the shared mBaiduMap field. A main-looper Handler logs a failed map load, and state such
 * as the marker set, router map and panel heights is kept in fields shared by all of these
 * methods.
 */
package ctrip.android.map.baidu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CMapRouterCallback;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapLatLngBounds;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.OnConvertCoordinatesCallback;
import ctrip.android.map.OnMapStatusChangeEventListener;
import ctrip.android.map.OnMapStatusChangeListener;
import ctrip.android.map.R;
import ctrip.android.map.baidu.clusterutil.clustering.OnClusterMarkerAddedListener;
import ctrip.android.map.model.CMapStatus;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.CTMapLogUtil;
import ctrip.android.map.util.CTMapUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.geo.convert.GeoType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements both map-view interfaces and the map's listener interfaces, so map events that arrive
 * through those callbacks are translated here (for example, raw MapStatus into CMapStatus) before
 * they reach the listeners held in this view's fields.
 */
public class CBaiduMapView extends FrameLayout implements IMapView<CBaiduRouter>, IMapViewV2<CBaiduRouter>, BaiduMap.OnMapLoadedCallback,
        SlidingUpPanelLayout.PanelSlideListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMarkerDragListener,
        BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapClickListener, BaiduMap.OnMapLongClickListener, BaiduMap.OnMapRenderValidDataListener, OnClusterMarkerAddedListener {
    /**
     * Passed as the redirect argument to every proxy call in this class; each anonymous Runnable
     * and Handler declares its own field of the same name for its own proxy calls.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String MAP_TYPE = "BaiduMap";
    private final CBaiduMapLoadedTaskExecutor mLoadedTaskExecutor;
    private final Handler mHandler;
    private List<SlidingUpPanelLayout.PanelSlideListener> mPanelSlideListeners;
    private String mCurrentBaiduMapId;
    private boolean enableScaleControl;
    private boolean mMapTouchable;
    private boolean isFirstAddMarker;
    private boolean useTextureMapView;
    /**
     * Static, so one value is shared by every instance and is read through getCustomStyleFileName.
     */
    private static String customStyleFileName;
    /**
     * Static and public: the attribute-reading constructor overwrites it, so the most recent such
     * construction decides the bizType seen by all instances.
     */
    public static String mBizType;
    /**
     * Computed once when the class loads, from the display density at that time; 44 dp becomes 88
     * px at density 2.
     */
    private static final int DEFAULT_HEAD_VIEW_HEIGHT = ResoucesUtils.getPixelFromDip(44.0F);
    /**
     * Subtracted from an explicit panel height in getDefaultPanelContentHeight; 248 dp becomes 496
     * px at density 2.
     */
    private static final int DEFAULT_TOOLBAR_MAX_HEIGHT = ResoucesUtils.getPixelFromDip(248.0F);
    private BaiduMap mBaiduMap;
    private int mLastPanelHeight;
    private String mLoadMapErrorMsg;
    private View mMapCardHeadView;
    /**
     * A value of 0 or less means loading has not been timed, and getLoadSpendTime then reports -1.
     */
    private long mMapStartLoadTimestamp;
    private BaiduMap.OnMapStatusChangeListener mMapStatusChangeListener;
    private RelativeLayout mPanelContainer;
    private OnMapStatusChangeListener mUnitedOnMapStatusChangeListener;
    private Map<String, TripClusterItem> clusterItemMap;
    private volatile boolean isArrowDown;
    /**
     * Searched linearly by getBaiduMapMarkerFromMarker and pruned by removeMarker; a plain
     * HashSet, so those methods assume access from a single thread.
     */
    public Set<CBaiduMarker> mMapMarkerSet;
    private ConcurrentHashMap<String, CBaiduRouter> mRouterMap;
    private Map<String, Overlay> lineMap;
    private List<Overlay> lineOverlays;
    private Context mContext;

    /**
     * Returns seconds since mMapStartLoadTimestamp as a float, e.g. a start 2500 ms ago gives 2.5;
     * without a recorded start it returns -1.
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
     * Fits the camera to every given point; a null or empty list leaves the bounds builder without
     * any included point before build() is called.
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
        // The update is created on the caller's thread, and only applying it is moved to the UI
        // thread.
        final MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;


            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11677, new Class[0]).isSupported) {
                    return;
                }
                if (CBaiduMapView.this.mBaiduMap != null) {
                    // The map is checked inside the Runnable because it is read when the task
                    // runs, not when it is posted; animate=false still animates, but for only 1
                    // ms, so the jump looks instant, while true uses 300 ms.
                    CBaiduMapView.this.mBaiduMap.animateMapStatus(statusUpdate, animate ? 300 : 1);
                }
            }
        });
    }

    /**
     * The null checks run before posting, so a missing map or null bounds posts no task at all.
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
            // Conversion returns null when the status lacks a target, bounds or corners, and in
            // that case the united listener is silently skipped.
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
                // A missing map at run time drops the update without any error.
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
        // The callback is always called synchronously, and receives an empty list when the
        // overload returned null.
        callback.onConvertComplete(pointList);
    }

    /**
     * Matches a Baidu Marker back to its wrapper by the string stored under "extar_marker_key" in
     * the marker's extra info. It returns null for a null marker, a missing bundle, an empty key
     * or no match; the first wrapper whose getMarkerKey equals the key wins.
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
     * All three constructors set the same defaults and create the same handler before calling
     * initViews; this one also records whether a TextureMapView should be used.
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
        this.mHandler = new Handler(Looper.getMainLooper()) {
            public static ChangeQuickRedirect changeQuickRedirect;


            @Override
            public void handleMessage(@NonNull Message msg) {
                Map<String, Object> extra;

                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 11658, new Class[]{Message.class}).isSupported) {
                    return;
                }
                // Message 1 reports a failed load: when no error text was recorded, it falls back
                // to the timeout text, then logs with the cuid plus the API key and map id passed
                // through CTMapUtil.encodeKey, and -1 as the load time.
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
     * The only constructor that reads XML attributes, taking bizType from CMapViewStyle into the
     * static mBizType before the views are built.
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
            // The TypedArray is recycled only after every index has been read, since it cannot be
            // used after recycle.
            typedArray.recycle();
            LogUtil.d("CBaiduMapView", "bizType=" + getBizType());
        }
        initViews();
    }

    /**
     * Ignores the attribute set for bizType, so mBizType keeps whatever value was last stored.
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
     * Rounds each model point to whole pixels, via Math.round and then parsing the decimal text
     * back into an int (10.5 becomes 11), and converts it with convertPointToLatLng.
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
            // The conversion is all or nothing: one failed point makes the whole result null
            // instead of a shorter list.
            if (latLng == null) {
                return null;
            }
            ctripLatLngList.add(latLng);
        }
        return ctripLatLngList;
    }

    /**
     * Copies zoom, both bound corners and the target into a CMapStatus, tagging every coordinate
     * as BD09.
     */
    private CMapStatus convertCMapStatus(MapStatus mapStatus) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mapStatus}, this, changeQuickRedirect, false, 11563, new Class[]{MapStatus.class});
        if (result.isSupported) {
            return (CMapStatus) result.result;
        }
        // Returns null when any piece is missing, so callers must check for null before forwarding
        // the status.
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
     * An explicit panel height has the toolbar maximum taken away, e.g. 600 px minus 496 px at
     * density 2 gives 104; the values 1 and -1 (MATCH_PARENT) come back unchanged.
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

    /**
     * Returns the shared static style file name, which is null until it is assigned somewhere.
     */
    public static String getCustomStyleFileName() {
        return customStyleFileName;
    }
}
