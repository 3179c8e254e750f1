/*
 * Baidu map view component that tracks its markers, cluster items, circles, polygons, lines and
 * routes in per-instance collections, and whose clear methods remove those overlays from the map.
 * Markers are added in batches: bitmaps and options are built first, off the main thread in the
 * async variants and then handed back with ThreadUtils.post. Only when every marker yields options
 * are the overlays added, paired back to their CBaiduMarker by index, tagged with the marker key,
 * registered through addMarker and given a z-index. A first-add flag and the static biz type drive
 * a test-environment warning, and the static style-id fields are shared by all instances. Each
 * method first routes its call through PatchProxy and returns at once when the result reports
 * isSupported.
 */
package ctrip.android.map.baidu;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.CtripMapNavBarView;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.OnMapPointsConvertedToCoordinatesListener;
import ctrip.android.map.OnMarkersHandleListener;
import ctrip.android.map.R;
import ctrip.android.map.RouterSearchCallback;
import ctrip.android.map.baidu.clusterutil.clustering.OnClusterMarkerAddedListener;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.CTMapSlidingPanelConfig;
import ctrip.android.map.util.MapUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 百度地图组件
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
        BaiduMap.OnMapRenderValidDataListener, OnClusterMarkerAddedListener {

    /**
     * Static redirect handle passed to every PatchProxy.proxy call below; when the proxy reports
     * isSupported, the calling method skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Static, so one style id is shared by every map view instance in the process.
     */
    private static String customStyleId;

    /**
     * Set by setMapCustomStyleId; it is true only when a non-empty id was already stored and a
     * different value replaces it.
     */
    private static boolean hasMapStyleIDChanged;

    /**
     * Static biz type checked by the marker-adding methods; an empty value triggers the
     * test-environment toast on the first add.
     */
    public static String mBizType;

    /**
     * Circle overlays keyed by their unique code, so clearCircle can remove a single circle from
     * the map and drop its entry.
     */
    private ConcurrentHashMap<String, Overlay> circleOver;

    private BaiduMap mBaiduMap;

    private MapView mBaiduMapView;

    /**
     * Created lazily on the first addClusterItems call with this view as its listener; until then
     * updateClusterItemMarker returns without doing anything.
     */
    private ClusterManagerWrapper mClusterManagerWrapper;

    //上一次所点击的Icon
    private CBaiduMarker mCurSelectedIconMarker;

    //放置接口要求设置的指示箭头 ctrip_map_card_arrow_view
    private View mMapCardArrowView;

    /**
     * Optional nav bar; setupScaleControl uses the positions of its back view or bar to place the
     * scale control.
     */
    private CtripMapNavBarView mMapNavBarView;

    /**
     * Used instead of mBaiduMapView when useTextureMapView is true; setupScaleControl picks
     * between the two views by that flag.
     */
    private TextureMapView mTextureMapView;

    /**
     * Polygon overlays keyed by polygon id; ConcurrentHashMap holds no null values, so
     * clearPolygons can call remove on each value without a null check.
     */
    private ConcurrentHashMap<String, Overlay> polygonsMap;

    /**
     * Listeners that addCardSlidingListener appends to while holding this list's lock; when the
     * list is null, listeners are ignored.
     */
    private List<SlidingUpPanelLayout.PanelSlideListener> mPanelSlideListeners;

    private boolean enableScaleControl;

    /**
     * Read and then cleared by each marker-adding method, so the empty-biz-type toast can appear
     * at most once per view until the flag is set again.
     */
    private boolean isFirstAddMarker;

    private boolean useTextureMapView;

    /**
     * Maps a marker key to its cluster item, so updateClusterItemMarker can find the item for a
     * clicked marker.
     */
    private Map<String, TripClusterItem> clusterItemMap;

    /**
     * Volatile so every thread sees the arrow direction last set by updateArrowStatus; it lets
     * that method skip redundant background changes.
     */
    private volatile boolean isArrowDown;

    /**
     * Every CBaiduMarker registered on the map; clearMarker and clearRouter walk it to remove
     * markers.
     */
    public Set<CBaiduMarker> mMapMarkerSet;

    /**
     * Routes keyed by a string id; clearRouter destroys each one and then empties the map.
     */
    private ConcurrentHashMap<String, CBaiduRouter> mRouterMap;

    /**
     * Cleared together with lineOverlays in clearLines, so both collections always end up empty at
     * the same moment.
     */
    private Map<String, Overlay> lineMap;

    private List<Overlay> lineOverlays;

    private Context mContext;

    /**
     * Stores the new id after computing the change flag from the old one. Example: stored "A" and
     * new "B" gives true; stored null or empty and new "A" gives false because no prior id
     * existed; stored "A" and new null gives true, since "A".equals(null) is false.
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
     * Chooses the sliding panel's anchor point from the host configuration. If ignoreAnchored() is
     * true, it uses 1f. Otherwise a configured value strictly between 0 and 1 is used as it is.
     * Example: 0.7 stays 0.7, while 0, 1.2 or a missing configuration fall back to 0.5f.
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
     * Places the scale control only when enableScaleControl is set. It defaults to (64dp, 120dp).
     * If the nav back view is visible, it sits at the back view's left edge, 40dp below its
     * bottom. Otherwise, if the nav bar is visible, it sits 120dp left of the bar's left edge at
     * the bar's bottom. Example: at density 3 with the bar's left at 900px, x = 900 - 360 = 540px.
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
            // Only the view type in use receives the position; a null view leaves the control
            // where it is.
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

    /**
     * Clears the static biz type for all instances, so later first adds may show the
     * empty-biz-type toast again in the test environment.
     */
    private static void unRegisterBizType() {
        mBizType = null;
    }

    /**
     * Swaps the card arrow drawable between down and up. It returns early when there is no arrow
     * view or the state is unchanged, so the background is reset only on a real change.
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
     * Re-renders one clustered marker as selected or unselected. It looks up the cluster item by
     * marker key and takes the item out of the cluster manager. It then updates isSelected,
     * redraws the shadow bubble if one is showing, and adds the item back. Finally it updates the
     * marker, re-shows its bubble and reclusters. Keys that are not clustered, and markers without
     * params or a map marker, are left untouched.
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
            // The item is removed before its state changes and added back afterwards, so the
            // cluster manager picks up the new selected icon when cluster() runs.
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
                    // The old info window is hidden before showBubble, so the refreshed bubble
                    // replaces it instead of stacking on top of it.
                    getBaiduMap().hideInfoWindow(curClickMarker.getBubble().mInfoWindow);
                    curClickMarker.showBubble();
                }
                // Reclustering last makes the re-added item appear in its cluster with the updated
                // state.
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
        // Listeners are dropped silently when the list was never created; duplicates are not
        // checked, so adding the same listener twice registers it twice.
        if (mPanelSlideListeners == null) {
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
        // Does nothing on a null or empty list. Otherwise it creates the cluster manager on first
        // use and wraps each marker in a TripClusterItem, in the list's order. The whole batch
        // goes in with a single addItems call.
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

    public void addMarkers(final List<CMapMarker> markers,
                           final OnMarkersHandleListener markerAddListener) {
        // Adds markers asynchronously and reports through markerAddListener. A null or empty list,
        // a missing map or a null listener returns without any callback. Every element must be a
        // CBaiduMarker, because the main-thread step casts each one.
        if (PatchProxy.proxy(new Object[]{markers, markerAddListener}, this, changeQuickRedirect, false, 11638,
                new Class[]{List.class, OnMarkersHandleListener.class}).isSupported) {
            return;
        }
        if (markers == null || markers.isEmpty() || getBaiduMap() == null || markerAddListener == null) {
            return;
        }

        CtripMapMarkerModel markerModel = markers.get(0).getParamsModel();
        // The warning checks only the first marker's params, and only in the test environment; the
        // first-add flag is cleared afterwards whether or not the toast appeared.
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
                // Bitmaps and options are built off the main thread; a marker whose descriptor or
                // options come back null is skipped, which makes the list shorter than the input.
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
                // Overlays are added on the thread ThreadUtils.post targets, after every option
                // has been built.
                ThreadUtils.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11666, new Class[0]).isSupported) {
                            return;
                        }
                        // All-or-nothing: if even one marker failed to yield options, onFail is
                        // called and no overlay is added, because index pairing would no longer
                        // match markers to overlays.
                        if (markerOptionsList.size() != markers.size()) {
                            final String errorMsg = "marker options create is incomplete";
                            LogUtil.e("CBaiduMapView", errorMsg);
                            markerAddListener.onFail(errorMsg);
                            return;
                        }
                        // Overlays are added in one call; the loop below assumes the returned list
                        // keeps the order of markerOptionsList, which matches the order of
                        // markers.
                        List<Overlay> markersList = mBaiduMap.addOverlays(markerOptionsList);
                        if (markersList != null && markersList.size() == markers.size()) {
                            for (int i = 0; i < markersList.size(); i++) {
                                Marker marker = (Marker) markersList.get(i);
                                CBaiduMarker cBaiduMarker = (CBaiduMarker) markers.get(i);
                                if (CBaiduMapView.this.isAddAnnotationWithAnimation()) {
                                    MapUtil.showWithAnimation(marker);
                                }
                                cBaiduMarker.mIsShowing = true;
                                // The key stored in the extra-info bundle under "extar_marker_key"
                                // lets a click on the map overlay be traced back to this
                                // CBaiduMarker.
                                cBaiduMarker.setMarker(marker);
                                Bundle bundle = new Bundle();
                                //保存MarkerKey，点击时可据此找回对应的marker
                                bundle.putString("extar_marker_key", cBaiduMarker.getMarkerKey());
                                cBaiduMarker.getMarker().setExtraInfo(bundle);
                                addMarker(cBaiduMarker);
                                if (cBaiduMarker.getParamsModel() != null) {
                                    // An explicit displayLevel wins; -1 means unset, and then the
                                    // z-index falls back to the layer level. Example: displayLevel
                                    // 5 gives z-index 5, and displayLevel -1 uses
                                    // mLayerLevel.getLevel().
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
        // Same flow as addMarkers, but it also collects info windows for markers flagged
        // needShowBubbleImmediately. Those windows are shown together after the markers are added,
        // so bubbles appear in the same pass.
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

        // Both lists are filled by heavyWork on the background thread and read by uiWork only
        // after it is posted, so the two never touch them at the same time.
        final List<OverlayOptions> markerOptionsList = new ArrayList<>(markers.size());
        final List<InfoWindow> infoWindows = new ArrayList<>(); //for bubble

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
                        // Bubbles are collected only for markers that got a descriptor.
                        // mIsBubbleShowing is set before the info window exists, so it stays true
                        // even if createInfoWindow returns null.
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
            // The option count must match the input count, as in addMarkers; otherwise the
            // listener gets onFail and nothing is added.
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
                // All collected info windows are shown at once through showInfoWindows, after
                // every marker overlay has been added.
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
        // A PatchProxy result that reports isSupported supplies the return value directly, cast to
        // the marker list.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{markers}, this, changeQuickRedirect, false, 11644,
                new Class[]{List.class});
        if (result.isSupported) {
            return (List<CMapMarker>) result.result;
        }

        // Returns null for empty input or a missing map. Otherwise it builds options and bubbles
        // on the calling thread, with the same all-or-nothing rule as the async variants. On
        // success it returns the input list itself; unlike addMarkers, this path never plays the
        // add animation.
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

        // Null here means at least one marker had no bitmap or options, and nothing was added to
        // the map.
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
            // The returned list is the caller's own list, now with each element bound to its map
            // Marker.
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
        // A null model answers the callback at once with onRouteSearchSuccess(false, null).
        // Otherwise the start, end and route type go to the route service together with the
        // callback, which may be null.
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
        // Clearing proxy-view polylines is delegated to clearRouter, which also ends by calling
        // clearLines.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11606, new Class[0]).isSupported) {
            return;
        }
        clearRouter();
    }

    @Override
    public void clearCircle(String uniqueCode) {
        // An empty or unknown code is ignored. A known code removes the overlay from the map and
        // drops its entry, so a second call with the same code does nothing.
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
     * Removes every line overlay from the map, then empties both lineOverlays and lineMap so the
     * two stay in step.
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
        // Removes each non-persisted marker from the map, then empties the whole set. Persisted
        // markers stay on the map but are no longer tracked. The selected-icon marker is reset as
        // well. Any throwable is printed and swallowed, and if one occurs before clear() runs, the
        // set keeps its contents.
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
        // An empty or unknown id is ignored. A known id removes the polygon overlay from the map
        // and then its map entry.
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
        // Removes every polygon overlay, then clears the map; an empty or null map is left alone.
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
        // Destroys every route and empties mRouterMap. While routes exist, it also destroys
        // tracked markers flagged clearWithLine, with exceptions printed and swallowed. When no
        // routes exist, that marker step is skipped. clearLines runs in every case.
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
        // Converts on the calling thread and hands the result straight to the callback; with a
        // null callback no conversion is done at all.
        if (PatchProxy.proxy(new Object[]{points, callback}, this, changeQuickRedirect, false, 11534,
                new Class[]{List.class, OnMapPointsConvertedToCoordinatesListener.class}).isSupported) {
            return;
        }
        if (callback != null) {
            callback.onResult(convertPointsToLatLngsInternal(points));
        }
    }

}
