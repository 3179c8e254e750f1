package com.mirazo.sdk.net;

/**
 * Options of a request (see RequestUtils2.createNetworkParam). The ADD_* ones choose how the
 * scheduler queues it, and their code is the param's addType: 0 in order, 1 at the head, 2 cancel
 * the cancelable requests of the same type code and go first, 3 cancel those of the same key and
 * go last.
 */
public enum RequestFeature {
    BLOCK(-1),
    CANCELABLE(-1),
    MEMCACHE(-1),
    ADD_ONORDER(0),
    ADD_INSERT2HEAD(1),
    ADD_CANCELPRE(2),
    ADD_CANCELSAMET(3);

    private final int code;

    RequestFeature(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
