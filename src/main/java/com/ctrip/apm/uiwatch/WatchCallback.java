package com.ctrip.apm.uiwatch;

/**
 * Told by the UI watch when it starts checking a page and when the check of a page has ended.
 */
public interface WatchCallback {

    void startCheck();

    void callback(WatchEntry watchEntry);
}
