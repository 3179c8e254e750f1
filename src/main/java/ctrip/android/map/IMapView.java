package ctrip.android.map;

import java.util.List;

/**
 * The first map view interface, implemented by the Baidu and the Google map views alongside
 * IMapViewV2; callers also test and hold map views by it (CRNMapModule, GeoUtils).
 */
public interface IMapView<T extends BaseRouter> {
    CMapMarker addMarker(CtripMapMarkerModel markerModel);

    void animateToRegion(List<CtripMapLatLng> points, int duration);

    void getMapRect(MapRectResultListener listener);

    void setScrollEnabled(boolean enable);

    void removeRouterByIdentify(String identify);
}
