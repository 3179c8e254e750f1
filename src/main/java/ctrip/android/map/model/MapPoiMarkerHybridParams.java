package ctrip.android.map.model;

/** The JSON a hybrid (H5/CRN) page sends to show a point of interest on a map, parsed by fastjson. */
public class MapPoiMarkerHybridParams {
    public String coordinateType;
    public double latitude;
    public double longitude;
    public String addressTitle;
    public String content;
    public String googleAddressTitle;
    public String googlePlaceId;
}
