/*
 * Carries the fields of the pre-login risk check for the base HTTP request class. The constructor
 * fixes the service code and operation name and records the device user agent; getUrl returns the
 * URL from ApiUrls.
 */
package com.elvalio.atom.uc.manager.login;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.base.util.CFDeviceUtil;
import com.meituan.robust.ChangeQuickRedirect;

import api.ApiUrls;

public class LoginRiskRequest extends CFBaseHTTPRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String devToken;
    public String verifyType;
    public String rsaPwd;
    public String rsaToken;
    public String rsaRandom;
    public String initUA;

    public LoginRiskRequest() {
        serviceCode = "00002";
        operation = "riskForPreLogin";
        initUA = CFDeviceUtil.getUserAgent();
    }

    @Override
    public String getUrl() {
        return ApiUrls.riskForPreLoginUrl;
    }
}
