/*
 * Builds the init HTTP request. Field initializers capture the biz type, user agent and the
 * new-install and new-update flags when the object is created. The constructor sets the service
 * code, operation and private-params flag, and getUrl returns ApiUrls.initUrl.
 */
package com.elvalio.atom.uc.init;

import com.elvalio.atom.home.manager.HomeConfig;
import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.base.util.CFDeviceUtil;
import com.meituan.robust.ChangeQuickRedirect;

import api.ApiUrls;
import app2.AppFlavor;

public class InitInfoRequest extends CFBaseHTTPRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String appId = AppFlavor.getBizType();
    public String initUA = CFDeviceUtil.getUserAgent();
    public boolean ifNewInstall = HomeConfig.isAppNewInstall();
    public boolean ifNewUpdate = HomeConfig.isAppNewUpdate();

    public InitInfoRequest() {
        serviceCode = "00002";
        operation = "init";
        addPrivateParams = true;
    }

    @Override
    public String getUrl() {
        return ApiUrls.initUrl;
    }
}
