package com.lantalio.hy.hywebview;

import java.util.HashMap;
import java.util.Map;

/**
 * Facts about the page a hy web view shows: its url, project (hybridId), page name, frame type
 * (FRAME_TYPE_PAGE for a full page), its navigation (title bar) config as JSON text, and string
 * user data plugins attach to the page.
 */
public class HyWebViewInfo {
    public static final int FRAME_TYPE_PAGE = 1;
    public static final int FRAME_TYPE_EMBED = 0;

    private String url;
    private String hybridId;
    private String name;
    private int frameType = FRAME_TYPE_PAGE;
    private String navigation;
    private final Map<String, String> userData = new HashMap<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHybridId() {
        return hybridId;
    }

    public void setHybridId(String hybridId) {
        this.hybridId = hybridId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public String getNavigation() {
        return navigation;
    }

    public void setNavigation(String navigation) {
        this.navigation = navigation;
    }

    public synchronized String getUserData(String key) {
        return userData.get(key);
    }

    public synchronized void setUserData(String key, String value) {
        userData.put(key, value);
    }
}
