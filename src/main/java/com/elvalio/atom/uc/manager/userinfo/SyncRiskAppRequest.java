/*
 * Request body for the risk-app report sent by SyncInfoManager.syncRiskAppList. pkgList holds the
 * transformed JSON array, and the request goes to ApiUrls.pkgInstallRecordUrl.
 */
package com.elvalio.atom.uc.manager.userinfo;

import api.ApiUrls;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 同步风险应用请求
 */
public class SyncRiskAppRequest extends CFBaseHTTPRequest {

    public static ChangeQuickRedirect changeQuickRedirect;


    public String pkgList;

    public SyncRiskAppRequest() {
        serviceCode = "00002";
        operation = "syncRiskApp";
    }

    @Override
    public String getUrl() {
        return ApiUrls.pkgInstallRecordUrl;
    }
}
