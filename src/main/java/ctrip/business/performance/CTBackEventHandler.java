package ctrip.business.performance;

import android.app.Activity;

import java.util.Map;

/**
 * Handles the back-navigation events CTBackEventMonitor sees: a back press on a page, the page
 * finishing afterwards, and cancelling a pending check.
 */
public interface CTBackEventHandler {

    void onBackPressed(Activity activity, String pageType, Map<String, String> extra);

    void onPageFinish(Activity activity, String from);

    void cancel();
}
