package com.ctrip.apm.uiwatch;

/**
 * Implemented by a view whose content the UI watch cannot read from the view tree (e.g. a web
 * view); it gives its texts as JSON with a "content" array.
 */
public interface CTUIWatchCustomerScanInfo {

    String getCustomerScanInfo();
}
