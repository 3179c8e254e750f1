package com.ctrip.ubt.mobile.common;

/**
 * Constants of the tracking agent: network types as NetworkUtil reports them, and key limits.
 */
public final class Constant {

    public static final Integer NET_TYPE_NONE = 0;
    public static final Integer NET_TYPE_WIFI = 1;
    public static final Integer NET_TYPE_2G = 2;
    public static final Integer NET_TYPE_3G = 3;
    public static final Integer NET_TYPE_4G = 4;
    public static final Integer NET_TYPE_5G = 5;

    /** Longest event key that is accepted. */
    public static final int KEY_MAX_LENGTH = 128;

    private Constant() {
    }
}
