/*
 * Builds the HTTP request, shown with a loading indicator, that sends a check token and check
 * items to the checkItemResult operation of service 00003.
 */
package com.elvalio.atom.uc.page.support.risk.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;

import api.ApiUrls;

public class CheckAllRiskRequest extends CFBaseHTTPRequest {
    public String checkToken;
    public String checkItems;

    public CheckAllRiskRequest() {
        super();
        this.needShowLoading = true;
        this.serviceCode = "00003";
        this.operation = "checkItemResult";
    }

    @Override
    public String getUrl() {
        return ApiUrls.checkItemResultUrl;
    }
}
