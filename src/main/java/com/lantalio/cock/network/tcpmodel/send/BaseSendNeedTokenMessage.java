/*
 * Base for outgoing messages that need a token; its constructor swaps the default Platform in c
 * for a PlatformNew instance.
 */
package com.lantalio.cock.network.tcpmodel.send;

/**
 * 需要Token才有权限的请求
 */
public class BaseSendNeedTokenMessage extends BaseSendMessage {

    BaseSendNeedTokenMessage() {
        setC(new PlatformNew());
    }

    private class PlatformNew extends Platform {
    }
}
