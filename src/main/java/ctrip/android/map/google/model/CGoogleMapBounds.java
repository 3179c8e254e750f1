/*
 * Holds the four edges of a visible map area in Google coordinates. It converts them into a
 * CtripMapLatLngBounds by pairing north with east for the northeast corner and south with west for
 * the southwest corner.
 */
package ctrip.android.map.google.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapLatLngBounds;
import ctrip.foundation.ProguardKeep;

import java.io.Serializable;

@ProguardKeep
public class CGoogleMapBounds implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public double east;   //经度
    public double south;  //纬度
    public double west;   //经度
    public double north;   //纬度

    public CtripMapLatLngBounds toCMapLatLngBounds() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12141, new Class[0]);
        if (result.isSupported) {
            return (CtripMapLatLngBounds) result.result;
        }
        CtripMapLatLngBounds bounds = new CtripMapLatLngBounds();

        // Each corner is typed separately by toCtripMapLatLngByGoogleCoordinate, so bounds that
        // cross the mainland test can get GCJ02 on one corner and WGS84 on the other.
        CtripMapLatLng ne = CGoogleSimpleCoordinate.toCtripMapLatLngByGoogleCoordinate(north, east);
        CtripMapLatLng sw = CGoogleSimpleCoordinate.toCtripMapLatLngByGoogleCoordinate(south, west);
        bounds.setNortheast(ne);
        bounds.setSouthwest(sw);
        return bounds;
    }
}
