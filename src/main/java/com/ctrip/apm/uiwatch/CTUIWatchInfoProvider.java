package com.ctrip.apm.uiwatch;

import java.util.Map;

/**
 * Implemented by a page that tells the UI watch which edges to leave out of the scan and what to
 * add to its report.
 */
public interface CTUIWatchInfoProvider {

    /** Height (px) at the top not scanned; below 0 means none given. */
    float getWatchEdgeTopIgnore();

    /** Height (px) at the bottom not scanned; below 0 means none given. */
    float getWatchEdgeBottomIgnore();

    /** Extra values for the page's report. */
    Map<String, String> getWatchPageExtUserInfo();
}
