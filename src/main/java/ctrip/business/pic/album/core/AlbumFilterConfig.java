/*
 * Bundles options for the album's filter and camera step: whether to show filters, which filter
 * names and aspect-ratio states to offer, business type, source and ext tags, camera mask URL,
 * system-camera and original-image flags, a start request code and a raw log map. Some setters
 * chain by returning this and others return void, so not all of them can be strung together.
 * AlbumConfig.setFilterConfig clears this object's imageTakePreConfig when it is attached, so that
 * value is taken from AlbumConfig instead.
 */
package ctrip.business.pic.album.core;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AlbumFilterConfig implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean showFilter=false;
    private String biztype="";
    private String source;
    private String ext;
    /**
     * Starts as an empty list, but setRatioState stores its argument as given, so after
     * setRatioState(null) getRatioStates returns null; the same holds for needFilters.
     */
    private ArrayList<ctrip.business.pic.album.core.AlbumFilterConfig.RATIO_STATE> states=new ArrayList<>();
    private ArrayList<String> needFilters = new ArrayList<>();
    private  String cameraMaskImageUrl;
    private  boolean isSystemCamera;
    /**
     * Only setReturnOrigin changes this, and it can only set it to true.
     */
    private boolean isOriginImage=false;
    private Integer startRequestCode;
    private Map logMap;
    private ImageTakePreConfig imageTakePreConfig;
    public AlbumFilterConfig(){
    }
    public ArrayList<RATIO_STATE> getRatioStates() {
        return states;
    }
    public ArrayList<String> getFilters() {
        return needFilters;
    }
    public Map getLogMap() {
        return logMap;
    }
    public void setLogMap(Map logMap) {
        this.logMap = logMap;
    }
    public String getCameraMaskImageUrl() {
        return cameraMaskImageUrl;
    }
    public void setImageTakePreConfig(ImageTakePreConfig imageTakePreConfig) {
        this.imageTakePreConfig = imageTakePreConfig;
    }
    public ImageTakePreConfig getImageTakePreConfig() {
        return imageTakePreConfig;
    }
    public void setCameraMaskImageUrl(String cameraMaskImageUrl) {
        this.cameraMaskImageUrl = cameraMaskImageUrl;
    }

    public boolean isSystemCamera() {
        return isSystemCamera;
    }

    public void setSystemCamera(boolean systemCamera) {
        isSystemCamera = systemCamera;
    }

    public Integer getStartRequestCode() {
        return startRequestCode;
    }

    public void setStartRequestCode(Integer startRequestCode) {
        this.startRequestCode = startRequestCode;
    }

    public boolean isShowFilter() {
        return showFilter;
    }
    public String getSource() {
        return source;
    }
    public AlbumFilterConfig setSource(String source) {
        this.source = source;
        return this;
    }
    public String getExt() {
        return ext;
    }
    public AlbumFilterConfig setExt(String ext) {
        this.ext = ext;
        return this;
    }
    public boolean isReturnOriginImage() {
        return isOriginImage;
    }
    public String getBizType() {
        // Turns a null business type into "" and stores it, so this getter never returns null.
        if(biztype ==null)biztype="";
        return biztype;
    }
    public AlbumFilterConfig setBizType(String bizType) {
        this.biztype = bizType;
        return this;
    }
    public AlbumFilterConfig showFilter (){
        showFilter=true;
        return this;
    }
    public AlbumFilterConfig setRatioState(ArrayList<RATIO_STATE> ratios) {
        this.states = ratios;
        return this;
    }
    public AlbumFilterConfig setFilters(ArrayList<String> filters) {
        this.needFilters = filters;
        return this;
    }
    public AlbumFilterConfig setReturnOrigin() {
        isOriginImage=true;
        return this;
    }
    public enum  RATIO_STATE {
        RATIO_3_4,//3:4
        RATIO_16_9;//16:9

        public static ChangeQuickRedirect changeQuickRedirect;
    }

}
