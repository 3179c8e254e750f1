/*
 * Plain data holder for a navigation request: a start point and an end point, each with latitude,
 * longitude and a display name, plus business type, the coordinate system of both points and a
 * navigation type string. Values come in through the nine-argument constructor or the setters and
 * go out unchanged through the getters; no field is validated or converted. The two Google address
 * titles and the user-location flag are not constructor parameters, so they stay null and false
 * unless their setters are called.
 */
package ctrip.business.map;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * Data entity objects in Navigation controller
 */
@Deprecated
public class MapNavigationModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    // Business type
    public enum BusinessType {

        // Local type
        NORMAL_TYPE(1),

        // Overseas type
        OVERSEA_TYPE(2);

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * The initializer of 1 is always overwritten by the constructor, so the stored value is 1
         * for NORMAL_TYPE and 2 for OVERSEA_TYPE.
         */
        private int value = 1;

        BusinessType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // From latitude and longitude
    private double fromLatitude;
    private double fromLongitude;
    // From location
    private String fromWhere;

    // To latitude and longitude
    private double toLatitude;
    private double toLongitude;
    // To address
    private String toWhere;
    // Business type.
    private BusinessType businessType;
    // Geographic Information Coordinate Type
    private CtripLatLng.CTLatLngType coordinateType;
    // Navigation type
    private String navigationType;

    /**
     * Starting point's latitude, longitude and displayed name,
     * end point's latitude, longitude and displayed name,
     * business type, coordinate type and navigation type
     */
    public MapNavigationModel(double fromLatitude, double fromLongitude,
                              String fromWhere, double toLatitude, double toLongitude, String toWhere, BusinessType businessType,
                              CtripLatLng.CTLatLngType coordinateType, String naviType) {

        // Copies every argument as given; null names, business type or coordinate type are
        // accepted and later returned as null by the getters.
        this.fromLatitude = fromLatitude;
        this.fromLongitude = fromLongitude;
        this.fromWhere = fromWhere;
        this.toLatitude = toLatitude;
        this.toLongitude = toLongitude;
        this.toWhere = toWhere;
        this.businessType = businessType;
        this.coordinateType = coordinateType;
        this.navigationType = naviType;
    }

    /**
     * Leaves coordinates at 0.0, strings and enums null and navigateFromUserLocation false until
     * the setters fill them in.
     */
    public MapNavigationModel() {

    }

    public BusinessType getBusinessType() {
        return businessType;
    }

    /**
     * Returns the CtripLatLng.CTLatLngType used by both points; its toString gives the datum name,
     * for example BAIDU gives bd09.
     */
    public CtripLatLng.CTLatLngType getCoordinateType() {
        return coordinateType;
    }

    public String getFromGoogleAddressTitle() {
        return fromGoogleAddressTitle;
    }

    public double getFromLatitude() {
        return fromLatitude;
    }

    public double getFromLongitude() {
        return fromLongitude;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public String getNavigationType() {
        return navigationType;
    }

    public String getToGoogleAddressTitle() {
        return toGoogleAddressTitle;
    }

    public double getToLatitude() {
        return toLatitude;
    }

    public double getToLongitude() {
        return toLongitude;
    }

    public String getToWhere() {
        return toWhere;
    }

    /**
     * False unless setNavigateFromUserLocation(true) has been called, since neither constructor
     * sets it.
     */
    public boolean isNavigateFromUserLocation() {
        return navigateFromUserLocation;
    }

    public void setBusinessType(BusinessType businessType) {
        this.businessType = businessType;
    }

    public void setCoordinateType(CtripLatLng.CTLatLngType coordinateType) {
        this.coordinateType = coordinateType;
    }

    public void setFromGoogleAddressTitle(String fromGoogleAddressTitle) {
        this.fromGoogleAddressTitle = fromGoogleAddressTitle;
    }

    public void setFromLatitude(double fromLatitude) {
        this.fromLatitude = fromLatitude;
    }

    public void setFromLongitude(double fromLongitude) {
        this.fromLongitude = fromLongitude;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public void setNavigateFromUserLocation(boolean navigateFromUserLocation) {
        this.navigateFromUserLocation = navigateFromUserLocation;
    }

    public void setNavigationType(String navigationType) {
        this.navigationType = navigationType;
    }

    public void setToGoogleAddressTitle(String toGoogleAddressTitle) {
        this.toGoogleAddressTitle = toGoogleAddressTitle;
    }

    public void setToLatitude(double toLatitude) {
        this.toLatitude = toLatitude;
    }

    public void setToLongitude(double toLongitude) {
        this.toLongitude = toLongitude;
    }

    public void setToWhere(String toWhere) {
        this.toWhere = toWhere;
    }

    /**
     * Ordinary instance fields even though they are declared after the accessors; the full
     * constructor does not touch these three.
     */
    private String fromGoogleAddressTitle;
    private String toGoogleAddressTitle;
    private boolean navigateFromUserLocation;

}
