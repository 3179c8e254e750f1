/*
 * Wraps one map-library Marker so callers work with CtripLatLng positions and plain Android values
 * instead of the library's own types. Every method first hands its arguments to PatchProxy, and
 * when the returned result reports isSupported, that result is returned or the call ends there, so
 * the wrapped marker is not touched. Otherwise the call goes on to the marker, with positions
 * converted through CtripBaiduMapUtil in both directions. A null marker is tolerated throughout:
 * getters fall back to -1.0f, null or false, and setters do nothing.
 */
package com.elvalio.base.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.map.CtripLatLng;

public class CtripMarker {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set once by the constructor and may be null; every method checks it before use, so a wrapper
     * around no marker does nothing instead of throwing.
     */
    private Marker marker;

    public CtripMarker(Marker marker) {
        this.marker = marker;
    }

    public float getAnchorX() {
        // The redirected result is unboxed as a Float, so whatever answers this call through
        // PatchProxy must supply a Float.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4452, new Class[0]);
        if (result.isSupported) {
            return ((Float) result.result).floatValue();
        } else if (this.marker != null) {
            return this.marker.getAnchorX();
        } else {
            // Returned when no marker is wrapped, the same fallback getAnchorY uses.
            return -1.0f;
        }
    }

    public float getAnchorY() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4453, new Class[0]);
        if (result.isSupported) {
            return ((Float) result.result).floatValue();
        } else if (this.marker != null) {
            return this.marker.getAnchorY();
        } else {
            return -1.0f;
        }
    }

    public Bundle getExtraInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4450, new Class[0]);
        if (result.isSupported) {
            return (Bundle) result.result;
        } else if (this.marker != null) {
            return this.marker.getExtraInfo();
        } else {
            return null;
        }
    }

    public CtripLatLng getPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4447, new Class[0]);
        if (result.isSupported) {
            return (CtripLatLng) result.result;
        } else if (this.marker != null) {
            // The library reports a LatLng, which is converted here into a CtripLatLng;
            // setPosition does the reverse conversion, so reading back a set position goes through
            // both conversions.
            return CtripBaiduMapUtil.convertBaiduToAmap(this.marker.getPosition());
        } else {
            return null;
        }
    }

    public String getTitle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4455, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        } else if (this.marker != null) {
            return this.marker.getTitle();
        } else {
            return null;
        }
    }

    /**
     * Compares the wrapped markers, not the wrappers, so two CtripMarker objects around the same
     * Marker match here. The argument must be non-null because its marker field is read directly,
     * and a wrapper with no marker never matches anything.
     */
    public boolean innerMarkerEquals(CtripMarker ctripMarkerInner) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ctripMarkerInner}, this, changeQuickRedirect, false, 4459, new Class[]{CtripMarker.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (this.marker != null) {
            return this.marker.equals(ctripMarkerInner.marker);
        } else {
            return false;
        }
    }

    public void removeMarker() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4448, new Class[0]).isSupported) {
            return;
        }
        if (this.marker != null) {
            this.marker.remove();
        }
    }

    public void setAnchor(float x, float y) {
        if (PatchProxy.proxy(new Object[]{new Float(x), new Float(y)}, this, changeQuickRedirect, false, 4451, new Class[]{Float.TYPE, Float.TYPE}).isSupported) {
            return;
        }
        if (this.marker != null) {
            this.marker.setAnchor(x, y);
        }
    }

    public void setExtraInfo(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 4449, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        if (this.marker != null) {
            this.marker.setExtraInfo(bundle);
        }
    }

    public void setIcon(int resID) {
        if (PatchProxy.proxy(new Object[]{new Integer(resID)}, this, changeQuickRedirect, false, 4456, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (this.marker != null) {
            // A new BitmapDescriptor is built from the resource on each call, and only when a
            // marker exists.
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(resID);
            this.marker.setIcon(icon);
        }
    }

    public void setPosition(CtripLatLng position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 4446, new Class[]{CtripLatLng.class}).isSupported) {
            return;
        }
        // The conversion runs before the null check, so it happens even when there is no marker to
        // move.
        LatLng latLng = CtripBaiduMapUtil.convertAmapToBaidu(position);
        if (this.marker != null) {
            this.marker.setPosition(latLng);
        }
    }

    public void setTitle(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 4454, new Class[]{String.class}).isSupported) {
            return;
        }
        if (this.marker != null) {
            this.marker.setTitle(title);
        }
    }

    public void setToTop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4457, new Class[0]).isSupported) {
            return;
        }
        if (this.marker != null) {
            this.marker.setToTop();
        }
    }

    public void setIcon(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4458, new Class[]{View.class}).isSupported) {
            return;
        }
        if (this.marker != null) {
            // Builds the descriptor from the view on each call, in the same way the resource
            // overload builds it from a resource id.
            BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);
            this.marker.setIcon(icon);
        }
    }

    public void setZIndex(int zIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(zIndex)}, this, changeQuickRedirect, false, 4460, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (this.marker != null) {
            this.marker.setZIndex(zIndex);
        }
    }
}
