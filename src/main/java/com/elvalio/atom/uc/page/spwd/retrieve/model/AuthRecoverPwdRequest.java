/*
 * Describes the authenticated password-recovery call: authCode, authChannel and devToken carry the
 * request data. The constructor sets needShowLoading and fixes the service code and operation, and
 * getUrl returns ApiUrls.forgetPwdAuthFindUrl.
 */
package com.elvalio.atom.uc.page.spwd.retrieve.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.meituan.robust.ChangeQuickRedirect;

import api.ApiUrls;

public class AuthRecoverPwdRequest extends CFBaseHTTPRequest {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String authCode;
    public String authChannel;
    public String devToken;

    public AuthRecoverPwdRequest() {
        this.needShowLoading = true;
        this.serviceCode = "00003";
        this.operation = "doAuthFind";
    }

    @Override
    public String getUrl() {
        return ApiUrls.forgetPwdAuthFindUrl;
    }
}
