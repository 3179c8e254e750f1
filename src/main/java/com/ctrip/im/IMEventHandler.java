package com.ctrip.im;

/**
 * Callbacks of the native IM connection, relayed by IM.
 */
public interface IMEventHandler {
    void onOpened(IM im, String request, String response);

    void onFailed(IM im, String request, String response);

    void onReconnecting(IM im);

    void onMessage(IM im, String message);

    void onError(IM im, String request, String response);

    void onReconnect(IM im, int made, int delay, String reason);

    void onClosed(IM im);
}
