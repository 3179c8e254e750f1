/*
 * Mutable bean for a single marked point: a coordinate, an address title, content text, and an
 * optional Google-prefixed title and place id. Values are stored exactly as given, with no checks.
 */
package ctrip.android.map.navigation.model;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class CTMapPoiMarkerModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String addressTitle;
    private String content;
    private String googleAddressTitle;
    private String googlePlaceId;
    private CTMapNavigationLatLng latLng;

    /**
     * Leaves every field null so the bean can be filled through setters.
     */
    public CTMapPoiMarkerModel() {
    }

    /**
     * Leaves googleAddressTitle and googlePlaceId null until their setters are called.
     */
    public CTMapPoiMarkerModel(CTMapNavigationLatLng latLng, String addressTitle, String content) {
        this.latLng = latLng;
        this.addressTitle = addressTitle;
        this.content = content;
    }

    public String getAddressTitle() {
        return this.addressTitle;
    }

    public String getContent() {
        return this.content;
    }

    public String getGoogleAddressTitle() {
        return this.googleAddressTitle;
    }

    public String getGooglePlaceId() {
        return this.googlePlaceId;
    }

    public CTMapNavigationLatLng getLatLng() {
        return this.latLng;
    }

    public void setAddressTitle(String addressTitle) {
        this.addressTitle = addressTitle;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGoogleAddressTitle(String googleAddressTitle) {
        this.googleAddressTitle = googleAddressTitle;
    }

    public void setGooglePlaceId(String googlePlaceId) {
        this.googlePlaceId = googlePlaceId;
    }

    public void setLatLng(CTMapNavigationLatLng latLng) {
        this.latLng = latLng;
    }
}
