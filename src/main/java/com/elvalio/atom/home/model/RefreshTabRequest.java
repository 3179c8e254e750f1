/*
 * Builds the request for tab red-point data: each instance carries the app's business type and the
 * device user agent, sets the service code and operation name, and returns the red-point endpoint
 * as its URL.
 */
package com.elvalio.atom.home.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.base.util.CFDeviceUtil;
import com.meituan.robust.ChangeQuickRedirect;

import api.ApiUrls;
import app2.AppFlavor;

public class RefreshTabRequest extends CFBaseHTTPRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String appId = AppFlavor.getBizType();
    public String initUA = CFDeviceUtil.getUserAgent();

    public RefreshTabRequest() {
        this.serviceCode = "00002";
        this.operation = "fetchTabRedPoint";
    }


    @Override
    public String getUrl() {
        return ApiUrls.fetchTabRedPointUrl;
    }
}
