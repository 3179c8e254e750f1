package com.elvalio.atom.uc.hytive.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;

import api.ApiUrls;

/**
 * Asks the jump-filter service which action a remote filter rule takes for one navigation.
 */
public class CFHyFilterConfigRequest extends CFBaseHTTPRequest {
    public String configId;
    public String pageUrl;
    public String oriUrl;
    /** JSON array of the installed hybrid packages: [{productCode, buildId}]. */
    public String packageInfos;

    public CFHyFilterConfigRequest() {
        this.serviceCode = "00004";
        this.operation = "getJumpFilterAction";
    }

    @Override
    public String getUrl() {
        return ApiUrls.jumpFilterActionUrl;
    }
}
