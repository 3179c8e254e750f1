/*
 * Request for the mobile fetch-and-match call: the constructor fixes the service code, the
 * operation name and the loading indicator, and getUrl points at the matching endpoint, while
 * callers fill mobileToken and mobileType.
 */
package com.elvalio.atom.uc.page.login.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.meituan.robust.ChangeQuickRedirect;

import api.ApiUrls;

public class FetchMobileMatchRequest extends CFBaseHTTPRequest {

    public static ChangeQuickRedirect changeQuickRedirect;
    public String mobileToken;
    public String mobileType;

    public FetchMobileMatchRequest() {
        this.needShowLoading = true;
        this.serviceCode = "00003";
        this.operation = "fetchMobileAndMatchAcc";
    }

    @Override
    public String getUrl() {
        return ApiUrls.fetchMobileAndMatchAccUrl;
    }

}
