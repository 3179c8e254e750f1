package com.ctrip.apm.uiwatch;

/**
 * Implemented by a page that reports its own business error when its content check fails.
 */
public interface CTUIWatchScanContentConfig {

    /** 0 when the page has no business error. */
    int getBusinessErrorCode();
}
