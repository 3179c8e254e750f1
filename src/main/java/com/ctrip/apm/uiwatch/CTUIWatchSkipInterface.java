package com.ctrip.apm.uiwatch;

/**
 * Implemented by an activity that may ask the UI watch to leave it out (e.g. a transfer page).
 */
public interface CTUIWatchSkipInterface {

    boolean needToSkipUIWatch();
}
