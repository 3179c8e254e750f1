/*
 * Hosts a Baidu map inside a FrameLayout and answers the map view interfaces and Baidu's map,
 * marker and gesture callbacks. The nested ClusterManagerWrapper keeps one ClusterManager per
 * cluster type and routes items to it. RemoveMarkersHandler polls a shared counter until it
 * reaches a marker count, then runs a task. Polyline animation puts a rotated cursor marker on
 * each stored start/end pair and moves it with a repeating Transformation until
 * stopPolylineAnimation removes it. Indoor map calls turn on indoor mode, center on a target and
 * report building info through a stored listener, while a flag tracks whether a target switch is
 * pending.
 */
package ctrip.android.map.baidu;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.Transformation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.OnIndoorMapFloorSwitchListener;
import ctrip.android.map.OnIndoorMapInfoObtainedListener;
import ctrip.android.map.baidu.clusterutil.clustering.ClusterManager;
import ctrip.android.map.baidu.clusterutil.clustering.OnClusterMarkerAddedListener;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class CBaiduMapView extends FrameLayout implements IMapView<CBaiduRouter>, IMapViewV2<CBaiduRouter>,
        BaiduMap.OnMapLoadedCallback, SlidingUpPanelLayout.PanelSlideListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMarkerDragListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapClickListener, BaiduMap.OnMapLongClickListener, BaiduMap.OnMapRenderValidDataListener, OnClusterMarkerAddedListener {
    /**
     * Redirect handed to every PatchProxy.proxy call in this class; when the proxy reports
     * isSupported, the method returns before running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so one counter is shared by every map view and every RemoveMarkersHandler, which
     * compares it against its own markersCount.
     */
    private static AtomicInteger animationFinishCount = new AtomicInteger(0);
    private Context mContext;
    /**
     * 百度地图实例
     */
    private BaiduMap mBaiduMap;
    /**
     * The single icon marker that is selected now; updateMarker deselects the previous one before
     * storing a new one, so at most one is kept.
     */
    private CBaiduMarker mCurSelectedIconMarker;
    /**
     * Every marker passed to updateMarker is added here; adding a marker that is already present
     * leaves the set unchanged.
     */
    public Set<CBaiduMarker> mMapMarkerSet;
    /**
     * 指定线路动画实体点集
     */
    private List<CtripMapLatLng[]> animationPolylinePoints;
    /**
     * Maps each animated cursor marker to the Transformation that moves it. Only
     * stopPolylineAnimation empties it, and it also removes those markers from the map.
     */
    private Map<Marker, Transformation> polylineAnimationMarkerMap;
    /**
     * 当前室内图信息
     */
    private MapBaseIndoorMapInfo currentMapBaseIndoorMapInfo;
    /**
     * 开启室内图
     */
    private boolean isIndoorMapEnable;
    /**
     * 当前目标点
     */
    private CtripMapLatLng currentTarget;
    /**
     * 目标点切换中标识
     */
    private volatile boolean isIndoorMapTargetChanging;
    /**
     * 切换后是否需要定位到室内图区
     */
    private boolean mNeedTargetIndoorMapRegion;
    /**
     * 室内图信息获取回调接口引用保存
     */
    private OnIndoorMapInfoObtainedListener mIndoorMapInfoObtainedListener;

    /**
     * Groups cluster managers by the int from ClusterType.getType() and sends items, clustering
     * and marker lookups to the manager for each item's type.
     */
    public static class ClusterManagerWrapper{
        public static ChangeQuickRedirect changeQuickRedirect;

        private Context mContext;
        private CBaiduMapView mapView;
        private BaiduMap mBaiduMap;

        /**
         * Key is the cluster type int; each key holds one manager.
         */
        private SparseArray<ClusterManager<TripClusterItem>> clusterManagerArray = new SparseArray<>();

        public ClusterManagerWrapper(Context context, CBaiduMapView cBaiduMapView) {
            this.mContext = context;
            mapView = cBaiduMapView;
            mBaiduMap = cBaiduMapView.getBaiduMap();
        }

        /**
         * 判断是否是TripCluster聚合marker
         */
        private ClusterManager<TripClusterItem> isClusterMarker(Marker marker) {
            // Scans the managers in key order and returns the first one that owns the marker, or
            // null when none of them does.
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
            // For null or empty input the method returns null, not an empty array, and addItems
            // checks for that.
            SparseArray<List<TripClusterItem>> sparseArray = new SparseArray<>();
            if (clusterItems == null || clusterItems.isEmpty()) {
                return null;
            }
            for (TripClusterItem clusterItem : clusterItems) {
                // Items without a cluster type have no key, so they are dropped from the grouping.
                if (clusterItem.getClusterType() == null) {
                    continue;
                }
                List<TripClusterItem> items = sparseArray.get(clusterItem.getClusterType().getType());
                if (items == null) {
                    items = new ArrayList<>();
                }
                items.add(clusterItem);
                // When the key already exists, append replaces the value, here with the same list,
                // so items of one type build up in one list.
                sparseArray.append(clusterItem.getClusterType().getType(), items);
            }
            return sparseArray;
        }

        public void addItem(TripClusterItem item) {
            if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 11681, new Class[]{TripClusterItem.class}).isSupported) {
                return;
            }

            // Items that are null or have no type are ignored without an error.
            if (item == null || item.getClusterType() == null) {
                return;
            }
            int type = item.getClusterType().getType();
            ClusterManager<TripClusterItem> clusterManager = clusterManagerArray.get(type);
            if (clusterManager == null) {
                // Managers are created on first use, from the item's own ClusterType.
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

            SparseArray<List<TripClusterItem>> listSparseArray = sortClusterItems(items);
            if (listSparseArray != null && listSparseArray.size() > 0) {
                for (int i = 0; i < listSparseArray.size(); i++) {
                    int type = listSparseArray.keyAt(i);
                    ClusterManager<TripClusterItem> clusterItemClusterManager = clusterManagerArray.get(type);
                    if (clusterItemClusterManager == null) {
                        // Here the ClusterType is rebuilt from the int key. If createClusterType
                        // returns null, that whole group of items is skipped.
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

        public void cluster() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11682, new Class[0]).isSupported) {
                return;
            }

            // Runs cluster() on every registered manager in key order.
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
            // The map view becomes the OnClusterMarkerAddedListener of each manager that is
            // registered.
            clusterManager.setOnClusterMarkerAddedLister(mapView);
            // Registering a second manager with the same type replaces the first one in the array.
            clusterManagerArray.append(clusterManager.getClusterType().getType(), clusterManager);
        }

        public void removeItem(TripClusterItem clusterItem) {
            if (PatchProxy.proxy(new Object[]{clusterItem}, this, changeQuickRedirect, false, 11680, new Class[]{TripClusterItem.class}).isSupported) {
                return;
            }

            // Does nothing when the item has no type or no manager exists for it.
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

            // Removal is by type key, so whichever manager holds that key is dropped, even if it
            // is not the instance passed in.
            clusterManagerArray.remove(clusterManager.getClusterType().getType());
        }
    }

    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Runs a task on the given looper once the shared animationFinishCount equals markersCount. It
     * polls rather than being notified.
     */
    public static class RemoveMarkersHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int markersCount;
        private Runnable task;

        RemoveMarkersHandler(@NonNull Looper looper, int markersCount, Runnable task) {
            super(looper);
            this.markersCount = markersCount;
            this.task = task;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 11687, new Class[]{Message.class}).isSupported) {
                return;
            }

            // Only message 1 is handled. With markersCount 3 and the counter at 2, the handler
            // reschedules itself every 100 ms; when the counter reads 3, it runs the task once and
            // sends nothing more.
            if (msg.what == 1) {
                if (animationFinishCount.get() == markersCount) {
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
                // Screen positions are used only to work out the cursor's rotation angle.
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
                // Screen y grows downward. For start (0,0) and end (100,100), diffX = diffY =
                // -100; the product is positive, so the angle is atan2(100,100) = 45. For end
                // (100,-100), the product is negative, giving 360-45 = 315. If either diff is 0,
                // the product is 0 and the else branch applies: diffY 0 gives 360 and diffX 0
                // gives 270.
                int diffX = startPoint.x - endPoint.x;
                int diffY = startPoint.y - endPoint.y;
                int temp = Math.abs(diffY);
                double degree = diffX * diffY > 0 ? (360.0 * Math.atan2(temp, Math.abs(diffX)) / (Math.PI * 2)) :
                        (360 - 360.0 * Math.atan2(temp, Math.abs(diffX)) / (Math.PI * 2));
                markerModel.angle = (float) degree;
                CBaiduMarker baiduMarker = new CBaiduMarker.MarkerBuilder().setBindedMapView(this).setMapMarkerModel(markerModel).build();
                BitmapDescriptor bitmapView = baiduMarker.createBitmapView();

                MarkerOptions options = new MarkerOptions().icon(bitmapView)
                        .position(markerModel.mCoordinate.convertBD02LatLng()).anchor(0.5f, 0.5f);
                Marker marker = (Marker) mBaiduMap.addOverlay(options);
                // Moves the marker from start to end in 2000 ms, restarting from the start for up
                // to 1000 repeats.
                Transformation transformation = new Transformation(start.convertBD02LatLng(),
                        end.convertBD02LatLng());
                transformation.setDuration(2000); // 动画执行时长，单位毫秒
                transformation.setRepeatMode(Animation.RepeatMode.RESTART);
                transformation.setRepeatCount(1000);
                polylineAnimationMarkerMap.put(marker, transformation);
            }
            // Walks the whole map, so markers left from an earlier call that was not stopped are
            // given their animation and started again along with the new ones.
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

    public void stopPolylineAnimation() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11605, new Class[0]).isSupported) {
            return;
        } else if (polylineAnimationMarkerMap != null && !polylineAnimationMarkerMap.isEmpty()) {
            // Removes each cursor marker from the map before clearing the table, so no animated
            // overlay is left behind.
            for (Map.Entry<Marker, Transformation> entry : polylineAnimationMarkerMap.entrySet()) {
                entry.getKey().remove();
            }
            polylineAnimationMarkerMap.clear();
        }
        // Clearing the stored pairs means a later startPolylineAnimation has nothing to draw until
        // new points are stored.
        if (animationPolylinePoints != null) {
            animationPolylinePoints.clear();
        }
    }

    public void switchIndoorMapFloor(String floorInfo, OnIndoorMapFloorSwitchListener listener) {
        if(PatchProxy.proxy(new Object[]{floorInfo, listener}, this, changeQuickRedirect, false, 11637, new Class[]{String.class, OnIndoorMapFloorSwitchListener.class}).isSupported) {
            return;
        } else if (mBaiduMap != null && !StringUtil.isEmpty(floorInfo) && listener != null && currentMapBaseIndoorMapInfo != null && isIndoorMapEnable) {
            MapBaseIndoorMapInfo.SwitchFloorError switchFloorResult = mBaiduMap.switchBaseIndoorMapFloor(floorInfo, currentMapBaseIndoorMapInfo.getID());
            // Each SwitchFloorError value is reported as a fixed string code; a null result is
            // reported as unknown_error.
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

    public void targetToIndoorMapRegion(CtripMapLatLng target, boolean targetIndoorMapRegion, final OnIndoorMapInfoObtainedListener l) {
        // Returns silently on a null target, map or listener.
        if(PatchProxy.proxy(new Object[]{target, new Byte(targetIndoorMapRegion ? (byte) 1 : (byte) 0), l}, this, changeQuickRedirect, false, 11636, new Class[]{CtripMapLatLng.class, Boolean.TYPE, OnIndoorMapInfoObtainedListener.class}).isSupported || target == null || mBaiduMap == null || l == null) {
            return;
        }
        mIndoorMapInfoObtainedListener = l;
        // A switch is pending only when the target differs from the last one, so repeating the
        // same target leaves the pending flag as it was.
        if (!target.equals(currentTarget)) {
            currentTarget = target;
            isIndoorMapTargetChanging = true;
        }
        mNeedTargetIndoorMapRegion = targetIndoorMapRegion;
        // Indoor mode is turned on once and then tracked by isIndoorMapEnable.
        if (!isIndoorMapEnable) {
            mBaiduMap.setIndoorEnable(true);
            isIndoorMapEnable = true;
        }
        // Centers on the target at zoom level 21 so that the indoor map can show.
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
                        // The first building info received is always kept and reported, whether or
                        // not a switch is pending.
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

    void updateMarker(CBaiduMarker marker) {
        if(PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 11551, new Class[]{CBaiduMarker.class}).isSupported || marker == null) {
            return;
        }
        // Every updated marker is recorded; only icon markers take part in the selection logic
        // below.
        mMapMarkerSet.add(marker);
        if (marker.isIconMarker()) {
            if (marker.isSelected()) {
                // When another icon marker was selected, it is deselected. Cluster items go
                // through updateClusterItemMarker and plain markers through
                // updateSelectedStatus(false).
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

    public void zoomToSpanWithPaddingForBaidu(List<LatLng> latLngList, final int dxLeft, final int dyTop, final int dxRight, final int dyBottom, final boolean animate) {
        if(PatchProxy.proxy(new Object[]{latLngList, new Integer(dxLeft), new Integer(dyTop), new Integer(dxRight), new Integer(dyBottom), new Byte(animate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11583, new Class[]{List.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // The bounds cover every point in the list; a null list adds no points.
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (latLngList != null && latLngList.size() > 0) {
            for (LatLng latLng : latLngList) {
                builder.include(latLng);
            }
        }
        // Padding is given in dip and turned into pixels before the bounds update is built.
        final MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build(), ResoucesUtils.getPixelFromDip(dxLeft), ResoucesUtils.getPixelFromDip(dyTop), ResoucesUtils.getPixelFromDip(dxRight), ResoucesUtils.getPixelFromDip(dyBottom));
        // The map call is posted to the UI thread; the update is built beforehand on the calling
        // thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11661, new Class[0]).isSupported) {
                    return;
                }
                if (mBaiduMap != null) {
                    // When not animated, a 1 ms duration is used so the change is close to
                    // instant.
                    mBaiduMap.animateMapStatus(statusUpdate, animate ? 300 : 1);
                }
            }
        });
    }

    /**
     * Callback that receives the Baidu Marker that was clicked.
     */
    @Deprecated
    public interface OnCustomMakerClickListener{
        void customMakerClick(Marker marker);
    }
}
