/*
 * Wraps a Baidu map, backed by either a MapView or a TextureMapView, in a FrameLayout and turns
 * the SDK's raw callbacks into the app's own map listener and marker calls. Load, render,
 * status-change, click, long-click and drag events arrive from BaiduMap, are logged or converted
 * to BD09 CtripMapLatLng values, and are then forwarded to the listeners stored in fields. Cluster
 * taps zoom to the cluster, while single-marker taps are routed to the matching CBaiduMarker.
 * Sliding-panel events fan out to a listener list guarded by its own lock. Marker removal can wait
 * for disappear animations by polling a shared counter on the main looper before doing the real
 * removal.
 */
package ctrip.android.map.baidu;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.OnCMakerClickAndCancelSingleMarkClickListener;
import ctrip.android.map.OnCMapLongClickListener;
import ctrip.android.map.OnMapStatusChangeEventListener;
import ctrip.android.map.OnMapStatusChangeListener;
import ctrip.android.map.OnMarkersHandleListener;
import ctrip.android.map.baidu.clusterutil.clustering.Cluster;
import ctrip.android.map.baidu.clusterutil.clustering.ClusterManager;
import ctrip.android.map.baidu.clusterutil.clustering.OnClusterMarkerAddedListener;
import ctrip.android.map.model.CMapStatus;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.CTMapLogUtil;
import ctrip.android.map.util.CTMapSlidingPanelConfig;
import ctrip.android.map.util.CTMapUtil;
import ctrip.android.map.util.MapUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.geo.convert.GeoType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers itself as the listener for many Baidu map events, so most public callbacks below are
 * entry points called by the SDK rather than by app code.
 */
