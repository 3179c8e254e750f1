package ctrip.android.map;

import java.util.List;

/** Gets the middle points of pairs of coordinates (null when they cannot be found). */
public interface OnMidLatlngsResultListener {
    void onResult(List<CtripMapLatLng> midLatLngs);
}
