/*
 * Builds the Baidu map polylines for a mass-transit route and relies on the base overlay manager
 * to add them to the map, fit the view and receive clicks. A route comes in through setData and
 * optional extra points through setPoints. getOverlayOptions turns the first step of each step
 * group into a polyline joined to the previous group's last point, then adds one more polyline for
 * the extra points. getOverlayStepsLatLng gathers the same way points for the base class's
 * point-based zoom. Color and width fall back to defaults while left at zero, and each
 * PatchProxy-guarded method returns the proxy's result instead of running its body when the proxy
 * reports the call as supported.
 */
package ctrip.business.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * CtripBaiduMassTransitRouteOverlay 类是用于显示公交路线结果的路线图层
 *
 */
public class CtripBaiduMassTransitRouteOverlay extends CtripBaiduOverlayManager{

    /**
     * Static Robust patch hook shared by every instance and passed to each PatchProxy.proxy call
     * in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public CtripBaiduMassTransitRouteOverlay(BaiduMap baiduMap) {

        super(baiduMap);
    }

    /**
     * Route read by getOverlayOptions, getOverlayStepsLatLng and onRouteNodeClick; while it is
     * null, no route polylines are built.
     */
    private MassTransitRouteLine mRouteLine = null;
    /**
     * Extra points drawn as one separate polyline at displayPriority; null or empty adds nothing.
     */
    private List<LatLng> mPoints = null;

