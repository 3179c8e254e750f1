/*
 * Static map helpers: a bounding box around a list of coordinates, points along a curved arc
 * between two points, fade-in and fade-out animations for Baidu map markers, trimming the exponent
 * off a double, and the distance between two coordinates. The methods share no state beyond the
 * PatchProxy field. disappearWithAnimation reports progress through SimpleAnimationListener, whose
 * empty methods let a caller override only the callbacks it needs.
 */
package ctrip.android.map.util;

import androidx.annotation.NonNull;

import com.baidu.mapapi.animation.AlphaAnimation;
import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.utils.DistanceUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapLatLngBounds;
import ctrip.android.map.model.Point;
import ctrip.foundation.util.LogUtil;

import java.util.List;

public class MapUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 计算包含所有点的经纬度范围
     */
    public static CtripMapLatLngBounds getCtripMapLatLngBounds(List<CtripMapLatLng> points) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{points}, null, changeQuickRedirect, true, 12574, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (CtripMapLatLngBounds) proxyResult.result;
        }
        // A null or empty list yields null. The starting extremes are chosen so the first point
        // replaces all four. Example: points (30,120) and (31,121) give southwest (30,120) and
        // northeast (31,121). Each point is converted with convertWGS84LatLng before it is read,
        // and both corners are converted again before the bounds are built.
        if (points == null || points.size() == 0)
            return null;
        double northeastLat = -90, northeastLng = -Double.MAX_VALUE, southwestLat = 90, southwestLng = Double.MAX_VALUE;
        double pointLat, pointLng;
        for (CtripMapLatLng point : points) {
            point.convertWGS84LatLng();
            pointLat = point.getLatitude();
            pointLng = point.getLongitude();
            southwestLat = Math.min(southwestLat, pointLat);
            southwestLng = Math.min(southwestLng, pointLng);
            northeastLat = Math.max(northeastLat, pointLat);
            northeastLng = Math.max(northeastLng, pointLng);
        }
        CtripMapLatLng northeast = new CtripMapLatLng(null, northeastLat, northeastLng);
        CtripMapLatLng southwest = new CtripMapLatLng(null, southwestLat, southwestLng);

        northeast.convertWGS84LatLng();
        southwest.convertWGS84LatLng();
        return new CtripMapLatLngBounds(northeast, southwest);
    }


    /**
     * Evaluates one axis of a quadratic Bezier curve. Rate 0 gives pt0 and rate 1 gives pt2;
     * values in between are pulled toward pt1.
     */
    private static double coordOnBezierCurve(double pt0, double pt1, double pt2, double rate) {
        double x = (1 - rate) * (1 - rate) * pt0 + 2 * rate * (1 - rate) * pt1 + rate * rate * pt2;
        return x;
    }


    /**
     * 根据比例获取二次贝塞尔曲线上点的坐标
     * 已知起点A和终点B，以及比例rate，求曲线上点C
     * 贝塞尔曲线上点的计算公式为 C = A*(1-r)*(1-r) + 2*E*r*(1-r) + B*r*r
     * 控制点E为AB中点沿AB法线方向偏移AB长度的一半
     */
    public static Point getLatLngOnCurve(Point from, Point to, double rate) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{from, to, new Double(rate)}, null, changeQuickRedirect, true, 12570, new Class[]{Point.class, Point.class, Double.TYPE});
        if (proxyResult.isSupported) {
            return (Point) proxyResult.result;
        }
        if (from == null || to == null) {
            return null;
        }


        // Works relative to from, so the curve runs from (0,0) to offset, and from is added back
        // at the end. Example: from (0,0) and to (2,0) give offset (2,0), centre (1,0), rotated
        // (0,-2) and control (1,-1); rate 0.5 then yields (1,-0.5).
        Point offset = new Point(to.x - from.x, to.y - from.y);

        Point p_center = new Point(offset.x / 2, offset.y / 2);

        //offset顺时针旋转90度
        Point rotate_v = new Point(offset.y, -offset.x);

        //控制点：中点沿法线方向偏移
        Point controll = new Point(p_center.x + 0.5 * rotate_v.x, p_center.y + 0.5 * rotate_v.y);

        double x = coordOnBezierCurve(0, controll.x, offset.x, rate);
        double y = coordOnBezierCurve(0, controll.y, offset.y, rate);

        CtripMapLatLng latLng = new CtripMapLatLng();

        latLng.setLatitude(from.y + y);
        latLng.setLongitude(from.x + x);

        return new Point(from.x + x, from.y + y);

    }

    public static void showWithAnimation(@NonNull Marker marker) {
        if (PatchProxy.proxy(new Object[]{marker}, null, changeQuickRedirect, true, 12572, new Class[]{Marker.class}).isSupported) {
            return;
        }
        // Fades the marker from transparent to opaque with a duration of 200. The animation must
        // be set on the marker before startAnimation runs it.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(200);
        marker.setAnimation(animation);
        marker.startAnimation();
    }

    public static void disappearWithAnimation(@NonNull Marker marker, @NonNull final SimpleAnimationListener animationListener) {
        if (PatchProxy.proxy(new Object[]{marker, animationListener}, null, changeQuickRedirect, true, 12573, new Class[]{Marker.class, SimpleAnimationListener.class}).isSupported) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(200);
        // Only start and end are forwarded to the caller's listener; cancel and repeat are
        // ignored.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12576, new Class[0]).isSupported) {
                    return;
                }
                animationListener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12577, new Class[0]).isSupported) {
                    return;
                }
                animationListener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel() {

            }

            @Override
            public void onAnimationRepeat() {

            }
        });
        marker.setAnimation(animation);
        marker.startAnimation();
    }

    /**
     * A base class with empty callbacks, so a caller overrides only start or end.
     */
    public static class SimpleAnimationListener {
        public void onAnimationStart() {
        }

        public void onAnimationEnd() {
        }
    }

    public static double getLiteDoubleValue(double data) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(data)}, null, changeQuickRedirect, true, 12571, new Class[]{Double.TYPE});
        if (proxyResult.isSupported) {
            return (Double) proxyResult.result;
        }
        // Cuts the exponent off the Double.toString form and keeps the mantissa: 1.0E-5 becomes
        // 1.0 and 1.23456789E7 becomes 1.23456789. A value such as 0.5 has no "E" and is returned
        // as it is, so the magnitude changes only when an exponent was present.
        String sData = Double.toString(data);
        int index = sData.toLowerCase().indexOf("e");
        if (index != -1) {
            sData = sData.substring(0, index);
            return Double.parseDouble(sData);
        } else
            return data;
    }

    /**
     * 计算两个点之间的距离，失败时返回-1
     */
    public static double getDistance(final CtripMapLatLng gcjLat1, final CtripMapLatLng gcj02Point) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{gcjLat1, gcj02Point}, null, changeQuickRedirect, true, 12575, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class});
        if (proxyResult.isSupported) {
            return (Double) proxyResult.result;
        }
        // Both points are converted with convertBD02LatLng before Baidu's DistanceUtil measures
        // the distance. A null argument, or any Throwable from conversion or measuring (which is
        // logged), leads to -1, so callers must treat a negative value as failure.
        try {
            if (gcjLat1 != null && gcj02Point != null) {
                return DistanceUtil.getDistance(gcjLat1.convertBD02LatLng(), gcj02Point.convertBD02LatLng());
            }
        } catch (Throwable t) {
            LogUtil.e("DistanceUtil.getDistance", t);
        }
        return -1;
    }
}
