/*
 * Base for Baidu route overlays: subclasses supply overlay options and this class puts them on the
 * map, takes them off and moves the camera to show them. addToMap first calls removeFromMap, then
 * collects getOverlayOptions into mOverlayOptionList and keeps each Overlay the map returns in
 * mOverlayList, which subclasses read to match clicked markers. zoomToSpan and its delayed form
 * fit the markers in mOverlayList, while zoomToSpanWithPadding and zoomToSpanForCRN fit the points
 * from getOverlayStepsLatLng. Style flags (dash, direction arrows, arrow direction, display
 * priority, traffic) are plain fields that subclasses read while building options. Each map
 * operation returns early when no BaiduMap was given.
 */
package ctrip.business.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.util.CTMapLogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class CtripBaiduOverlayManager implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnPolylineClickListener {

    /**
     * Static Robust patch hook; when PatchProxy reports a call as supported, the guarded method
     * returns without running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Target map; while it is null, addToMap, removeFromMap and every zoom method do nothing.
     */
    BaiduMap mBaiduMap = null;
    /**
     * Options from the most recent addToMap; removeFromMap clears it.
     */
    private List<OverlayOptions> mOverlayOptionList = null;
    /**
     * Package-private so subclasses here can match clicked markers against overlays this manager
     * added; holds only non-null results of addOverlay.
     */
    List<Overlay> mOverlayList = null;
    protected boolean supportTraffic;
    protected boolean isDash = false;
    protected boolean isDestinationForward = false;
    protected boolean isShowDirection = false;
    protected boolean isFromCRN = false;
    /**
     * Listener that subclasses call from their own onPolylineClick.
     */
    protected BaiduMap.OnPolylineClickListener mPolineClick;

    public CtripBaiduOverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
        mOverlayOptionList = new ArrayList<OverlayOptions>();
        if (mOverlayList == null) {
            mOverlayList = new ArrayList<Overlay>();
        }
    }

    /**
     * 获取路线规划线路
     *
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * 获取路线规划线路的拐弯点
     *
     * @return
     */
    public List<LatLng> getOverlayStepsLatLng() {
        // Returning null makes zoomToSpanWithPadding and zoomToSpanForCRN do nothing; subclasses
        // override this to supply points.
        return null;
    }

    public final void addToMap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39020, new Class[0]).isSupported) {
            return;
        }
        if (mBaiduMap == null) {
            return;
        }

        // Removing first makes repeated addToMap calls replace the earlier overlays instead of
        // stacking duplicates on the map.
        removeFromMap();
        List<OverlayOptions> optionsList = this.getOverlayOptions();
        // A null options list is treated as empty, so only the map is cleared.
        if (optionsList != null) {
            mOverlayOptionList.addAll(optionsList);
        }

        for (OverlayOptions option : mOverlayOptionList) {
            // Each addOverlay runs in its own try, so an option that fails is logged through
            // CTMapLogUtil and the remaining options are still added.
            try {
                Overlay temPVerlayStr = mBaiduMap.addOverlay(option);
                if (temPVerlayStr != null) {
                    mOverlayList.add(temPVerlayStr);
                }
            } catch (Throwable e) {
                CTMapLogUtil.logCatchBaiduSDKException(e, "", "");
            }
        }
    }

    public final void removeFromMap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39021, new Class[0]).isSupported) {
            return;
        }
        if (mBaiduMap == null) {
            return;
        }

        // An exception from remove ends this loop and is printed; both lists are still cleared
        // below either way.
        try {
            for (Overlay overlay : mOverlayList) {
                overlay.remove();
            }

        } catch (Exception baiduException) {
            baiduException.printStackTrace();
        }

        mOverlayOptionList.clear();
        mOverlayList.clear();
    }

    public void zoomToSpan() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39022, new Class[0]).isSupported) {
            return;
        }
        if (mBaiduMap == null) {
            return;
        }

        try {
            // Fits only markers and skips polylines; with no marker, count stays 0 and the map
            // status is left unchanged.
            if (mOverlayList.size() > 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                int count = 0;
                for (Overlay overlay : mOverlayList) {
                    // polyline 中的点可能太多，只按marker 缩放
                    if (overlay instanceof Marker) {
                        count++;
                        builder.include(((Marker) overlay).getPosition());
                    }
                }
                if (count > 0) {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory
                            .newLatLngBounds(builder.build()));
                }
            }

        } catch (Exception baiduException) {
            baiduException.printStackTrace();
        }
    }

    /**
     * 适应添加到地图上的所有marker
     *
     * @param delayMillis
     */
    public void zoomToSpan(int delayMillis) {
        if (PatchProxy.proxy(new Object[]{new Integer(delayMillis)}, this, changeQuickRedirect, false, 39025,
                new Class[]{int.class}).isSupported) {
            return;
        }
        if (mBaiduMap == null) {
            return;
        }

        // A zero or negative delay falls back to the immediate, marker-counting zoomToSpan.
        if (delayMillis <= 0) {
            zoomToSpan();
            return;
        }

        if (mOverlayList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (Overlay overlay : mOverlayList) {
                // polyline 中的点可能太多，只按marker 缩放
                if (overlay instanceof Marker) {
                    builder.include(((Marker) overlay).getPosition());
                }
            }

            // Passes delayMillis as the time argument of animateMapStatus; unlike zoomToSpan,
            // there is no marker count check before building the bounds.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newLatLngBounds(builder.build()),
                    delayMillis);
        }

    }

    /**
     * 手动调整地图的zoom显示全部覆盖物
     *
     * @param paddingLeft
     * @param paddingTop
     * @param paddingRight
     * @param paddingBottom
     */
    public void zoomToSpanWithPadding(int paddingLeft, int paddingTop,
                                      int paddingRight, int paddingBottom) {
        if (PatchProxy.proxy(new Object[]{new Integer(paddingLeft), new Integer(paddingTop),
                        new Integer(paddingRight), new Integer(paddingBottom)}, this, changeQuickRedirect, false, 39024,
                new Class[]{int.class, int.class, int.class, int.class}).isSupported) {
            return;
        }
        if (mBaiduMap == null) {
            return;
        }
        // Fits route step points rather than markers; the four padding values go straight to
        // newLatLngBounds, and a null or empty list leaves the map unchanged.
        List<LatLng> stepsLatLngList = null;
        stepsLatLngList = getOverlayStepsLatLng();
        if (stepsLatLngList != null) {
            try {
                if (stepsLatLngList.size() > 0) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LatLng p : stepsLatLngList) {
                        builder.include(p);
                    }

                    mBaiduMap.setMapStatus(MapStatusUpdateFactory
                                    .newLatLngBounds(builder.build(), paddingLeft,
                                            paddingTop, paddingRight, paddingBottom));
                }

            } catch (Exception baiduException) {
                baiduException.printStackTrace();
            }
        }
    }

    /**
     * CRN调整地图的zoom显示全部覆盖物
     */
    public void zoomToSpanForCRN() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39023, new Class[0]).isSupported) {
            return;
        }
        if (mBaiduMap == null) {
            return;
        }
        List<LatLng> stepsLatLngList = null;
        // Same step-point fit as zoomToSpanWithPadding, but without padding.
        stepsLatLngList = getOverlayStepsLatLng();
        if (stepsLatLngList != null) {
            try {
                if (stepsLatLngList.size() > 0) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LatLng p : stepsLatLngList) {
                        builder.include(p);
                    }

                    mBaiduMap.setMapStatus(MapStatusUpdateFactory
                            .newLatLngBounds(builder.build()));
                }

            } catch (Exception baiduException) {
                baiduException.printStackTrace();
            }
        }
    }

    BitmapDescriptor getCustomTexture() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39027, new Class[0]);
        if (result.isSupported) {
            return (BitmapDescriptor) result.result;
        }
        // Forward direction picks route_arrow.png and otherwise route_arrow_reverse.png.
        return BitmapDescriptorFactory.fromAsset(isDestinationForward() ? "route_arrow.png"
                : "route_arrow_reverse.png");// 设置小箭头图标
    }

    List<BitmapDescriptor> getCustomTextureList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39026, new Class[0]);
        if (result.isSupported) {
            return (List<BitmapDescriptor>) result.result;
        }
        // Returns four textures in fixed order: the direction arrow, then smooth, slow and
        // congestion.
        List<BitmapDescriptor> list = new ArrayList<BitmapDescriptor>();
        // 设置小箭头图标
        list.add(BitmapDescriptorFactory
                .fromAsset(isDestinationForward() ? "route_arrow.png" : "route_arrow_reverse.png"));
        list.add(BitmapDescriptorFactory.fromAsset("route_smooth.png"));
        list.add(BitmapDescriptorFactory.fromAsset("route_slow.png"));
        list.add(BitmapDescriptorFactory.fromAsset("route_congestion.png"));
        return list;
    }

    public void setPolineClick(BaiduMap.OnPolylineClickListener listener) {
        mPolineClick = listener;
    }

    public void setDash(boolean isDash) {
        this.isDash = isDash;
    }

    public boolean isDash() {
        return this.isDash;
    }

    public void setDestinationForward(boolean isDestinationForward) {
        this.isDestinationForward = isDestinationForward;
    }

    public boolean isDestinationForward() {
        return this.isDestinationForward;
    }

    public void setShowDirection(boolean isShowDirection) {
        this.isShowDirection = isShowDirection;
    }

    public boolean isShowDirection() {
        return this.isShowDirection;
    }

    public void setFromCRN(boolean isFromCRN) {
        this.isFromCRN = isFromCRN;
    }

    /**
     * Used by subclasses as the zIndex of the extra-points polyline.
     */
    protected int displayPriority;

    public void setDisplayPriority(int displayPriority) {
        this.displayPriority = displayPriority;
    }

    public int getDisplayPriority() {
        return this.displayPriority;
    }

    public void setSupportTraffic(boolean supportTraffic) {
        this.supportTraffic = supportTraffic;
    }
    public boolean isSupportTraffic() {
        return this.supportTraffic;
    }

}
