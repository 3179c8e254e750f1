package ctrip.crn.instance;

import com.facebook.react.ReactInstanceManager;

/**
 * Told when a page's components have loaded, with the load cost, so the timings can be reported.
 */
public interface CRNLoadReportListener {

    void onLoadComponentTime(ReactInstanceManager instanceManager, long costTime, long delayAppearTime);
}
