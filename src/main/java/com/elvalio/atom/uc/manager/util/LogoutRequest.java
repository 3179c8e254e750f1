/*
 * Logout request body carrying the device token and platOpenId; the constructor presets service
 * code and operation name, and getUrl returns the logout endpoint from ApiUrls.
 */
package com.elvalio.atom.uc.manager.util;

import api.ApiUrls;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.meituan.robust.ChangeQuickRedirect;

public class LogoutRequest extends CFBaseHTTPRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String devToken;
    public String platOpenId;

    public LogoutRequest() {
        serviceCode = "00003";
        operation = "userLogout";
    }

    @Override
    public String getUrl() {
        return ApiUrls.logoutUrl;
    }
}
