/*
 * Login request sent once an authorization code is in hand: callers fill authChannel, authCode and
 * devToken, and the constructor fixes the service code, the indexAuth operation and the loading
 * indicator.
 */
package com.elvalio.atom.uc.page.login.request;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.meituan.robust.ChangeQuickRedirect;

import api.ApiUrls;

/**
 * 该文件完成拿到授权码后的登陆请求
 */
public class AuthLoginRequest extends CFBaseHTTPRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String authChannel;
    public String authCode;
    public String devToken;

    public AuthLoginRequest() {
        this.needShowLoading = true;
        this.serviceCode = "00003";
        this.operation = "indexAuth";

    }

    @Override
    public String getUrl() {
        return ApiUrls.indexAuthUrl;
    }

}
