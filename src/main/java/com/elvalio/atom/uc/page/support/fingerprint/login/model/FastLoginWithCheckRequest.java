/*
 * Carries a fastLoginWithCheck call under service code 00003 with a check token and a device token
 * set by the caller. Like the plain fast login, it records the user agent at construction and
 * switches on loading and private params.
 */
package com.elvalio.atom.uc.page.support.fingerprint.login.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.base.util.CFDeviceUtil;

import api.ApiUrls;

public class FastLoginWithCheckRequest extends CFBaseHTTPRequest {

    public String checkToken;
    public String devToken;
    public String initUA;

    public FastLoginWithCheckRequest() {
        this.initUA = CFDeviceUtil.getUserAgent();
        this.needShowLoading = true;
        this.addPrivateParams = true;
        this.serviceCode = "00003";
        this.operation = "fastLoginWithCheck";
    }

    @Override
    public String getUrl() {
        return ApiUrls.fastLoginWithCheckUrl;
    }
}
