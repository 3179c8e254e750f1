/*
 * Reacts to a finished arc line by placing a marker at the arc's midpoint, rotated to follow the
 * arc's direction. onFinish converts the start and end coordinates to screen points and takes the
 * point at fraction 0.5 from MapUtil.getLatLngOnCurve. It converts that point back to a
 * coordinate, computes a heading from the two end points and adds the marker through the captured
 * CGoogleMapView. The captured listener is notified only after all of this succeeds. Missing
 * inputs, fewer than two points or a null midpoint coordinate end the chain without calling it.
 */
package ctrip.android.map.google;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.map.CMapMarker;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.OnMapCoordinatesConvertedToPointsListener;
import ctrip.android.map.OnMapPointConvertedToCoordinateListener;
import ctrip.android.map.model.Point;
import ctrip.android.map.util.MapUtil;

import java.util.Arrays;
import java.util.List;

public class CGoogleMapView$41 implements OnDrawArclineResultListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These values are captured at construction and read later from the nested conversion
     * callbacks.
     */
    final CGoogleMapView mapView;
    final CtripMapLatLng startLatLng;
    final CtripMapLatLng endLatLng;
    final CtripMapMarkerModel markerModel;
    /**
     * When true, the computed heading is turned by a further 180 degrees.
     */
    final boolean isStartForward;
    final OnDrawArclineResultListener listener;

    CGoogleMapView$41(CGoogleMapView mapView, CtripMapLatLng startLatLng, CtripMapLatLng endLatLng, CtripMapMarkerModel markerModel, boolean isStartForward, OnDrawArclineResultListener listener) {
        this.mapView = mapView;
        this.startLatLng = startLatLng;
        this.endLatLng = endLatLng;
        this.markerModel = markerModel;
        this.isStartForward = isStartForward;
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12096, new Class[0]).isSupported) {
            return;
        }
        // All three values are required. If any is null, no marker is added and the listener is
        // not called.
        if (startLatLng != null && endLatLng != null && markerModel != null) {
            mapView.convertMap2Points(Arrays.asList(new CtripMapLatLng[]{ startLatLng, endLatLng }), new OnMapCoordinatesConvertedToPointsListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(List<Point> points) {
                    if (PatchProxy.proxy(new Object[]{points}, this, changeQuickRedirect, false, 12097, new Class[]{List.class}).isSupported) {
                        return;
                    }
                    // Index 0 is the start and index 1 the end, following the order of the list
                    // passed above.
                    if (points != null && points.size() > 1) {
                        Point startPoint = (Point) points.get(0);
                        Point endPoint = (Point) points.get(1);
                        // The midpoint is found in screen-point space, with fraction 0.5 along the
                        // curve between the two points.
                        Point midPoint = MapUtil.getLatLngOnCurve(startPoint, endPoint, 0.5D);
                        mapView.convertPointToLatLng(midPoint, new OnMapPointConvertedToCoordinateListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onResult(List<CtripMapLatLng> latLngs) {
                            }

                            @Override
                            public void onResult(CtripMapLatLng coordinate) {
                                if (PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 12098, new Class[]{CtripMapLatLng.class}).isSupported) {
                                    return;
                                }
                                if (coordinate != null) {
                                    startLatLng.convertWGS84LatLng();
                                    endLatLng.convertWGS84LatLng();
                                    double pi = 3.141592653589793D;
                                    // Reuses the points list captured from the enclosing callback
                                    // instead of converting again.
                                    Point firstPoint = (Point) points.get(0);
                                    Point secondPoint = (Point) points.get(1);
                                    // The corner shares x with the second point and y with the
                                    // first, so dx and dy are the non-negative horizontal and
                                    // vertical legs of the right triangle between the two points.
                                    Point cornerPoint = new Point(secondPoint.x, firstPoint.y);
                                    double dx = Math.abs(cornerPoint.x - firstPoint.x);
                                    double dy = Math.abs(secondPoint.y - cornerPoint.y);
                                    // marker heading in degrees, derived from the quadrant of the second point
                                    double baseAngle;
                                    double scaledAngle;
                                    double fullCircle;
                                    double angle;
                                    // scaledAngle / fullCircle converts atan2(dy, dx) from radians
                                    // to degrees, giving 0–90 because both legs are non-negative;
                                    // the branch then offsets it from 90 or 270. For example,
                                    // first (0,0) and second (10,-10) give dx=dy=10 and
                                    // 360·(π/4)/(2π) = 45, so 90−45 = 45. Second (0,-10) gives 0,
                                    // (0,10) gives 180, (-10,10) gives 270−45 = 225, and (-10,-10)
                                    // gives 315.
                                    if (secondPoint.x >= firstPoint.x) {
                                        if (secondPoint.y <= firstPoint.y) {
                                            baseAngle = 90.0D;
                                            scaledAngle = 360.0D * Math.atan2(dy, dx);
                                            fullCircle = 2.0D * pi;
                                            angle = baseAngle - scaledAngle / fullCircle;
                                        } else {
                                            baseAngle = 90.0D;
                                            scaledAngle = 360.0D * Math.atan2(dy, dx);
                                            fullCircle = 2.0D * pi;
                                            angle = baseAngle + scaledAngle / fullCircle;
                                        }
                                    } else if (secondPoint.y <= firstPoint.y) {
                                        baseAngle = 270.0D;
                                        scaledAngle = 360.0D * Math.atan2(dy, dx);
                                        fullCircle = 2.0D * pi;
                                        angle = baseAngle + scaledAngle / fullCircle;
                                    } else {
                                        baseAngle = 270.0D;
                                        scaledAngle = 360.0D * Math.atan2(dy, dx);
                                        fullCircle = 2.0D * pi;
                                        angle = baseAngle - scaledAngle / fullCircle;
                                    }

                                    // The 180-degree turn is added first. The double is then
                                    // narrowed to float by printing and parsing its text, so 45
                                    // with isStartForward becomes 225.0f.
                                    markerModel.angle = Float.parseFloat((angle + (double) (isStartForward ? 180.0F : 0.0F)) + "");
                                    markerModel.mCoordinate = coordinate;
                                    markerModel.mIconStyle = CtripMapMarkerModel.MarkerIconStyle.DEFAULT;
                                    markerModel.offsetDirection = CtripMapMarkerModel.MarkerOffsetDirection.CENTER;
                                    markerModel.yOffset = -2;
                                    CMapMarker marker = mapView.addMarker(markerModel);
                                    // The two flags are set only when addMarker returns a marker.
                                    // A null marker still leads to the listener call below.
                                    if (marker != null) {
                                        marker.persisted = true;
                                        marker.clearWithLine = true;
                                    }

                                    if (listener != null) {
                                        listener.onFinish();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
