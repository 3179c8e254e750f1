/*
 * Describes one clearTips service call: the constructor fixes the service code and operation on
 * inherited fields, getUrl returns a configured URL, and callers fill scene, key and source before
 * sending.
 */
package com.elvalio.atom.home.tip;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;

import ctrip.android.http.ParamsIgnore;

import api.ApiUrls;

public class ClearTipsRequest extends CFBaseHTTPRequest {
    @ParamsIgnore
    public static final String HOME_TAB = "home.tab";
    @ParamsIgnore
    public static final String APP_MARK_MARKED = "app.mark.marked";
    @ParamsIgnore
    public static final String APP_MARK_UNMARKED = "app.mark.unmarked";
    @ParamsIgnore
    public static final String APP_UPGRADE_UNMARKED = "app.upgrade.unmarked";


    public String scene;
    public String key;
    public String source;

    /**
     * Leaves scene, key and source null until the caller sets them.
     */
    public ClearTipsRequest() {
        this.serviceCode = "00002";
        this.operation = "clearTips";
    }

    @Override
    public String getUrl() {
        return ApiUrls.clearTipsUrl;
    }
}
