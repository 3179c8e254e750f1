/*
 * Builds the map overlay for a driving route. setData stores the route, and getOverlayOptions
 * joins the way points of all its steps into one polyline, styled with the line color and width
 * or, when direction display is on, with a custom texture. getOverlayStepsLatLng returns the same
 * joined point list without styling. Click handlers check whether the clicked marker or polyline
 * belongs to this overlay's mOverlayList, then pass marker indexes to onRouteNodeClick or update
 * focus and forward to the polyline listener. Most methods let PatchProxy substitute a patched
 * result before running their body.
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
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线覆盖物
 */
public class CtripBaiduDrivingRouteOverlay extends CtripBaiduOverlayManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until setData; getOverlayOptions returns null while it is unset.
     */
    private DrivingRouteLine mRouteLine = null;
    /**
     * 0 means unset, and the getters then substitute defaults.
     */
    private int mRouteLineColor = 0;
    private int mRouteLineWidth = 0;
    /**
     * Last focus state set through setFocus or a polyline click.
     */
    boolean focus = false;

    public CtripBaiduDrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public int getLineColor() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39007, new Class[0]);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : getRouteLineColor();
    }

    public int getLineWidth() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39008, new Class[0]);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : getRouteLineWidth();
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39005, new Class[0]);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        DrivingRouteLine drivingRouteLine = this.mRouteLine;
        if (drivingRouteLine == null) {
            return null;
        }
        ArrayList overlayOptions = new ArrayList();
        // A route with no steps yields an empty list, not null.
        if (drivingRouteLine.getAllStep() != null && this.mRouteLine.getAllStep().size() > 0) {
            List<DrivingRouteLine.DrivingStep> allStep = this.mRouteLine.getAllStep();
            int size = allStep.size();
            ArrayList points = new ArrayList();
            List<Integer> trafficIndexes = new ArrayList<>();
            int i = 0;
            while (i < size) {
                DrivingRouteLine.DrivingStep drivingStep = allStep.get(i);
                if (drivingStep != null) {
                    List<LatLng> wayPoints;
                    // A step whose way points cannot be read is treated like one with none and
                    // contributes no points or traffic values.
                    try {
                        wayPoints = drivingStep.getWayPoints();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        wayPoints = null;
                    }
                    if (wayPoints != null && !wayPoints.isEmpty()) {
                        // the last point of a step is the first of the next one, so only the final step keeps it
                        if (i == size - 1) {
                            points.addAll(wayPoints);
                        } else {
                            // Example: steps [a,b,c] and [c,d] join to [a,b,c,d].
                            points.addAll(wayPoints.subList(0, wayPoints.size() - 1));
                        }
                        wayPoints.size();
                        // Traffic values of all steps are appended in step order into one index
                        // list used for the textured line.
                        if (drivingStep.getTrafficList() != null && drivingStep.getTrafficList().length > 0) {
                            int trafficIndex = 0;
                            while (trafficIndex < drivingStep.getTrafficList().length) {
                                trafficIndexes.add(Integer.valueOf(drivingStep.getTrafficList()[trafficIndex]));
                                trafficIndex++;
                            }
                        }
                    }
                }
                i++;
            }
            // A polyline needs at least two points, so shorter routes return an empty list.
            if (points.size() >= 2) {
                // Dotted when direction display or dashing is on; zIndex(0) sets the drawing
                // order.
                PolylineOptions focus = new PolylineOptions().points(points).width(getLineWidth()).dottedLine(isShowDirection() || this.isDash).focus(true);
                PolylineOptions zIndex = focus.color(getLineColor()).zIndex(0);
                // With direction display the width is forced to 20, overriding getLineWidth, and a
                // texture replaces the plain color: per-segment textures chosen by the traffic
                // indexes when traffic is supported and any were collected, otherwise a single
                // texture.
                if (isShowDirection()) {
                    if (this.supportTraffic && trafficIndexes.size() > 0) {
                        zIndex.textureIndex(trafficIndexes);
                        zIndex.width(20).customTextureList(getCustomTextureList());
                    } else {
                        zIndex.width(20).customTexture(getCustomTexture());
                    }
                }
                overlayOptions.add(zIndex);
            }
        }
        return overlayOptions;
    }

    @Override
    public List<LatLng> getOverlayStepsLatLng() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39006, new Class[0]);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList points = new ArrayList();
        // Requires setData to have been called; it uses the same joining rule as getOverlayOptions
        // but collects no traffic data and has no minimum point count.
        if (this.mRouteLine.getAllStep() != null && this.mRouteLine.getAllStep().size() > 0) {
            List<DrivingRouteLine.DrivingStep> allStep = this.mRouteLine.getAllStep();
            int size = allStep.size();
            for (int i = 0; i < size; i++) {
                DrivingRouteLine.DrivingStep drivingStep = allStep.get(i);
                if (drivingStep != null) {
                    List<LatLng> wayPoints;
                    try {
                        wayPoints = drivingStep.getWayPoints();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        wayPoints = null;
                    }
                    if (!(wayPoints == null || wayPoints.isEmpty())) {
                        if (i == size - 1) {
                            points.addAll(wayPoints);
                        } else {
                            points.addAll(wayPoints.subList(0, wayPoints.size() - 1));
                        }
                    }
                }
            }
        }
        return points;
    }

    public int getRouteLineColor() {
        int color = this.mRouteLineColor;
        // Example: never setting a color, or setting 0, returns the built-in default; any non-zero
        // value is returned as is.
        return color == 0 ? -16733953 : color;
    }

    public int getRouteLineWidth() {
        int width = this.mRouteLineWidth;
        // Width 0 falls back to 12, so a zero width cannot be configured.
        return width == 0 ? 12 : width;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 39010, new Class[]{Marker.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Only markers in this overlay's list that carry extra info trigger onRouteNodeClick, with
        // the "index" int from that bundle; getInt yields 0 when the key is absent.
        for (Overlay overlay : this.mOverlayList) {
            if ((overlay instanceof Marker) && overlay.equals(marker) && marker.getExtraInfo() != null) {
                onRouteNodeClick(marker.getExtraInfo().getInt("index"));
            }
        }
        // Always consumes the click, even for markers from elsewhere.
        return true;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{polyline}, this, changeQuickRedirect, false, 39011, new Class[]{Polyline.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean clicked = false;
        // Focus is set true only when the clicked polyline is one of this overlay's; any other
        // polyline clears it.
        for (Overlay overlay : this.mOverlayList) {
            if ((overlay instanceof Polyline) && overlay.equals(polyline)) {
                clicked = true;
                break;
            }
        }
        setFocus(clicked);
        // The external listener, if set, runs after focus is updated, and the click is consumed
        // either way.
        BaiduMap.OnPolylineClickListener onPolylineClickListener = this.mPolineClick;
        if (onPolylineClickListener == null) {
            return true;
        }
        onPolylineClickListener.onPolylineClick(polyline);
        return true;
    }

    /**
     * Returns false, so a route node click produces no result of its own.
     */
    public boolean onRouteNodeClick(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 39009, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (this.mRouteLine.getAllStep() != null) {
            this.mRouteLine.getAllStep().get(i);
        }
        return false;
    }

    public void setData(DrivingRouteLine drivingRouteLine) {
        this.mRouteLine = drivingRouteLine;
    }

    public void setFocus(boolean focus) {
        // The boolean reaches PatchProxy boxed as a Byte of 1 or 0.
        if (PatchProxy.proxy(new Object[]{new Byte(focus ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 39012, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        this.focus = focus;
        // Only the first Polyline in mOverlayList gets the new focus; getOverlayOptions creates at
        // most one polyline.
        for (Overlay overlay : this.mOverlayList) {
            if (overlay instanceof Polyline) {
                ((Polyline) overlay).setFocus(focus);
                return;
            }
        }
    }

    public void setRouteLineColor(int color) {
        this.mRouteLineColor = color;
    }

    public void setRouteLineWidth(int width) {
        this.mRouteLineWidth = width;
    }
}
