/*
 * Holds the fields of the password-reset-by-verification-code call and fixes how it is routed: the
 * constructor sets the service code, the operation name and the loading flag, and getUrl returns
 * the reset endpoint.
 */
package com.elvalio.atom.uc.page.support.retrieve.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.atom.uc.config.UrlConstants;
import com.meituan.robust.ChangeQuickRedirect;

public class AuthRecoverPwdRequest extends CFBaseHTTPRequest {
    public static ChangeQuickRedirect changeQuickRedirect;

    //获取验证码认证渠道
    public String authChannel;
    //验证码
    public String authCode;
    //设备信息
    public String devToken;

    public AuthRecoverPwdRequest() {
        needShowLoading = true;
        serviceCode = "00003";
        operation = "doAuthFind";
    }

    @Override
    public String getUrl() {
        return UrlConstants.AUTH_RECOVER_PWD_URL;
    }
}
