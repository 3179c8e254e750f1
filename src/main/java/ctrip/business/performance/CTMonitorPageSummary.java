package ctrip.business.performance;

/**
 * A monitor module that can sum up what it saw on the current page, for the page's report.
 */
public interface CTMonitorPageSummary {

    /** The page summary as JSON, or null when there is nothing to report. */
    String getPageSummaryData();
}
