package com.ctrip.ubt.mobile.common;

/**
 * Kind of a malfunction record; its ordinal is what the agent sends.
 */
public enum MalfunctionType {
    Error,
    Crash,
    Warning
}
