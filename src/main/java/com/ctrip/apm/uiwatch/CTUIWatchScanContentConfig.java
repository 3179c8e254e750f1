package com.ctrip.apm.uiwatch;

import android.view.View;

/**
 * Implemented by a page that reports its own business error when its content check fails.
 */
public interface CTUIWatchScanContentConfig {

    /** 0 when the page has no business error. */
    int getBusinessErrorCode();

    /** True when the view counts as transparent for the blank-screen check, by the page's own rule. */
    default boolean specialTransparentCheck(View view) {
        return false;
    }

    /** The view the content scan starts from; null for the window's decor view. */
    default View getScanContentView() {
        return null;
    }
}
