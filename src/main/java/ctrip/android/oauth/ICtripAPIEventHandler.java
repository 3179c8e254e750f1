package ctrip.android.oauth;

import ctrip.android.oauth.model.CtripBaseRequest;
import ctrip.android.oauth.model.CtripBaseResponse;

/**
 * Callbacks that deliver the request or response handed back by the Ctrip app.
 */
public interface ICtripAPIEventHandler {
    /**
     * Ctrip sends CtripReq to applications
     *
     * @param CtripReq
     * the CtripReq from Ctrip.
     */
    void onRequest(CtripBaseRequest CtripReq);

    /**
     * Ctrip sends CtripResp to applications
     *
     * @param CtripResp
     * the CtripResp from Ctrip.
     */
    void onResponse(CtripBaseResponse CtripResp);
}
