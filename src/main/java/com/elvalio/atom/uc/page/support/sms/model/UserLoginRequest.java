/*
 * Carries the login call's parameters: the constructor fills initUA from the device user agent and
 * fixes the service code, operation name and request flags, and getUrl returns the login endpoint.
 */
package com.elvalio.atom.uc.page.support.sms.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.atom.uc.config.UrlConstants;
import com.elvalio.base.util.CFDeviceUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class UserLoginRequest extends CFBaseHTTPRequest {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Allowed values for verifyType.
     */
    public static final String VERIFY_TYPE_SPWD_VERIFY = "1";
    public static final String VERIFY_TYPE_FINGER_VERIFY = "2";
    public static final String VERIFY_TYPE_FACE_VERIFY = "3";

    //初始 UserAgent
    public String initUA;
    //用户输入密码
    public String rsaPwd;
    public String rsaRandom;
    //密码的token
    public String rsaToken;
    //设备信息
    public String devToken;
    //验证方式，取值见 VERIFY_TYPE_* 常量
    public String verifyType;
    public String checkToken;

    public UserLoginRequest() {
        AppMethodBeat.i(31393);
        initUA = CFDeviceUtil.getUserAgent();
        needShowLoading = true;
        // Unlike the password-reset request, this one also sets addPrivateParams; which parameters
        // that adds is decided in the base request class.
        addPrivateParams = true;
        serviceCode = "00003";
        operation = "userLoginV2";
        AppMethodBeat.o(31393);
    }

    @Override
    public String getUrl() {
        return UrlConstants.USER_LOGIN_URL;
    }
}
