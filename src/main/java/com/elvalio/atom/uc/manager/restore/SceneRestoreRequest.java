/*
 * Holds the body of the fetchRestoreInfoAndAttribution call: the constructor fills the service
 * code, operation, user agent and oaid, requestData adds eventNo, restoreNo and pasteboardToken,
 * and getUrl supplies the endpoint.
 */
package com.elvalio.atom.uc.manager.restore;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.elvalio.atom.uc.manager.oaid.OaidManager;
import com.elvalio.base.util.CFDeviceUtil;
import com.meituan.robust.ChangeQuickRedirect;

import api.ApiUrls;

public class SceneRestoreRequest extends CFBaseHTTPRequest {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String initUA;

    public String eventNo;

    public String restoreNo;

    public String oaid;

    public String pasteboardToken;


    public SceneRestoreRequest() {
        addPrivateParams = true;
        serviceCode = "00002";
        this.operation = "fetchRestoreInfoAndAttribution";
        initUA = CFDeviceUtil.getUserAgent();
        // Read at construction, so each request carries the oaid current when it was built.
        oaid = OaidManager.getInstance().getAppIds().oaid;
    }

    @Override
    public String getUrl() {
        return ApiUrls.fetchRestoreInfoUrl;
    }
}
