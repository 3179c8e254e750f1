/*
 * Holds three fixed lists of JS handler names (an allow list, a reject list and a normal reject
 * list) and answers membership queries against them through one shared instance. The lists are
 * filled once in the private constructor, and each is-method does an exact, case-sensitive lookup,
 * so "chooseImage.v1" matches but "chooseimage.v1" does not.
 */
package com.lantalio.hy.util;

import java.util.ArrayList;
import java.util.List;

/**
 * js handlename 的白名单与黑名单
 */
public class AdAllowHandlerName {
    private static AdAllowHandlerName adAllowHandlerName;
    private List<String> list = null;
    private List<String> rejectList = null;
    private List<String> normalRejectList = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdAllowHandlerName getInstance() {
        if (adAllowHandlerName == null) {
            adAllowHandlerName = new AdAllowHandlerName();
        }
        return adAllowHandlerName;
    }

    private AdAllowHandlerName() {
        // 白名单js
        list = new ArrayList<String>();
        list.add("chooseImage");
        list.add("chooseImage.v1");
        list.add("uploadImage.v1");
        list.add("network.getType");
        list.add("geolocation.getCurrentPosition");
        list.add("scanQRCode");
        list.add("onMenuShare");
        list.add("checkJsApi");
        list.add("doShare");
        list.add("tool.setClipboard");
        list.add("tool.getClipboard");
        list.add("share.shareToPlatform");
        list.add("share.share");

        // 黑名单js
        rejectList = new ArrayList<String>();
        rejectList.add("webview.hideLoadView");
        rejectList.add("webview.showLoading");
        rejectList.add("navigation.refresh");
        rejectList.add("navigator.refresh");
        rejectList.add("navigation.display");
        rejectList.add("navigation.displayStatus");
        
        // 普通黑名单js
        normalRejectList = new ArrayList<String>();
        normalRejectList.add("showOptionMenu");
        normalRejectList.add("hideOptionMenu");
    }

    /**
     * A null name gives false here and in the other two checks, because no list holds null.
     */
    public boolean isAllow(String shandlername) {
        return list.contains(shandlername);
    }
    
    public boolean isReject(String shandlername) {
        return rejectList.contains(shandlername);
    }

    public boolean isNormalReject(String shandlername) {
        return normalRejectList.contains(shandlername);
    }
    
    /**
     * Returns the live list, not a copy, so a caller that adds or removes names changes later
     * isAllow results.
     */
    public List<String> getList() {
        return list;
    }

    public List<String> getRejectList() {
        return rejectList;
    }
    
    public List<String> getNormalRejectList() {
        return normalRejectList;
    }
}
