package com.ctrip.apm.uiwatch;

/**
 * Implemented by a page that controls its own UI watch.
 */
public interface CTUIWatchCustomInterface {

    /** False when the page reports its render end itself instead of being scanned. */
    boolean enableAutoUIWatch();

    /** True to keep the watch running when a CRN page inside disappears. */
    default boolean ignoreCRNPageDisappearUIWatchCancel() {
        return false;
    }
}
