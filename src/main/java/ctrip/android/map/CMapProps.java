/*
 * Holds the serializable settings for one map: initial center, initial zoom, zoom bounds, region
 * and key data, business type and view-choice flags. Plain getters and setters store each value as
 * given. The zoom setters and setInitalLng return this, so several can be chained in one
 * expression. getMapLatLng is the one derived read: it falls back to a point built from the
 * initial latitude and longitude when no explicit position was set.
 */
package ctrip.android.map;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;

public class CMapProps implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Read only by getMapLatLng, and only as the fallback when mapLatLng is null. Latitude has no
     * setter here, so that fallback point keeps latitude 0 unless the default changes.
     */
    private double mInitialLat = 0;
    private double mInitialLng = 0;
    /**
     * A double, unlike the int bounds below. Nothing here enforces min <= initial <= max (default
     * 3 <= 12 <= 20), so callers must keep that order themselves.
     */
    private double mInitalZoomLevel = 12;

    // 设置最大级别
    private int mMaxZoomLevel = 20;
    // 设置最小级别
    private int mMinZoomLevel = 3;

    // 是否需要清理MapView
    private boolean clearMode;

    public boolean isClearMode() {
        return clearMode;
    }

    private String mCountryCode;
    private String mGoogleMapId;
    private String mLanguageReg;
    /**
     * The setter keeps the caller's list itself, and the getter hands back that same list. Changes
     * made to it through either reference show up in both places.
     */
    private ArrayList<String> mGoogleKeys;
    /**
     * When null, getMapLatLng builds a position from mInitialLat and mInitialLng instead.
     */
    private CtripMapLatLng mapLatLng;
    private boolean useTextureMapView;
    /**
     * 业务代码，默认“”
     */
    private String mBizType = "";

    /**
     * 是否显示图层控制View，默认显示
     */
    private boolean showOperateLayer = true;

    public String getBizType() {
        return mBizType;
    }

    public void setBizType(String bizType) {
        mBizType = bizType;
    }

    public boolean isShowOperateLayer() {
        return showOperateLayer;
    }

    public void setShowOperateLayer(boolean showOperateLayer) {
        this.showOperateLayer = showOperateLayer;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String mCountryCode) {
        this.mCountryCode = mCountryCode;
    }

    public String getGoogleMapId() {
        return mGoogleMapId;
    }

    public void setGoogleMapId(String googleMapId) {
        this.mGoogleMapId = googleMapId;
    }

    public String getLanguageReg() {
        return mLanguageReg;
    }

    public void setLanguageReg(String languageReg) {
        this.mLanguageReg = languageReg;
    }

    public ArrayList<String> getGoogleKeys() {
        return mGoogleKeys;
    }

    public void setGoogleKeys(ArrayList<String> googleKeys) {
        this.mGoogleKeys = googleKeys;
    }

    public double getInitalZoomLevel() {
        return mInitalZoomLevel;
    }

    public void setClearMode(boolean clearMode) {
        this.clearMode = clearMode;
    }

    /**
     * Returns this so calls can be chained, e.g. new
     * CMapProps().setInitalZoomLevel(15).setMaxZoomLevel(18) yields one object with zoom 15 and
     * max 18.
     */
    public CMapProps setInitalZoomLevel(double mInitalZoomLevel) {
        this.mInitalZoomLevel = mInitalZoomLevel;
        return this;
    }

    public int getMaxZoomLevel() {
        return mMaxZoomLevel;
    }

    public CMapProps setMaxZoomLevel(int maxZoomLevel) {
        this.mMaxZoomLevel = maxZoomLevel;
        return this;
    }


    public int getMinZoomLevel() {
        return mMinZoomLevel;
    }

    public CMapProps setMinZoomLevel(int minZoomLevel) {
        this.mMinZoomLevel = minZoomLevel;
        return this;
    }

    public CtripMapLatLng getMapLatLng() {
        // When the redirect hook reports a supported replacement, its result is returned and the
        // body below is skipped.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11046, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (CtripMapLatLng) patchProxyResult.result;
        }
        // Without a stored position, a fresh one is built from the initial coordinates
        CtripMapLatLng mapLatLng = this.mapLatLng;
        // The fallback is built fresh on every call and is not stored. Editing the returned point
        // therefore leaves these props unchanged, and two calls give two distinct objects at (0,0)
        // by default. Use setMapLatLng to keep a position.
        if (mapLatLng == null) {
            mapLatLng = new CtripMapLatLng();
            mapLatLng.setLatLng(mInitialLat, mInitialLng);
        }
        return mapLatLng;
    }

    public void setMapLatLng(CtripMapLatLng mapLatLng) {
        this.mapLatLng = mapLatLng;
    }

    public boolean isUseTextureMapView() {
        return useTextureMapView;
    }

    public void setUseTextureMapView(boolean useTextureMapView) {
        this.useTextureMapView = useTextureMapView;
    }

    /**
     * Only sets the fallback longitude used by getMapLatLng. It has no effect once setMapLatLng
     * has stored a position.
     */
    @Deprecated
    public CMapProps setInitalLng(double mInitialLng) {
        this.mInitialLng = mInitialLng;
        return this;
    }
}
