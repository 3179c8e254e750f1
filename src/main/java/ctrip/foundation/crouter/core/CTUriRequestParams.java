/*
 * Mutable set of page options carried by CTUriRequest. Defaults are empty strings, showLoading
 * true, hideNav and animation false, and an empty extParams map. CTRouter fills title, pageName,
 * hideNav, showLoading and loadingTips from its string overloads.
 */
package ctrip.foundation.crouter.core;

import ctrip.foundation.ProguardKeep;

import java.util.HashMap;
import java.util.Map;

/**
 * Router 跳转参数模型
 */
@ProguardKeep
public class CTUriRequestParams {

    /**
     * 页面标题
     */
    private String title = "";

    /**
     * 页面名称
     */
    private String pageName = "";

    /**
     * 是否显示loading
     */
    private boolean showLoading = true;

    /**
     * loading提示文案
     */
    private String loadingTips = "";

    /**
     * 是否隐藏导航栏
     */
    private boolean isHideNav = false;

    /**
     * 动画标识符
     */
    private boolean withAnimation = false;

    /**
     * 携带给目标页面的参数
     */
    private String initParams = "";

    /**
     * webview展示的文本
     */
    private String webviewShowText = "";

    private String instanceKey = "";

    /**
     * Extra key-value pairs supplied by the caller; the map starts empty rather than null.
     */
    private Map<String, String> extParams = new HashMap<>();

    public Map<String, String> getExtParams() {
        // Returns the live map, so callers can put entries into it directly.
        return extParams;
    }

    public String getInitParams() {
        return initParams;
    }

    public String getInstanceKey() {
        return instanceKey;
    }

    public String getLoadingTips() {
        return loadingTips;
    }

    public String getPageName() {
        return pageName;
    }

    public String getTitle() {
        return title;
    }

    public String getWebviewShowText() {
        // CTUriRequest.isUriEmpty treats non-empty text here as enough to route a request that has
        // no URL.
        return webviewShowText;
    }

    public boolean isHideNav() {
        return isHideNav;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean isWithAnimation() {
        return withAnimation;
    }

    public void setExtParams(Map<String, String> extParams) {
        // Replaces the map; a null argument makes getExtParams return null.
        this.extParams = extParams;
    }

    public void setHideNav(boolean hideNav) {
        isHideNav = hideNav;
    }

    public void setInitParams(String initParams) {
        this.initParams = initParams;
    }

    public void setInstanceKey(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    public void setLoadingTips(String loadingTips) {
        this.loadingTips = loadingTips;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setShowLoading(boolean showLoading) {
        // The two- and three-argument CTRouter.openUri overloads leave this at its default of
        // true; the seven-argument overload sets it from showMask.
        this.showLoading = showLoading;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebviewShowText(String webviewShowText) {
        this.webviewShowText = webviewShowText;
    }

    public void setWithAnimation(boolean withAnimation) {
        this.withAnimation = withAnimation;
    }
}
