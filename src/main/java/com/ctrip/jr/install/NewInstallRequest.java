/*
 * Builds the request for the "newInstall" operation: the constructor fills the business type,
 * service code and operation name, and getUrl returns the install endpoint.
 */
package com.ctrip.jr.install;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.meituan.robust.ChangeQuickRedirect;

import api.ApiUrls;
import app2.AppFlavor;

public class NewInstallRequest extends CFBaseHTTPRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String appId;
    public String uuid;

    public NewInstallRequest() {
        this.appId = AppFlavor.getBizType();
        this.serviceCode = "00001";
        this.operation = "newInstall";
    }

    @Override
    public String getUrl() {
        return ApiUrls.newInstallUrl;
    }
}
