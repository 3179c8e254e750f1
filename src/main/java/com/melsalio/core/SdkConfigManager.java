package com.melsalio.core;

/**
 * Process-wide UI settings of the liveness pages that are fixed at detection start.
 */
public class SdkConfigManager {
    private static final SdkConfigManager INSTANCE = new SdkConfigManager();

    /** Whether leaving a liveness page asks the user to confirm first. */
    public volatile boolean showExitPopup;

    public static SdkConfigManager getInstance() {
        return INSTANCE;
    }
}
