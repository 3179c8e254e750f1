package com.mirazo.sdk.net;

/**
 * Shared small interfaces of the SDK's network layer.
 */
public final class Enums {

    private Enums() {
    }

    /** Something with a numeric type code (a service key's request type). */
    public interface ITypeCode {
        int getCode();
    }
}
