package com.ctrip.ubt.mobile.common;

/**
 * How tracking data is tied to its page: by the page section it was logged in, or by the time it
 * was logged.
 */
public enum UBTContextCorrelation {
    ContextTypeSection,
    ContextTypeTime
}
