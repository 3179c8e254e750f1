package ctrip.android.oauth.model.auth;

import ctrip.android.oauth.model.CtripBaseRequest;

/**
 * Stand-in for the Ctrip OAuth SDK (ctrip.android.oauth), which is not available: an
 * authorisation request for an app id and redirect url, with extra JSON.
 */
public class SendAuthRequest extends CtripBaseRequest {
    public final String appId;
    public final String redirectUrl;
    public String extJson;

    public SendAuthRequest(String appId, String redirectUrl) {
        this.appId = appId;
        this.redirectUrl = redirectUrl;
    }
}