    public void setData(MassTransitRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    /**
     * Zero means unset, and getRouteLineColor then substitutes its default.
     */
    private int mRouteLineColor = 0;
    /**
     * 设置路线画笔颜色
     * @param color
     */
    public void setRouteLineColor(int color) {
        mRouteLineColor = color;
    }
    /**
     * Zero means unset, and getRouteLineWidth then substitutes 12.
     */
    private int mRouteLineWidth = 0;
    /**
     * 设置路线宽度
     * @param width
     */
    public void setRouteLineWidth(int width) {

        mRouteLineWidth = width;
    }
    public void setPoints(List<LatLng> points) {

        mPoints = points;
    }

    /**
     * 覆写此方法以改变默认起点图标
     * @return 起点图标
     */
    public BitmapDescriptor getStartMarker() {

        return null;
    }

    /**
     * 覆写此方法以改变默认终点图标
     * @return 终点图标
     */
    public BitmapDescriptor getTerminalMarker() {

        return null;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // When a patch handles the call, its Boolean result is returned and the loop below is
        // skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 39018,
                new Class[]{Marker.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // mOverlayList holds only overlays that addToMap put on the map, so only a marker owned by
        // this overlay that also carries extra info triggers onRouteNodeClick with its "index"
        // int.
        List<Overlay> overlays = mOverlayList;
        for (Overlay mMarker : overlays) {
            if (mMarker instanceof Marker) {
                if (mMarker.equals(marker) && marker.getExtraInfo() != null) {
                    onRouteNodeClick(marker.getExtraInfo().getInt("index"));
                }
            }
        }
        // Returns true whichever marker was clicked, matched or not.
        return true;
    }

    public boolean onRouteNodeClick(int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false,
                39017, new Class[]{int.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // The marker's index selects an entry of getAllStep; the method returns false in every
        // case.
        if(mRouteLine.getAllStep() != null) {
            MassTransitRouteLine.TransitStep node = mRouteLine.getAllStep().get(i);
        }
        return false;
    }

    @Override
    public List<LatLng> getOverlayStepsLatLng() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39014, new Class[0]);
        if (result.isSupported) {
            return (List<LatLng>) result.result;
        }

        // Only the first step of each group contributes, as in getOverlayOptions; null or empty
        // groups are skipped. With no groups the list is empty rather than null, and the base zoom
        // methods then leave the map as it is.
        List<LatLng> stepsLatLngList = new ArrayList<LatLng>();
        if (mRouteLine != null && mRouteLine.getNewSteps() != null && mRouteLine.getNewSteps().size() > 0) {
            for (List<MassTransitRouteLine.TransitStep> subList : mRouteLine.getNewSteps()) {
                if (subList == null || subList.size() <= 0) {
                    continue;
                }
                MassTransitRouteLine.TransitStep step = subList.get(0);
                if (step != null) {
                    List<LatLng> wayPoints = step.getWayPoints();
                    stepsLatLngList.addAll(wayPoints);
                }
            }
        }
        return stepsLatLngList;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39013, new Class[0]);
        if (result.isSupported) {
            return (List<OverlayOptions>) result.result;
        }

        List<OverlayOptions> overlaysOptionsList = new ArrayList<OverlayOptions>();
        if (mRouteLine != null && (mRouteLine.getNewSteps()) != null
                && mRouteLine.getNewSteps().size() > 0) {
            // Carries the last way point of the previous drawn group so each new polyline starts
            // where the previous one ended. Example: group A ends at P and group B has [Q, R], so
            // B's polyline is [P, Q, R].
            LatLng lastPoint = null;
            for (List<MassTransitRouteLine.TransitStep> stepListFor : mRouteLine.getNewSteps()) {
                List<LatLng> wayPoints = null;
                // A null or empty group makes get(0) throw; the catch leaves wayPoints null, so
                // that group is skipped and lastPoint keeps its earlier value.
                try {
                    wayPoints = stepListFor.get(0).getWayPoints();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
                if (wayPoints != null) {
                    List<LatLng> points = new ArrayList<LatLng>();
                    if (lastPoint != null) {
                        points.add(lastPoint);
                    }
                    points.addAll(wayPoints);
                    // The line is dotted when dash is set or direction arrows are on; zIndex 0
                    // here, against displayPriority for the extra-points line, decides which one
                    // draws on top.
                    PolylineOptions polylineOptions = new PolylineOptions()
                            .points(points)
                            .width(getRouteLineWidth())
                            .color(getRouteLineColor())
                            .dottedLine(isDash || isShowDirection())
                            .zIndex(0);
                    // Direction mode overrides the width with 20 and applies the arrow texture,
                    // whose image depends on isDestinationForward.
                    if (isShowDirection()) {
                        polylineOptions.width(20).customTexture(getCustomTexture());
                    }
                    overlaysOptionsList.add(polylineOptions);
                    lastPoint = wayPoints.get(wayPoints.size() - 1);
                }
            }
        }
        // The extra-points line uses the same color and width but is dotted only for isDash and
        // never gets the arrow texture.
        if (mPoints != null && !mPoints.isEmpty()) {
            PolylineOptions polylineOptions = new PolylineOptions().points(mPoints)
                    .width(getRouteLineWidth())
                    .color(getRouteLineColor())
                    .dottedLine(isDash)
                    .zIndex(displayPriority);

            overlaysOptionsList.add(polylineOptions);
        }
        return overlaysOptionsList;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{polyline}, this, changeQuickRedirect, false, 39019,
                new Class[]{Polyline.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Forwards to the listener set through setPolineClick, if any; returns false either way.
        BaiduMap.OnPolylineClickListener onPolylineClick = mPolineClick;
        if (null != onPolylineClick) {
            onPolylineClick.onPolylineClick(polyline);
        }
        return false;
    }

    /**
     * 覆写此方法以改变默认路线颜色
     * @return 路线颜色
     */
    public int getRouteLineColor() {
        // Zero stands for unset, so a color whose int value is zero cannot be chosen through
        // setRouteLineColor and always yields this default.
        return mRouteLineColor == 0 ? -9842176 : mRouteLineColor;
    }

    /**
     * 覆写此方法以改变默认路线宽度
     * @return 路线宽度
     */
    public int getRouteLineWidth() {
        // Example: setRouteLineWidth(0) gives 12, while setRouteLineWidth(8) gives 8.
        return mRouteLineWidth == 0 ? 12 : mRouteLineWidth;
    }

    /**
     * Patchable wrapper that otherwise returns getRouteLineColor, default included.
     */
    public int getLineColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39015, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        return getRouteLineColor();
    }

    /**
     * Patchable wrapper that otherwise returns getRouteLineWidth, default included.
     */
    public int getLineWidth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39016, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        return getRouteLineWidth();
    }

}
