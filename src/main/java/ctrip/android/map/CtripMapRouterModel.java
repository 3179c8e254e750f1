/*
 * Serializable value holder describing one route to draw: its type, endpoints, optional pass-by
 * points, line width and colour, animation time, distance and duration figures, and display flags,
 * all as public fields with no logic of their own.
 */
package ctrip.android.map;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class CtripMapRouterModel implements Serializable {

    public enum RouterType {
        DRIVING("DRIVING"), MASSTRANSIT("MASSTRANSIT"), WALKING("WALKING");

        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Holds the same text as the constant's name; it is the string passed to
         * OnRNNavBarTypeSelectListener.
         */
        public String mName;

        RouterType(String name) {
            this.mName = name;
        }
    }

    public int width;
    public int color;
    public RouterType mRouterType;
    public CtripMapLatLng mStartLatLng;
    public CtripMapLatLng mEndLatLng;
    public List<CtripMapLatLng> mPassByPoints;
    public int mAnimateDuration;

    public double mDistance;
    public double mDuration;

    public double mExtraDistance;
    public double mExtraDuration;

    public boolean needSpan = false;
    public boolean clearPreRoute = false;// 默认不清除路线

    public boolean supportTraffic;
    public boolean isFromCRN = false;
    public boolean isShowDirection = false;
    public boolean isDestinationForward = true;
}
