/*
 * Holds the options of one liveness detection as private fields behind plain getters and setters.
 * No setter checks, clamps or derives anything, so each value stays exactly as the caller set it.
 * A config that is only constructed keeps the defaults of its initializers: showLogo,
 * autoAdjustVolume and showExitPopup are true, suggestVolume is -1 and tipsMode is MODE_NORMAL.
 * Every other int is 0, every other boolean is false and every other reference is null. References
 * are stored as given and not copied.
 */
package com.megvii.lv5.sdk.manager;

import android.media.projection.MediaProjection;

import java.util.List;

/**
 * Options of one liveness detection, passed to MegLiveManager.startDetect and copied field by field
 * into the SDK's own parameters.
 */
public class MegLiveDetectConfig {

    /** Layout of the tips: normal or long texts. */
    public enum TipsMode {
        /**
         * Default of tipsMode, so a config that never calls setTipsMode uses this layout.
         */
        MODE_NORMAL,
        MODE_LONG
    }

    /**
     * Any int is accepted; no range is enforced here.
     */
    private int mode;
    private String bizToken;
    private String configData;
    private String language;
    private String host;
    /**
     * setHostList keeps the caller's list object itself, so changes the caller makes to that list
     * later show through getHostList.
     */
    private List<String> hostList;
    private String modelPath;
    private int verticalDetection;
    /**
     * Starts true, unlike most booleans here, so the logo is shown unless turned off.
     */
    private boolean showLogo = true;
    private boolean autoAdjustVolume = true;
    /**
     * Starts at -1 rather than 0, so an unset value can be told apart from an explicit 0.
     */
    private int suggestVolume = -1;
    private String path1;
    private String path2;
    /**
     * Defaults to 0 like config_max_time; neither is checked for negative values.
     */
    private int config_re_request;
    private int config_max_time;
    /**
     * Held by reference only; this class neither creates nor stops the projection.
     */
    private MediaProjection mediaProjection;
    /**
     * Non-null by default, but setTipsMode accepts null, so getTipsMode can return null
     * afterwards.
     */
    private TipsMode tipsMode = TipsMode.MODE_NORMAL;
    private boolean enterLoadingPage;
    private boolean landscape;
    private boolean mute;
    /**
     * Defaults to 0; the unit is not set here.
     */
    private int uploadTimeout;
    /**
     * Starts true, so the exit popup is shown unless turned off.
     */
    private boolean showExitPopup = true;
    private String region;
    private boolean hiddenActionTime;
    private boolean fontFollow;
    private boolean distanceTipsDown;
    private boolean livenessVideoSeparate;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getBizToken() {
        return bizToken;
    }

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }

    public String getConfigData() {
        return configData;
    }

    public void setConfigData(String configData) {
        this.configData = configData;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public List<String> getHostList() {
        return hostList;
    }

    public void setHostList(List<String> hostList) {
        this.hostList = hostList;
    }

    public String getModelPath() {
        return modelPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public int getVerticalDetection() {
        return verticalDetection;
    }

    public void setVerticalDetection(int verticalDetection) {
        this.verticalDetection = verticalDetection;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public boolean isAutoAdjustVolume() {
        return autoAdjustVolume;
    }

    public void setAutoAdjustVolume(boolean autoAdjustVolume) {
        this.autoAdjustVolume = autoAdjustVolume;
    }

    public int getSuggestVolume() {
        return suggestVolume;
    }

    public void setSuggestVolume(int suggestVolume) {
        this.suggestVolume = suggestVolume;
    }

    public String getPath1() {
        return path1;
    }

    public void setPath1(String path1) {
        this.path1 = path1;
    }

    public String getPath2() {
        return path2;
    }

    public void setPath2(String path2) {
        this.path2 = path2;
    }

    public int getConfig_re_request() {
        return config_re_request;
    }

    public void setConfig_re_request(int config_re_request) {
        this.config_re_request = config_re_request;
    }

    public int getConfig_max_time() {
        return config_max_time;
    }

    public void setConfig_max_time(int config_max_time) {
        this.config_max_time = config_max_time;
    }

    public MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public TipsMode getTipsMode() {
        return tipsMode;
    }

    /**
     * No null check: passing null replaces the MODE_NORMAL default with null.
     */
    public void setTipsMode(TipsMode tipsMode) {
        this.tipsMode = tipsMode;
    }

    public boolean isEnterLoadingPage() {
        return enterLoadingPage;
    }

    public void setEnterLoadingPage(boolean enterLoadingPage) {
        this.enterLoadingPage = enterLoadingPage;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int getUploadTimeout() {
        return uploadTimeout;
    }

    public void setUploadTimeout(int uploadTimeout) {
        this.uploadTimeout = uploadTimeout;
    }

    public boolean isShowExitPopup() {
        return showExitPopup;
    }

    public void setShowExitPopup(boolean showExitPopup) {
        this.showExitPopup = showExitPopup;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isHiddenActionTime() {
        return hiddenActionTime;
    }

    public void setHiddenActionTime(boolean hiddenActionTime) {
        this.hiddenActionTime = hiddenActionTime;
    }

    public boolean isFontFollow() {
        return fontFollow;
    }

    public void setFontFollow(boolean fontFollow) {
        this.fontFollow = fontFollow;
    }

    public boolean isDistanceTipsDown() {
        return distanceTipsDown;
    }

    public void setDistanceTipsDown(boolean distanceTipsDown) {
        this.distanceTipsDown = distanceTipsDown;
    }

    public boolean isLivenessVideoSeparate() {
        return livenessVideoSeparate;
    }

    public void setLivenessVideoSeparate(boolean livenessVideoSeparate) {
        this.livenessVideoSeparate = livenessVideoSeparate;
    }
}
