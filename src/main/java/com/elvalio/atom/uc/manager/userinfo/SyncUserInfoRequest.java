/*
 * Request body for SyncInfoManager's user-info sync. Each caller fills only the fields its scene
 * needs: scene always, plus either the plain or the transformed app list, and the comma-joined
 * device tokens on launch. It is posted to syncUserInfoUrl.
 */
package com.elvalio.atom.uc.manager.userinfo;

import api.ApiUrls;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 同步用户信息请求
 */
public class SyncUserInfoRequest extends CFBaseHTTPRequest {

    public static ChangeQuickRedirect changeQuickRedirect;


    public String scene;

    public String encryptedAppList;

    public String appList;

    public String devTokens;

    public SyncUserInfoRequest() {
        serviceCode = "00002";
        operation = "syncUserInfo";
    }

    @Override
    public String getUrl() {
        return ApiUrls.syncUserInfoUrl;
    }
}
