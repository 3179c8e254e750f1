package com.mirazo.sdk.net;

/**
 * Receives the stages of the requests sent with its handler (see NetworkHandlers.MessageCallback).
 */
public interface NetworkListener {
    void onNetStart(NetworkParam param);

    void onNetEnd(NetworkParam param);

    /** The request failed: code 1316 when it could not be sent, 1318 for a bad reply. */
    void onNetError(NetworkParam param, int code);

    void onNetCancel();

    /** The request returned; its parsed reply is in {@code param.result}. */
    void onMsgSearchComplete(NetworkParam param);

    void onShowProgress(NetworkParam param);

    void onCloseProgress(NetworkParam param);
}
