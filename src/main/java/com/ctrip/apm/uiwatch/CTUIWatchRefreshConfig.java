package com.ctrip.apm.uiwatch;

/**
 * Implemented by a page that can reload itself from the UI watch's retry view.
 */
public interface CTUIWatchRefreshConfig {

    /** Reloads the page; true when it did, so the watch starts again. */
    boolean refreshPage();
}
