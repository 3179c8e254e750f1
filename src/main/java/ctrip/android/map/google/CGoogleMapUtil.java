/*
 * Static helpers for the Google map code. They turn an Android color int into a hex string with
 * the alpha channel last, map CtripMapLatLng lists to CGoogleSimpleCoordinate lists, and convert
 * between pixels and density-independent units using the app context's display metrics.
 */
package ctrip.android.map.google;

import android.graphics.Color;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.google.model.CGoogleSimpleCoordinate;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class CGoogleMapUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static String colorToGoogleHexString(int color){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(color)}, null, changeQuickRedirect, true, 11895, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // Each 0–255 channel becomes one or two lowercase hex digits, and single digits are
            // zero-padded below so every channel has two characters. For example, 0x80FF0A00 gives
            // a="80", r="ff", g="a"→"0a" and b="0"→"00", so the result is "#ff0a0080". Any
            // exception returns null.
            String a = Integer.toHexString(Color.alpha(color));
            String r = Integer.toHexString(Color.red(color));
            String g = Integer.toHexString(Color.green(color));
            String b = Integer.toHexString(Color.blue(color));
            a= a.length()==1?"0"+a:a;
            r= r.length()==1?"0"+r:r;
            g= g.length()==1?"0"+g:g;
            b= b.length()==1?"0"+b:b;
            // Google expects #RRGGBBAA
            StringBuffer buffer = new StringBuffer();
            buffer.append("#").append(r).append(g).append(b).append(a);
            return buffer.toString();
        } catch (Exception e){
            return null;
        }
    }

    public static List<CGoogleSimpleCoordinate> translateToSimpleCoordinates(List<CtripMapLatLng> latLngs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{latLngs}, null, changeQuickRedirect, true, 11896, new Class[]{List.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        // A null input gives null and an empty input gives a new empty list. Otherwise the result
        // holds one converted element per input, in the same order.
        if (latLngs == null) {
            return null;
        }
        List<CGoogleSimpleCoordinate> simpleCoordinates = new ArrayList<>();
        for (
                CtripMapLatLng latLng : latLngs) {
            CGoogleSimpleCoordinate coordinate = CGoogleSimpleCoordinate.translateToSimpleCoordinate(latLng);
            simpleCoordinates.add(coordinate);
        }
        return simpleCoordinates;
    }

    public static double px2dip( double pxValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Double(pxValue)}, null, changeQuickRedirect, true, 11897, new Class[]{Double.TYPE});
        if (result.isSupported) {
            return ((Double) result.result).doubleValue();
        }
        // Divides by the display density without rounding, so 300 px at density 3.0 gives 100.0.
        final float scale = FoundationContextHolder.getContext().getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }

    public static int dp2px(double dpValue)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Double(dpValue)}, null, changeQuickRedirect, true, 11898, new Class[]{Double.TYPE});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Narrows the value to float and leaves the conversion and rounding to
        // DeviceUtil.getPixelFromDip.
        return DeviceUtil.getPixelFromDip((float)dpValue);
    }
}
