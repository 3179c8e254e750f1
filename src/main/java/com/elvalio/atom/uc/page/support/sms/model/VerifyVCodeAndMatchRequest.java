/*
 * Request model for verifying an SMS code. Unlike the send request, the caller passes both the
 * operation and a type string that becomes the URL path suffix, so one class can target several
 * endpoints with the same field set.
 */
package com.elvalio.atom.uc.page.support.sms.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;

import api.ApiUrls;

public class VerifyVCodeAndMatchRequest extends CFBaseHTTPRequest {


    private String mType;

    /**
     * Type is kept for getUrl and exposed through getType, while operation goes to the inherited
     * field.
     */
    public VerifyVCodeAndMatchRequest(String Type, String operation) {
        mType = Type;
        this.needShowLoading = true;
        this.serviceCode = "00003";
        this.operation = operation;
    }

    public String getType() {
        return mType;
    }

    public String scene;
    public String mobile;
    public String encryptMobile;
    public String mobileArea;
    public String rsaRandom; //RSA Random
    public String rsaVcode; //RSA_vcode
    public String rsaToken; // RSA Token
    public String capAnswerId;//识别码
    public String capAnswer;//图形验证码

    @Override
    public String getUrl() {
        // The type is appended directly to the base URL with no separator added, so a null type
        // yields a URL ending in "null".
        return ApiUrls.baseUrl + mType;
    }
}
