/*
 * Password login request: the constructor records the device user agent in initUA when the object
 * is built, enables private params and the loading indicator, and fixes the userLoginV2 operation.
 * Callers fill the rsa fields, the device and check tokens, verifyType and the bind flag before
 * sending it.
 */
package com.elvalio.atom.uc.page.login.request;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.base.util.CFDeviceUtil;
import com.meituan.robust.ChangeQuickRedirect;

import api.ApiUrls;

/**
 * 该文件完成用户登录的请求
 */
public class UserLoginRequest extends CFBaseHTTPRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String initUA;
    public String rsaPwd;
    public String rsaToken;
    public String rsaRandom;
    public String devToken;
    public String checkToken;
    public String verifyType;
    public String needBindNewUser;//是否需要绑定新的loginname接口返回

    public UserLoginRequest() {
        this.initUA = CFDeviceUtil.getUserAgent();
        this.needShowLoading = true;
        this.addPrivateParams = true;
        this.serviceCode = "00003";
        this.operation = "userLoginV2";

    }

    @Override
    public String getUrl() {
        return ApiUrls.userLoginUrl;
    }

}