public class CBaiduMapView extends FrameLayout implements
        IMapView<CBaiduRouter>,
        IMapViewV2<CBaiduRouter>,
        BaiduMap.OnMapLoadedCallback,
        SlidingUpPanelLayout.PanelSlideListener,
        BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMarkerDragListener,
        BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMapClickListener,
        BaiduMap.OnMapLongClickListener,
        BaiduMap.OnMapRenderValidDataListener,
        OnClusterMarkerAddedListener {

    /**
     * Robust hot-patch hook: every method first calls PatchProxy.proxy and returns early when an
     * installed patch reports it handled the call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Each registered entry holds exactly two points, the first two of the list passed to
     * registerPolylineAnimationPoints.
     */
    private List<CtripMapLatLng[]> animationPolylinePoints;
    /**
     * Centre that onMapStatusChange snaps back to at zoom 21 when indoor targeting is on and the
     * zoom drops to 19 or below.
     */
    private CtripMapLatLng currentTarget;
    private boolean isCustomMapEnable;
    private boolean isIndoorMapEnable;
    /**
     * Its negation is logged as hasDestroy when render timing is reported.
     */
    private boolean isMapValid;
    private BaiduMap mBaiduMap;
    private MapView mBaiduMapView;
    private ClusterManagerWrapper mClusterManagerWrapper;
    /**
     * Marker whose selected view is already shown, so a second tap on it does not re-run the
     * selection update.
     */
    private CBaiduMarker mCurSelectedIconMarker;
    private String mCurrentBaiduMapId;
    /**
     * Zero means no render timing is pending; onMapRenderValidData reports the elapsed time once
     * and resets it to zero.
     */
    private long mHasMapStartRenderTimestamp;
    private BaiduMap.OnMapClickListener mMapClickListener;
    private boolean mMapLoaded;
    private BaiduMap.OnMapLoadedCallback mMapLoadedCallback;
    private BaiduMap.OnMapLongClickListener mMapLongClickListener;
    private BaiduMap.OnMapStatusChangeListener mMapStatusChangeListener;
    private boolean mNeedTargetIndoorMapRegion;
    private OnCMakerClickAndCancelSingleMarkClickListener mOnCMakerClickAndCancelSingleMarkClickListener;
    private OnCMapLongClickListener mOnCMapLongClickListener;
    private TextureMapView mTextureMapView;
    private OnMapStatusChangeListener mUnitedOnMapStatusChangeListener;
    @Deprecated
    private OnCustomMakerClickListener onCustomMakerClickListener;
    private Point scaleConfigPoint;
    /**
     * Also used as the lock object for every add, remove and iteration in this class.
     */
    private List<SlidingUpPanelLayout.PanelSlideListener> mPanelSlideListeners;
    /**
     * Chooses which of the two view fields receives pause and resume calls; the other one is
     * ignored.
     */
    private boolean useTextureMapView;
    /**
     * Its queued work is run from onMapLoaded, after the load metric is logged.
     */
    private final CBaiduMapLoadedTaskExecutor mLoadedTaskExecutor;
    private final Handler mHandler;
    /**
     * Maps a line identifier to the overlay drawn for it, so removeLineByIdentify can take the
     * overlay off the map.
     */
    private Map<String, Overlay> lineMap;

    /**
     * Fallback handler used only when a tapped Marker has no matching CBaiduMarker.
     */
    @Deprecated
    public interface OnCustomMakerClickListener {
        void customMakerClick(Marker marker);
    }

    @Override
    public void onMapLoaded() {
        // A patch that handles this call skips all loaded-state setup, including listener
        // registration below.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11519, new Class[0]).isSupported) {
            return;
        }
        // Drops any pending message with what equal to 1 on mHandler before the view is marked
        // loaded.
        mHandler.removeMessages(1);
        mMapLoaded = true;
        // Load time is read before any logging so the logging work is not counted in it.
        float loadSpendTime = getLoadSpendTime();
        Map<String, Object> loadTrace = new HashMap<>();
        loadTrace.put("cuid", CBaiduMapUtil.getCuid());
        // The API key and map id are passed through CTMapUtil.encodeKey before being put into the
        // trace map.
        loadTrace.put("baiduKey", CTMapUtil.encodeKey(CBaiduMapUtil.getBaiduAPIKey()));
        loadTrace.put("baiduMapId", CTMapUtil.encodeKey(mCurrentBaiduMapId));
        loadTrace.put("isUseTextureMapView", useTextureMapView);
        CTMapLogUtil.logMapLoadResultWithExtra(true, null, getBizType(), "BaiduMap", loadSpendTime, loadTrace);
        mLoadedTaskExecutor.execute();
        // A configured point takes precedence; without one the default scale control setup is
        // used.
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
        // Marker click and drag listeners are registered on the map here, after the caller's
        // loaded callback has run.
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
        // Both long-click listeners may be set; the raw LatLng listener is called first, then the
        // wrapper listener with the same position tagged as BD09.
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
        // A partial render logs the SDK error code and text as a dev trace and as an error metric,
        // whatever the timestamp state.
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
            // Elapsed milliseconds become seconds, e.g. a start 2500 ms ago gives 2.5, sent as a
            // string.
            float spendTime = (float) (System.currentTimeMillis() - mHasMapStartRenderTimestamp) / 1000f;
            Map<String, Object> renderErrorTrace = new HashMap<>();
            renderErrorTrace.put("spendTime", String.valueOf(spendTime));
            renderErrorTrace.put("hasDestroy", !isMapValid);
            renderErrorTrace.put("bizType", getBizType());
            renderErrorTrace.put("mapprovider", "BaiduMap");
            renderErrorTrace.put("cuid", CBaiduMapUtil.getCuid());
            UBTLogUtil.logMetric("o_map_did_tile_rendered", (float) 0, renderErrorTrace);
            // Clearing the timestamp makes later valid-render callbacks skip this branch until a
            // new start time is recorded.
            mHasMapStartRenderTimestamp = 0;
        }
    }


    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        if (PatchProxy.proxy(new Object[]{mapStatus}, this, changeQuickRedirect, false, 11561, new Class[]{MapStatus.class}).isSupported) {
            return;
        }
        // Nothing happens without a registered raw listener, so the indoor recentering below also
        // depends on that listener being set.
        if (mMapStatusChangeListener != null && mapStatus != null) {
            mMapStatusChangeListener.onMapStatusChange(mapStatus);
            LogUtil.e("onMapStatusChange", "zoom:" + mapStatus.zoom);
            // Indoor targeting keeps the zoom high: e.g. a zoom of 18.5 fails the 19 limit, so the
            // map is recentred on currentTarget at level 21 with true passed as the last argument.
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
        // Converted before the null checks, so the logging call at the end receives this result
        // even when mapStatus is null.
        CMapStatus cMapStatus = convertCMapStatus(mapStatus);
        // The unified listener gets the zoom first, then the centre as BD09 when a target exists,
        // then the full converted status if it also implements the event interface and conversion
        // succeeded.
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
        // Cluster handling comes first: a marker owned by any cluster manager never reaches the
        // single-marker path below.
        if (null != mClusterManagerWrapper) {
            ClusterManager<TripClusterItem> clusterManager = mClusterManagerWrapper.getClusterManager(marker);
            if (null != clusterManager) {
                Cluster<TripClusterItem> cluster = clusterManager.getCluster(marker);
                if (null != cluster) {
                    Collection<TripClusterItem> clusterItems = cluster.getItems();
                    if (clusterItems != null && !clusterItems.isEmpty()) {
                        // Items without a position are skipped, so the zoom and centre use only
                        // placed items.
                        final List<LatLng> latLngs = new ArrayList<>();
                        for (TripClusterItem clusterItem : clusterItems) {
                            if (clusterItem.getPosition() != null) {
                                latLngs.add(clusterItem.getPosition());
                            }
                        }
                        // Fits the camera to the cluster's item positions with padding values 32,
                        // 0, 32, 0 and true as the last flag.
                        zoomToSpanWithPaddingForBaidu(latLngs, 32, 0, 32, 0, true);
                        // After 350 ms, once the zoom has been started, the map is recentred on
                        // the centre of the same bounds, shifted by 0.00001 degrees on both
                        // latitude and longitude.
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
                // Returns false whenever a cluster manager claims the marker, even if no cluster
                // or no items were found.
                return false;
            }
        }

        // Looks up the wrapper for the SDK marker; null means the marker was not created through
        // this wrapper.
        CBaiduMarker baiduMarker = getBaiduMapMarkerFromMarker(marker);
        if (baiduMarker != null) {
            // 根据优先级，点击marker时要不要执行点击事件
            if (baiduMarker.enableMarkerClick()) {

                // The selected look is applied only when the marker asks for it and is not already
                // the current selection; cluster items go through the cluster update, other
                // markers update themselves.
                if (baiduMarker.updateViewWhileSelected() && baiduMarker != mCurSelectedIconMarker) {
                    if (baiduMarker.isClusterItem()) {
                        updateClusterItemMarker(baiduMarker, true);
                    } else {
                        baiduMarker.updateSelectedStatus(true);
                    }
                }
                // The click-and-cancel listener, when set, replaces the marker's own click handler
                // rather than running alongside it.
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
        // Every path returns false to the SDK.
        return false;
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11556, new Class[]{Marker.class}).isSupported) {
            return;
        }
        // Drag events for markers without a wrapper are dropped, and each drag phase is forwarded
        // to the wrapper with the wrapper as argument.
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
        // Offsets outside 0 to 1 are ignored entirely, so neither the arrow nor the listeners see
        // them.
        if (slideOffset < 0 || slideOffset > 1) {
            return;
        }
        // The arrow state is true only at a fully expanded offset of exactly 1; e.g. 0.99 sets it
        // to false.
        if (slideOffset == 1f) {
            updateArrowStatus(true);
        } else {
            updateArrowStatus(false);
        }
        // Listeners are notified under the list's lock so that concurrent add or remove calls
        // cannot change the list mid-iteration.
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
        // When the panel leaves EXPANDED and the Baidu height config says ignoreAnchored, the
        // panel is forced to COLLAPSED instead of resting at the new state; the listeners still
        // receive the original transition.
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
        // Only the active view variant is paused; the null checks cover a view that was never
        // created.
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
                // The view is made visible before being resumed.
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

    public void registerPolylineAnimationPoints(List<CtripMapLatLng> latLngs) {
        if (PatchProxy.proxy(new Object[]{latLngs}, this, changeQuickRedirect, false, 11603, new Class[]{List.class}).isSupported) {
            return;
        }
        // Lists with fewer than two points are ignored; longer lists keep only their first two,
        // e.g. five points store just points 0 and 1.
        if (latLngs != null && latLngs.size() >= 2) {
            // Created lazily on the first valid registration.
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
        // Null or empty identifiers return without touching the line map.
        if (StringUtil.emptyOrNull(identify)) {
            return;
        }
        Overlay overlay = lineMap.get(identify);
        if (overlay != null) {
            // The overlay is taken off the map before its entry is removed; the entry is removed
            // even when no overlay was stored.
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
        // Null or empty input returns without calling the handle listener.
        if (mapMarkers == null || mapMarkers.isEmpty()) {
            return;
        }
        // Each call counts its own animation ends, so ends from another batch or another map
        // view can't fill this batch's count.
        final AtomicInteger batchFinishCount = new AtomicInteger(0);
        // With animations on, every marker starts a disappear animation and the real removal waits
        // until all of them report an end; without animations, removal happens right away.
        if (isAddAnnotationWithAnimation()) {
            for (CMapMarker mapMarker : mapMarkers) {
                MapUtil.disappearWithAnimation(mapMarker.getMapMarker(), new MapUtil.SimpleAnimationListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onAnimationEnd() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11673, new Class[0]).isSupported) {
                            return;
                        }
                        // Counts one finished animation toward this batch's total.
                        batchFinishCount.incrementAndGet();
                    }
                });
            }

            // The handler runs on the app's main looper and compares the counter with the batch
            // size before running the removal task.
            RemoveMarkersHandler removeMarkersHandler = new RemoveMarkersHandler(FoundationContextHolder.getContext().getMainLooper(), mapMarkers.size(), batchFinishCount, new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11674, new Class[0]).isSupported) {
                        return;
                    }
                    removeMarkersInner(mapMarkers, markersHandleListener);
                }
            });
            // The first check runs 100 ms later; e.g. with three markers whose animations end at
            // 40, 90 and 150 ms, the 100 ms check sees 2 and reposts, and the 200 ms check sees 3
            // and removes the markers.
            removeMarkersHandler.sendEmptyMessageDelayed(1, 100);
        } else {
            removeMarkersInner(mapMarkers, markersHandleListener);
        }
    }

    /**
     * Static so it keeps no reference to the map view; it reaches the view only through the task
     * it is given.
     */
    public static class RemoveMarkersHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Number of animation ends expected before the task may run.
         */
        private int markersCount;
        private Runnable task;
        /**
         * Shared counter incremented by the animation callbacks of one batch.
         */
        private AtomicInteger finishCount;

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
            // Messages with other what values are ignored.
            if (msg.what == 1) {
                // Needs an exact match with the expected count; until then it checks again every
                // 100 ms by reposting the same message.
                if (finishCount.get() == markersCount) {
                    task.run();
                } else {
                    sendEmptyMessageDelayed(1, 100);
                }
            }
        }


    }


}
