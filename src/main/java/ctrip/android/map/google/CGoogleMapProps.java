/*
 * Plain holder of start-up settings for a Google map view; each setter stores its value as given,
 * with no range or null checks, so a minZoomLevel above maxZoomLevel is kept unchanged.
 */
package ctrip.android.map.google;

import ctrip.android.map.CtripMapLatLng;

import java.util.ArrayList;

/** How a CGoogleMapView starts: centre, zoom range, keys, map id and page options. */
public class CGoogleMapProps {
    /**
     * Zoom fields start at 0 and object fields at null until a setter runs.
     */
    private CtripMapLatLng initalCenter;
    /**
     * A double, so the start can sit between levels, while the min and max are whole levels.
     */
    private double initalZoomLevel;
    private int maxZoomLevel;
    private int minZoomLevel;
    private String bizType;
    private String languageReg;
    /**
     * Stored by reference, so later changes the caller makes to its list show through
     * getGoogleKeys.
     */
    private ArrayList<String> googleKeys;
    private String googleMapId;
    private String countryCode;
    /**
     * Both flags default to false.
     */
    private boolean clearMode;
    private boolean showScale;

    public CtripMapLatLng getInitalCenter() {
        return initalCenter;
    }

    public void setInitalCenter(CtripMapLatLng initalCenter) {
        this.initalCenter = initalCenter;
    }

    public double getInitalZoomLevel() {
        return initalZoomLevel;
    }

    public void setInitalZoomLevel(double initalZoomLevel) {
        this.initalZoomLevel = initalZoomLevel;
    }

    public int getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public void setMaxZoomLevel(int maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
    }

    public int getMinZoomLevel() {
        return minZoomLevel;
    }

    public void setMinZoomLevel(int minZoomLevel) {
        this.minZoomLevel = minZoomLevel;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setLanguageReg(String languageReg) {
        this.languageReg = languageReg;
    }

    public ArrayList<String> getGoogleKeys() {
        return googleKeys;
    }

    public void setGoogleKeys(ArrayList<String> googleKeys) {
        this.googleKeys = googleKeys;
    }

    public String getGoogleMapId() {
        return googleMapId;
    }

    public void setGoogleMapId(String googleMapId) {
        this.googleMapId = googleMapId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isClearMode() {
        return clearMode;
    }

    public boolean isShowScale() {
        return showScale;
    }
}
