/*
 * Describes a password-reset call carrying RSA-encrypted password fields, a device token and a
 * check token; the constructor fixes its service code and operation, and getUrl returns the reset
 * URL.
 */
package com.elvalio.atom.uc.page.spwd.ensure.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;

import api.ApiUrls;

public class GartaTraRiskRequest extends CFBaseHTTPRequest {

    public String rsaToken;
    public String rsaPwd;
    public String rsaRandom;
    public String devToken;
    public String checkToken;

    public GartaTraRiskRequest(){
        needShowLoading = true;
        serviceCode = "00003";
        operation = "resetPwd";
    }

    @Override
    public String getUrl() {
        return ApiUrls.resetPwdUrl;
    }
}
