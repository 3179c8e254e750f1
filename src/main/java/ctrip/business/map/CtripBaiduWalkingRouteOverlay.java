/*
 * Builds the Baidu map polylines for a walking route and relies on the base overlay manager to add
 * them, zoom and receive clicks. getOverlayOptions draws the route as one polyline by joining the
 * way points of every step, plus an optional separate polyline for points given through setPoints.
 * getOverlayStepsLatLng supplies each step's entrance and the last step's exit for the base
 * class's point-based zoom. Color and width fall back to defaults while left at zero, and each
 * PatchProxy-guarded method returns the patch result when the proxy reports the call as supported.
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
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 *         CtripBaiduWalkingRouteOverlay 类是用于显示步行路线结果的路线图层
 */
public class CtripBaiduWalkingRouteOverlay extends CtripBaiduOverlayManager {

	/**
	 * Static Robust patch hook shared by every instance of this class.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	public CtripBaiduWalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	private static List<LatLng> createRouteLinePoints(RouteLine routeLine) {
		// Static method, so the proxy call passes a null receiver and true for the static flag.
		PatchProxyResult result = PatchProxy.proxy(new Object[]{routeLine}, null, changeQuickRedirect, true, 39035, new Class[]{RouteLine.class});
		if (result.isSupported) {
			return (List<LatLng>) result.result;
		}
		// Joins way points of all steps in order; null steps, steps whose getWayPoints throws, and
		// null or empty way-point lists are skipped. The result is never null but may be empty.
		ArrayList<LatLng> pointsList = new ArrayList<LatLng>();
		if (routeLine != null && routeLine.getAllStep() != null && !routeLine.getAllStep().isEmpty()) {
			List<RouteStep> subStepList = routeLine.getAllStep();
			for (RouteStep step : subStepList) {
				if (step == null) {
					continue;
				}
				List<LatLng> wayPoints = null;
				try {
					wayPoints = step.getWayPoints();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if (wayPoints != null && !wayPoints.isEmpty()) {
					pointsList.addAll(wayPoints);
				}
			}
		}
		return pointsList;
	}

	/**
	 * Route drawn by getOverlayOptions; while it is null, no route polyline is built.
	 */
	private WalkingRouteLine mRouteLine = null;

    /**
     * Extra points drawn as their own polyline at displayPriority; null or empty adds nothing.
     */
    private List<LatLng> mPoints = null;

    public void setData(WalkingRouteLine routeLine) {
		mRouteLine = routeLine;
	}

	/**
	 * Zero means unset, and getRouteLineColor then substitutes its default.
	 */
	private int mRouteLineColor = 0;

	/**
	 * 设置路线画笔颜色
	 * 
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
	 * 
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
	 * 
	 */
	public BitmapDescriptor getStartMarker() {

		return null;
	}

	/**
	 * 覆写此方法以改变默认终点图标
	 * 
	 */
	public BitmapDescriptor getTerminalMarker() {

		return null;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public final boolean onMarkerClick(Marker marker) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 39033, new Class[]{Marker.class});
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		// Only markers this overlay added and that carry extra info pass their "index" on; the
		// method returns true for any marker.
		List<Overlay> overlays = mOverlayList;
		for (Iterator iterator = overlays.iterator(); iterator.hasNext();) {
			Overlay mMarker = (Overlay) iterator.next();
			if (mMarker instanceof Marker) {
				if (mMarker.equals(marker)) {
					if (marker.getExtraInfo() != null) {
						onRouteNodeClick(marker.getExtraInfo().getInt("index"));
					}
				}
			}
		}
		return true;
	}

	/**
	 * 覆写此方法以改变默认点击行为
	 * 
	 */
	public boolean onRouteNodeClick(int i) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 39032, new Class[]{Integer.TYPE});
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		// The index selects an entry of getAllStep; the method returns false in every case.
		if (mRouteLine.getAllStep() != null) {
			WalkingRouteLine.WalkingStep node = mRouteLine.getAllStep().get(i);
        }
        return false;
    }

	@Override
	public List<LatLng> getOverlayStepsLatLng() {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 39029, new Class[]{});
		if (result.isSupported) {
			return (List<LatLng>) result.result;
		}
		// Takes every step's entrance and, for the last step only, its exit when both exit and
		// entrance exist. Example: steps S0, S1, S2 give [S0 in, S1 in, S2 in, S2 out].
		List<LatLng> stepsLatLngList = new ArrayList<LatLng>();
		if (mRouteLine != null && mRouteLine.getAllStep() != null
				&& mRouteLine.getAllStep().size() > 0) {
			for (WalkingRouteLine.WalkingStep step : mRouteLine.getAllStep()) {
				if (step.getEntrance() != null) {
					stepsLatLngList.add(step.getEntrance().getLocation());
				}
				if (mRouteLine.getAllStep().indexOf(step) == mRouteLine
						.getAllStep().size() - 1) {
					if (step.getExit() != null && step.getEntrance() != null) {
						stepsLatLngList.add(step.getExit().getLocation());
					}
				}
			}
		}
		return stepsLatLngList;
	}

	@Override
	public final List<OverlayOptions> getOverlayOptions() {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 39028, new Class[]{});
		if (result.isSupported) {
			return (List<OverlayOptions>) result.result;
		}
		List<OverlayOptions> overlaysOptionsList = new ArrayList<OverlayOptions>();
		// A non-null route always yields one polyline option, even when its joined point list is
		// empty.
		if (mRouteLine != null) {
			PolylineOptions polyineOptions = new PolylineOptions()
					.points(createRouteLinePoints(mRouteLine))
					.width(getRouteLineWidth())
					.color(getRouteLineColor())
					.dottedLine(isDash || isShowDirection()).zIndex(0);
			// Direction mode overrides the width with 20 and applies the arrow texture chosen by
			// isDestinationForward.
			if (isShowDirection()) {
				polyineOptions.width(20).customTexture(getCustomTexture());
			}
			overlaysOptionsList.add(polyineOptions);
		}
        // The extra-points line is dotted only for isDash and never gets the arrow texture.
        if (mPoints!=null && !mPoints.isEmpty()) {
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
		PatchProxyResult result = PatchProxy.proxy(new Object[]{polyline}, this, changeQuickRedirect, false, 39034, new Class[]{Polyline.class});
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		// Forwards to the listener set through setPolineClick, if any; returns false either way.
		BaiduMap.OnPolylineClickListener listener = mPolineClick;
		if (null != listener) {
			listener.onPolylineClick(polyline);
		}
		return false;
	}

	/**
	 * 覆写此方法以改变默认路线颜色
	 * 
	 */
	public int getRouteLineColor() {
		// Zero stands for unset, so a color whose int value is zero always yields this default.
		return mRouteLineColor == 0 ? -9842176 : mRouteLineColor;
	}

	/**
	 * 覆写此方法以改变默认路线宽度
	 * 
	 */
	public int getRouteLineWidth() {
		// Example: a width left at 0 draws at 12, while a width set to 8 draws at 8.
		return mRouteLineWidth == 0 ? 12 : mRouteLineWidth;
	}

	/**
	 * Patchable wrapper that otherwise returns getRouteLineColor, default included.
	 */
	public int getLineColor() {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 39030, new Class[]{});
		if (result.isSupported) {
			return (Integer) result.result;
		}
		return getRouteLineColor();
	}

	/**
	 * Patchable wrapper that otherwise returns getRouteLineWidth, default included.
	 */
	public int getLineWidth() {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 39031, new Class[]{});
		if (result.isSupported) {
			return (Integer) result.result;
		}
		return getRouteLineWidth();
	}

}
