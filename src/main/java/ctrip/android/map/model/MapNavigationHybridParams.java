package ctrip.android.map.model;

/** The JSON a hybrid (H5/CRN) page sends to open map navigation, parsed by fastjson. */
public class MapNavigationHybridParams {
    public String coordinateType;
    /** Datum of the destination; when empty the origin's is used. */
    public String coordinateType2;
    public double fromLatitude;
    public double fromLongitude;
    public String fromAddressTitle;
    public String fromGoogleAddressTitle;
    public String fromGooglePlaceId;
    public double toLatitude;
    public double toLongitude;
    public String toAddressTitle;
    public String toGoogleAddressTitle;
    public String toGooglePlaceId;
    public String navigateMode;
    public boolean navigateFromUserLocation;
}
