/*
 * Lazily draws a boundary polyline on the wrapped CGoogleMapView once the map is zoomed out far
 * enough, and afterwards only toggles that line's visibility. setBorderLineVisibleByZoom is the
 * entry point. On its first call with zoom at or below 9 it calls drawBorderLine, which loads
 * points through getChinaNKBorderPoint from the "ct_google_map_config" mobile config and draws
 * them under a fresh random identifier. The identifier and the last applied visibility are the
 * shared state. A null identifier means nothing is drawn yet, so a failed or empty config load is
 * tried again on the next qualifying zoom.
 */
package ctrip.android.map.google;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.google.model.CGoogleBorderModel;
import ctrip.android.map.google.model.CGooglePolylineParams;
import ctrip.android.map.google.model.CGoogleSimpleCoordinate;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CGoogleDrawBorderOverlayHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final CGoogleMapView mCGoogleMapView;
    /**
     * Null until a line has been drawn. It serves both as the "already drawn" flag and as the id
     * later passed to setPolyLineVisibleById.
     */
    private volatile String mBorderLineIdentify = null;
    /**
     * Last visibility sent to the map, kept so repeated zoom callbacks with the same outcome make
     * no further map call.
     */
    private volatile boolean mLastBorderLineVisible = false;

    public CGoogleDrawBorderOverlayHelper(CGoogleMapView cGoogleMapView) {
        mCGoogleMapView = cGoogleMapView;
    }

    private void drawBorderLine() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11885, new Class[0]).isSupported) {
            return;
        }
        // Prevents a second copy of the line from being drawn.
        if (mBorderLineIdentify != null) {
            return;
        }
        List<CGoogleSimpleCoordinate> coordinates = getChinaNKBorderPoint();
        if (coordinates == null || coordinates.size() <= 0) {
            return;
        }
        CGooglePolylineParams params = new CGooglePolylineParams();
        params.coords = coordinates;
        params.strokeColor = "#333333";
        params.strokeWeight = 1;
        params.isDashLine = false;
        // The identifier is assigned only after the coordinates are known to be non-empty, so an
        // empty or broken config leaves it null and drawing is retried later.
        mBorderLineIdentify = "BorderLine_" + UUID.randomUUID();
        params.identify = mBorderLineIdentify;
        params.zIndex = 0;
        mCGoogleMapView.drawPolylineWithPolylineParams(params);
        // A freshly drawn line counts as visible, which matches the zoom check that triggered the
        // drawing.
        mLastBorderLineVisible = true;
    }

    private static List<CGoogleSimpleCoordinate> getChinaNKBorderPoint() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11887, new Class[0]);
        if (result.isSupported) {
            return (List) result.result;
        }
        try {
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("ct_google_map_config");
            if (model == null || TextUtils.isEmpty(model.configContent)) {
                return null;
            }
            // A null config model, empty content, a null parse result or null features each return
            // null rather than an empty list.
            CGoogleBorderModel borderModel = JSON.parseObject(model.configContent, CGoogleBorderModel.class);
            if (borderModel == null) {
                return null;
            }
            List<CGoogleBorderModel.Feature> features = borderModel.features;
            if (features == null) {
                return null;
            }

            List<CGoogleSimpleCoordinate> coordinates = new ArrayList<>();
            for (
                    CGoogleBorderModel.Feature feature : features) {
                // Every ring of every polygon of every feature is appended to one flat list in
                // order, with nothing separating the rings, so all of them end up in a single
                // polyline. Any exception while parsing or walking this nesting is caught below
                // and yields null.
                for (List<List<List<Double>>> polygon : feature.geometry.coordinates) {
                    for (List<List<Double>> ring : polygon) {
                        for (List<Double> position : ring) {
                            // positions are stored as [lng, lat]
                            CGoogleSimpleCoordinate simpleCoordinate = new CGoogleSimpleCoordinate();
                            simpleCoordinate.lat = position.get(1);
                            simpleCoordinate.lng = position.get(0);
                            coordinates.add(simpleCoordinate);
                        }
                    }
                }
            }
            return coordinates;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    void setBorderLineVisibleByZoom(float zoom) {
        if (PatchProxy.proxy(new Object[]{new Float(zoom)}, this, changeQuickRedirect, false, 11886, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        // The threshold is inclusive: zoom 9.0 shows the line and 9.01 hides it. For example, a
        // first call at zoom 12 does nothing, a call at 8 draws the line, a call at 12 hides it,
        // and a second call at 12 makes no map call.
        boolean visible = zoom <= 9f;
        if (mBorderLineIdentify != null) {
            if (mLastBorderLineVisible != visible) {
                mCGoogleMapView.setPolyLineVisibleById(mBorderLineIdentify, visible);
                mLastBorderLineVisible = visible;

            }
        } else if (visible) {
            drawBorderLine();
        }
    }
}
