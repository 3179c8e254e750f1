/*
 * Holds two static Baidu BitmapDescriptors for the normal and selected small hotel marker icons,
 * shared by every caller in the process. Setters replace the reference without recycling the
 * previous descriptor.
 */
package ctrip.android.map;

import com.baidu.mapapi.map.BitmapDescriptor;

/**
 * 用于管理在地图上使用的酒店的小marker的选中未选中的icon
 */
public class HotelSmallIconMarkerHolder {

    private static BitmapDescriptor iconBitmapNormal = null;
    private static BitmapDescriptor iconBitmapSelected = null;

    /**
     * Recycles each held descriptor and nulls the field, so the getters return null until new
     * icons are set.
     */
    public static void destroy() {
        if (iconBitmapNormal != null) {
            iconBitmapNormal.recycle();
            iconBitmapNormal = null;
        }
        if (iconBitmapSelected != null) {
            iconBitmapSelected.recycle();
            iconBitmapSelected = null;
        }
    }

    public static BitmapDescriptor getIconBitmapNormal() {
        return iconBitmapNormal;
    }

    public static void setIconBitmapNormal(BitmapDescriptor iconBitmapNormal) {
        HotelSmallIconMarkerHolder.iconBitmapNormal = iconBitmapNormal;
    }

    public static BitmapDescriptor getIconBitmapSelected() {
        return iconBitmapSelected;
    }

    public static void setIconBitmapSelected(BitmapDescriptor iconBitmapSelected) {
        HotelSmallIconMarkerHolder.iconBitmapSelected = iconBitmapSelected;
    }

}
