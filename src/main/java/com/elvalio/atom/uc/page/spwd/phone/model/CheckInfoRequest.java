/*
 * Request model asking the server whether a mobile number is registered or logged in, as chosen by
 * the type field using the two constants below, under operation checkInfo.
 */
package com.elvalio.atom.uc.page.spwd.phone.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;

import api.ApiUrls;

/**
 * 简要描述:判断用户是否已注册或者登录的接口
 *
 */
public class CheckInfoRequest extends CFBaseHTTPRequest {
    public String mobileArea;
    public String mobile;
    public String encryptMobile;
    public String type;  //1表示是否注册，2表示是否登录

    public static final String TYPE_ISREGISTER = "1";
    public static final String TYPE_ISLOGIN = "2";

    public CheckInfoRequest() {
        needShowLoading = true;
        serviceCode = "00003";
        operation = "checkInfo";
    }

    @Override
    public String getUrl() {
        return ApiUrls.checkInfoUrl;
    }
}
