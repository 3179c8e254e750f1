package com.cyvabex.core.base;

/**
 * Told how long a YCore's page component took to load, in milliseconds.
 */
public interface YPerformenceReportListener {

    void onComponentLoadedTime(YCore core, long costTime);
}
