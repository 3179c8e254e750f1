/*
 * Carries the fields for a fastLogin call under service code 00003. The caller fills the rsa and
 * device fields, while the user agent is read once when the request is built and loading and
 * private params are switched on.
 */
package com.elvalio.atom.uc.page.support.fingerprint.login.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.base.util.CFDeviceUtil;

import api.ApiUrls;

public class FastLoginRequest extends CFBaseHTTPRequest {
    public String rsaPwd;
    public String rsaToken;
    public String devToken;
    public String rsaRandom;
    public String verifyType;
    public String initUA;

    public FastLoginRequest() {
        this.initUA = CFDeviceUtil.getUserAgent();
        this.needShowLoading = true;
        this.addPrivateParams = true;
        this.serviceCode = "00003";
        this.operation = "fastLogin";
    }

    @Override
    public String getUrl() {
        return ApiUrls.fastLoginUrl;
    }
}
