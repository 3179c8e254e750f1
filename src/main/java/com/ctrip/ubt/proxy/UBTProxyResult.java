package com.ctrip.ubt.proxy;

/**
 * What the page-id proxy did with a record: whether it handled it, and if so whether the record
 * may still be sent now (false means it is held back in the proxy's cache).
 */
public class UBTProxyResult {

    private final boolean handled;
    private final boolean sendNow;

    public UBTProxyResult(boolean handled) {
        this(handled, !handled);
    }

    public UBTProxyResult(boolean handled, boolean sendNow) {
        this.handled = handled;
        this.sendNow = sendNow;
    }

    public boolean isHandled() {
        return handled;
    }

    public boolean isSendNow() {
        return sendNow;
    }
}
