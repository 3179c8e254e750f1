/*
 * Carries a map's bounds, center and zoom as received in Google form. It converts them into a
 * CMapStatus and compares two statuses by zoom and bounds.
 */
package ctrip.android.map.google.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.model.CMapStatus;
import ctrip.foundation.ProguardKeep;

import java.io.Serializable;

@ProguardKeep
public class CGoogleMapStatus implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public CGoogleMapBounds bounds;
    public CGoogleSimpleCoordinate center;
    public float zoom;

    public CMapStatus convertCMapStatus() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12142, new Class[0]);
        if (result.isSupported) {
            return (CMapStatus) result.result;
        }
        // A status that lacks bounds or center converts to null rather than to a partial
        // CMapStatus; zoom is a primitive float and needs no check.
        if (bounds == null || center == null) {
            return null;
        }

        CMapStatus mapStatus = new CMapStatus();
        mapStatus.setZoom(zoom);
        mapStatus.setBounds(bounds.toCMapLatLngBounds());
        mapStatus.setCenter(center.toCtripMapLatLng());
        return mapStatus;
    }

    /**
     * Equality ignores center and uses exact == on the float zoom and the double edges. Any null
     * status or null bounds gives false, and identical bounds with zoom 12.0 against 12.5 also
     * give false.
     */
    public static boolean isValueEquals(CGoogleMapStatus oldStatus, CGoogleMapStatus newStatus) {
        boolean value = false;
        if (oldStatus == null || newStatus == null || oldStatus.bounds == null || newStatus.bounds == null) {
            return value;
        }

        if (oldStatus.zoom != newStatus.zoom) {
            return value;
        }

        if (oldStatus.bounds.south == newStatus.bounds.south && oldStatus.bounds.west == newStatus.bounds.west &&
                oldStatus.bounds.north == newStatus.bounds.north && oldStatus.bounds.east == newStatus.bounds.east) {
            value = true;
        }
        return value;
    }
}
