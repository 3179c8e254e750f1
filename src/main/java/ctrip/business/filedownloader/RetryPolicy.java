/*
 * Decides whether a failed download step may run again. retry either rethrows the given exception
 * or sleeps ten seconds and counts one attempt; a normal return means the caller may try again.
 */
package ctrip.business.filedownloader;

import ctrip.foundation.util.LogUtil;

public final class RetryPolicy {
    private static final String TAG = "RetryPolicy";
    private static final int DEFAULT_WAIT_TIME = 10000;
    private static final int DEFAULT_MAX_RETRY = 3;
    private final int mMaxRetryCount;
    private int mRetryCount = 0;

    RetryPolicy() {
        mMaxRetryCount = DEFAULT_MAX_RETRY;
    }

    <T extends DownloadException> void retry(T exception) throws T {
        int type = exception.getType();
        // unknown errors are not retried
        if (type == -1) {
            LogUtil.d(TAG, "unknown error throw directly");
            throw exception;
        }

        // The count is never reset, so one instance allows three retries over its whole life.
        if (mRetryCount >= mMaxRetryCount) {
            LogUtil.d(TAG, "retry failed after " + mRetryCount + " times");
            throw exception;
        }

        try {
            Thread.currentThread().sleep(DEFAULT_WAIT_TIME);
        } catch (InterruptedException e) {
        }

        LogUtil.d(TAG, "error happen, retry: " + mRetryCount);
        mRetryCount++;
    }
}
