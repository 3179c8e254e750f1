/*
 * Request model for the risk-control call, which sends a password token under service code 00003
 * with operation doRisk to the risk URL.
 */
package com.elvalio.atom.uc.page.spwd.oldpwd.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;

import api.ApiUrls;

/**
 * 简要描述:风控接口
 *
 */
public class ModifyPWDRiskRequest extends CFBaseHTTPRequest {
    public String pwdToken;
    public ModifyPWDRiskRequest() {
        needShowLoading = true;
        serviceCode = "00003";
        operation = "doRisk";
    }

    @Override
    public String getUrl() {
        return ApiUrls.modifyPwdRiskUrl;
    }
}
