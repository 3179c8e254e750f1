/*
 * Account list query carrying mobileToken and platOpenId; it shares service code and operation
 * name with FetchMobileMatchRequest, but getUrl sends it to the choose-user endpoint instead.
 */
package com.elvalio.atom.uc.page.login.request;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.meituan.robust.ChangeQuickRedirect;

import api.ApiUrls;

/**
 * 该文件完成用户帐号信息列表的查询
 */
public class FetchAccountRequest extends CFBaseHTTPRequest {

    public static ChangeQuickRedirect changeQuickRedirect;
    public String mobileToken;
    public String platOpenId;

    public FetchAccountRequest() {
        this.needShowLoading = true;
        this.serviceCode = "00003";
        this.operation = "fetchMobileAndMatchAcc";

    }

    @Override
    public String getUrl() {
        return ApiUrls.chooseUserUrl;
    }

}
