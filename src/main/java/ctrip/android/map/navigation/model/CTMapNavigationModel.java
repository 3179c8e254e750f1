/*
 * Mutable bean describing one navigation request: origin and destination coordinates, address
 * titles, a second set of Google-prefixed titles and place ids, a mode string, and a flag for
 * starting at the user's location. It only stores values. No setter validates or copies its input,
 * and no code here reads the fields back.
 */
package ctrip.android.map.navigation.model;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class CTMapNavigationModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String fromAddressTitle;
    private String fromGoogleAddressTitle;
    private String fromGooglePlaceId;
    private CTMapNavigationLatLng fromLatLng;
    /**
     * Mode is a free-form string, and nothing here limits its values.
     */
    private String navigateMode;
    /**
     * The class keeps this flag beside fromLatLng and never clears or overrides the origin fields
     * when the flag is set.
     */
    private boolean navigateFromUserLocation;
    private String toAddressTitle;
    private String toGoogleAddressTitle;
    private String toGooglePlaceId;
    private CTMapNavigationLatLng toLatLng;

    /**
     * Leaves every reference null and navigateFromUserLocation false. Callers that fill the bean
     * through setters must set whatever later code expects.
     */
    public CTMapNavigationModel() {
    }

    /**
     * Does not touch the four Google-prefixed fields, so they stay null until their setters run.
     */
    public CTMapNavigationModel(CTMapNavigationLatLng fromLatLng, CTMapNavigationLatLng toLatLng, String fromAddressTitle, String toAddressTitle, String navigateMode, boolean navigateFromUserLocation) {
        this.fromLatLng = fromLatLng;
        this.toLatLng = toLatLng;
        this.fromAddressTitle = fromAddressTitle;
        this.toAddressTitle = toAddressTitle;
        this.navigateMode = navigateMode;
        this.navigateFromUserLocation = navigateFromUserLocation;
    }

    public String getFromAddressTitle() {
        return this.fromAddressTitle;
    }

    public String getFromGoogleAddressTitle() {
        return this.fromGoogleAddressTitle;
    }

    public String getFromGooglePlaceId() {
        return this.fromGooglePlaceId;
    }

    public CTMapNavigationLatLng getFromLatLng() {
        return this.fromLatLng;
    }

    public String getNavigateMode() {
        return this.navigateMode;
    }

    public String getToAddressTitle() {
        return this.toAddressTitle;
    }

    public String getToGoogleAddressTitle() {
        return this.toGoogleAddressTitle;
    }

    public String getToGooglePlaceId() {
        return this.toGooglePlaceId;
    }

    public CTMapNavigationLatLng getToLatLng() {
        return this.toLatLng;
    }

    public boolean isNavigateFromUserLocation() {
        return this.navigateFromUserLocation;
    }

    public void setFromAddressTitle(String fromAddressTitle) {
        this.fromAddressTitle = fromAddressTitle;
    }

    public void setFromGoogleAddressTitle(String fromGoogleAddressTitle) {
        this.fromGoogleAddressTitle = fromGoogleAddressTitle;
    }

    public void setFromGooglePlaceId(String fromGooglePlaceId) {
        this.fromGooglePlaceId = fromGooglePlaceId;
    }

    public void setFromLatLng(CTMapNavigationLatLng fromLatLng) {
        this.fromLatLng = fromLatLng;
    }

    public void setNavigateFromUserLocation(boolean navigateFromUserLocation) {
        this.navigateFromUserLocation = navigateFromUserLocation;
    }

    public void setNavigateMode(String navigateMode) {
        this.navigateMode = navigateMode;
    }

    public void setToAddressTitle(String toAddressTitle) {
        this.toAddressTitle = toAddressTitle;
    }

    public void setToGoogleAddressTitle(String toGoogleAddressTitle) {
        this.toGoogleAddressTitle = toGoogleAddressTitle;
    }

    public void setToGooglePlaceId(String toGooglePlaceId) {
        this.toGooglePlaceId = toGooglePlaceId;
    }

    public void setToLatLng(CTMapNavigationLatLng toLatLng) {
        this.toLatLng = toLatLng;
    }
}
