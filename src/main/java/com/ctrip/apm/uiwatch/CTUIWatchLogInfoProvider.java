package com.ctrip.apm.uiwatch;

/**
 * Gives the UI watch the network state to report with a failed page check.
 */
public interface CTUIWatchLogInfoProvider {

    /** A description of the network at the time. */
    String getNetworkStatus();

    /** Whether the network worked, to tell a network failure from a page failure. */
    boolean isNetworkValid();
}
