/*
 * Describes a registration call carrying RSA-encrypted password fields, device token, scene, check
 * token and a bind flag; the constructor turns on loading and private parameters and fixes service
 * code and operation.
 */
package com.elvalio.atom.uc.page.spwd.ensure.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.base.util.CFDeviceUtil;

import api.ApiUrls;

public class VerifyVCodeRegisterRequest extends CFBaseHTTPRequest {

    public String rsaToken;
    public String rsaPwd;
    public String rsaRandom;
    public String devToken;
    public String scene;
    public String checkToken;
    public String needBindNewUser;
    /**
     * Read once when the request object is created, before the constructor body runs.
     */
    public String initUA = CFDeviceUtil.getUserAgent();

    public VerifyVCodeRegisterRequest(){
        needShowLoading = true;
        addPrivateParams = true;
        serviceCode = "00003";
        operation = "doRegister";
    }

    @Override
    public String getUrl() {
        return ApiUrls.registerUrl;
    }
}
