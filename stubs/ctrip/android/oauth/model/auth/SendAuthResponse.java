package ctrip.android.oauth.model.auth;

import ctrip.android.oauth.model.CtripBaseResponse;

/**
 * Stand-in for the Ctrip OAuth SDK (ctrip.android.oauth), which is not available: the answer to
 * an authorisation request (authorisation code and the request's extra JSON).
 */
public class SendAuthResponse extends CtripBaseResponse {
    public String code;
    public String extJson;
}
