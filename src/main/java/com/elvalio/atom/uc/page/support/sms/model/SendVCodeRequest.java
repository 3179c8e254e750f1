/*
 * Request model for sending an SMS verification code. The constructor fixes the service code and
 * operation and turns on the loading indicator, callers fill the public fields, and getUrl always
 * returns the fixed send URL.
 */
package com.elvalio.atom.uc.page.support.sms.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;

import api.ApiUrls;

public class SendVCodeRequest extends CFBaseHTTPRequest {


    public SendVCodeRequest() {
        this.needShowLoading = true;
        this.serviceCode = "00003";
        this.operation = "sendVCode";
    }

    public String scene;
    public String devToken;
    public String mobile;
    public String encryptMobile;
    public String mobileArea;
    public String capAnswerId;//识别码
    public String capAnswer;//图形验证码

    @Override
    public String getUrl() {
        return ApiUrls.sendVCodeUrl;
    }


}
