package com.mirazo.sdk.api;

import com.mirazo.sdk.model.QAuthResp;

/**
 * Stand-in for the QAuth SDK callback (not available as a library): receives the authorisation
 * result.
 */
public interface QAuthEventHandler {

    void onResp(QAuthResp resp);
}
