package ctrip.android.map;

import java.util.List;

/** Gets the coordinates of a list of screen points. */
public interface OnMapPointsConvertedToCoordinatesListener {
    void onResult(List<CtripMapLatLng> latLngs);
}
