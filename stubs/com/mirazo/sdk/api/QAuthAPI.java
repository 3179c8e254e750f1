package com.mirazo.sdk.api;

import android.content.Intent;

import com.mirazo.sdk.model.QAuthReq;

/**
 * Stand-in for the QAuth (Qunar authorisation) SDK API, which is not available as a library.
 */
public interface QAuthAPI {

    /** 1 = test environment, 2 = production. */
    void setEnv(int env);

    /** Sends an authorisation request; false when it could not be sent. */
    boolean sendReq(QAuthReq req);

    /** Reads the authorisation result out of {@code intent} and hands it to the handler. */
    boolean handleIntent(Intent intent, QAuthEventHandler handler);
}
