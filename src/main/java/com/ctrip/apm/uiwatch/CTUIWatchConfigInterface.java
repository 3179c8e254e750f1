package com.ctrip.apm.uiwatch;

/**
 * Implemented by an activity that tells the UI watch about itself.
 */
public interface CTUIWatchConfigInterface {

    /** "CRN", "H5", "Native" or "Flutter"; empty to let the watch decide from the class. */
    String uiWatchPageType();

    /** The page-view identify the page's report refers to. */
    String getUIWatchPageViewIdentify();

    /** True when the system restored the activity from a saved state. */
    boolean isRestoredFromBundle();

    /** True for a page that only passes a deep link on. */
    boolean isDeepLinkMiddlePage();
}
