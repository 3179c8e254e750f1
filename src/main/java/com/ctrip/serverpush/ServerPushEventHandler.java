package com.ctrip.serverpush;

/**
 * Callbacks of the native server push connection, relayed by ServerPush.
 */
public interface ServerPushEventHandler {
    void onOpened(ServerPush serverPush);

    void onClosed(ServerPush serverPush);

    void onError(ServerPush serverPush, String error);

    void onMessage(ServerPush serverPush, String bizCode, String data);

    void onReconnect(ServerPush serverPush, int made, int delay, String reason);

    void onReconnecting(ServerPush serverPush);
}
