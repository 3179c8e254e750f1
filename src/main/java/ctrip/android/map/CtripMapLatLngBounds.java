package ctrip.android.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.geo.convert.GeoType;

import java.io.Serializable;

/**
 * Rectangle given by two corner points. Both corners are public, may be null and are not checked
 * on assignment; contains returns false and getCenter returns null while either one is missing.
 */
public class CtripMapLatLngBounds implements Parcelable, Serializable {
    public static final Parcelable.Creator<CtripMapLatLngBounds> CREATOR =
            new Parcelable.Creator<CtripMapLatLngBounds>() {


                @Override
                public CtripMapLatLngBounds createFromParcel(Parcel in) {
                    // When PatchProxy reports the call as supported, its result is returned and
                    // the normal path below never runs. The same guard opens every patched method
                    // in this class.
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 11172, new Class[]{Parcel.class});

                    return proxyResult.isSupported ? (CtripMapLatLngBounds) proxyResult.result : createFromParcel_2(in);

                }

                @Override
                public CtripMapLatLngBounds[] newArray(int size) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 11171, new Class[]{Integer.TYPE});

                    return proxyResult.isSupported ? (CtripMapLatLngBounds[]) proxyResult.result : newArray_2(size);

                }

                public CtripMapLatLngBounds createFromParcel_2(Parcel in) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 11170, new Class[]{Parcel.class});

                    // The unpatched path rebuilds the object through the Parcel constructor, which
                    // reads fields in the order writeToParcel wrote them.
                    return proxyResult.isSupported ? (CtripMapLatLngBounds) proxyResult.result : new CtripMapLatLngBounds(in);

                }


                public CtripMapLatLngBounds[] newArray_2(int size) {
                    return new CtripMapLatLngBounds[size];
                }
            };
    public static ChangeQuickRedirect changeQuickRedirect;
    public CtripMapLatLng northeast;
    public CtripMapLatLng southwest;

    public CtripMapLatLngBounds(CtripMapLatLng northeast, CtripMapLatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public CtripMapLatLngBounds() {
    }

    /**
     * Reads must follow the write order in writeToParcel, northeast then southwest. Swapping them
     * silently exchanges the corners instead of failing.
     */
    public CtripMapLatLngBounds(Parcel in) {
        this.northeast = in.readParcelable(CtripMapLatLng.class.getClassLoader());
        this.southwest = in.readParcelable(CtripMapLatLng.class.getClassLoader());
    }

    /**
     * Determine whether the rectangle spanned by the northeast and southwest points contains the given point.
     *
     * @param point The coordinate point to test.
     * @return Returns true if the point falls within the rectangle; otherwise, returns false.
     */
    public boolean contains(final CtripMapLatLng point) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{point}, this, changeQuickRedirect, false, 11168, new Class[]{CtripMapLatLng.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // A missing point or corner answers false rather than throwing.
        if (point == null || southwest == null || northeast == null) {
            return false;
        }
        // Both corners go through the builder, so the box comes out the same even if northeast and
        // southwest are stored swapped. Corners and point are converted the same way so they are
        // compared in one coordinate system.
        LatLngBounds bounds = new LatLngBounds.Builder().include(northeast.convertBD02LatLng()).include(southwest.convertBD02LatLng()).build();
        return bounds.contains(point.convertBD02LatLng());
    }


    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the geographic center of the area specified by this CtripMapLatLngBounds.
     *
     * @return The center as a BD09 coordinate, or null if it cannot be computed.
     */
    public CtripMapLatLng getCenter() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11169, new Class[]{});
        if (proxyResult.isSupported) {
            return (CtripMapLatLng) proxyResult.result;
        }
        if (southwest == null || northeast == null) {
            return null;
        }
        CtripMapLatLng center = null;
        // The center is taken from the converted corners, which is why the result is tagged
        // GeoType.BD09 whatever type the stored corners carry.
        LatLngBounds bounds = new LatLngBounds.Builder().include(northeast.convertBD02LatLng()).include(southwest.convertBD02LatLng()).build();
        LatLng centerLatLng = bounds.getCenter();
        if (centerLatLng != null) {
            center = new CtripMapLatLng(GeoType.BD09, centerLatLng.latitude, centerLatLng.longitude);
        }

        return center;
    }

    public CtripMapLatLng getNortheast() {
        return northeast;
    }

    public void setNortheast(CtripMapLatLng northeast) {
        this.northeast = northeast;
    }

    public CtripMapLatLng getSouthwest() {
        return southwest;
    }

    public void setSouthwest(CtripMapLatLng southwest) {
        this.southwest = southwest;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 11167, new Class[]{Parcel.class, Integer.TYPE}).isSupported) {
            return;
        }

        // Write order is part of the parcel format and must match the Parcel constructor. A null
        // corner is written as null and read back as null.
        dest.writeParcelable(this.northeast, flags);
        dest.writeParcelable(this.southwest, flags);

    }

}
