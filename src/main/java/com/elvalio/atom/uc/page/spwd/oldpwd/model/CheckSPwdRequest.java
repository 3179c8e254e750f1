/*
 * Request model for verifying a security password: the public fields carry the request values, and
 * the constructor sets the loading flag, service code 00003 and operation checkSPwd.
 */
package com.elvalio.atom.uc.page.spwd.oldpwd.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;

import api.ApiUrls;

/**
 * 简要描述:校验安全密码的接口
 *
 */
public class CheckSPwdRequest extends CFBaseHTTPRequest {
    public String busiTypeId;
    public String scene;
    public String rsaRandom;
    public String rsaToken;
    public String rsaPwd;  //加密后的密码
    public String devToken;


    public CheckSPwdRequest() {
        needShowLoading = true;
        serviceCode = "00003";
        operation = "checkSPwd";
    }
    @Override
    public String getUrl() {
        return ApiUrls.checkSPwdUrl;
    }

}
