package com.lantalio.yvideo.multivideo;

import java.util.HashMap;

/**
 * What a {@link VideoPlayer} plays: its URLs by key (e.g. one per definition) and the key of the
 * one to play.
 */
public class DataSourceBean {

    public static final String URL_KEY_DEFAULT = "URL_KEY_DEFAULT";

    private HashMap<String, String> urlMap = new HashMap<String, String>();
    private String currentKey = URL_KEY_DEFAULT;

    public HashMap<String, String> getUrlMap() {
        return urlMap;
    }

    public void setUrlMap(HashMap<String, String> urlMap) {
        this.urlMap = urlMap == null ? new HashMap<String, String>() : urlMap;
    }

    public String getCurrentKey() {
        return currentKey;
    }

    public void setCurrentKey(String currentKey) {
        this.currentKey = currentKey;
    }

    /** The URL to play: the one under the current key, else any one, else null. */
    public String getCurrentUrl() {
        String url = urlMap.get(currentKey);
        if (url == null && !urlMap.isEmpty()) {
            url = urlMap.values().iterator().next();
        }
        return url;
    }
}
