/*
 * Decides whether a failed download attempt may be tried again. retry returns normally after a
 * 10-second sleep to allow another attempt, up to three times per instance. It rethrows the
 * exception once those attempts are used up, or at once when its type is -1.
 */
package ctrip.android.adlib.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.adlib.util.AdLogUtil;

public final class RetryPolicy {
    private static final String TAG = "RetryPolicy";
    public static ChangeQuickRedirect changeQuickRedirect;
    private int mMaxRetryCount = 3;//最大重试次数
    private int mRetryCount = 0;//已重试次数

    private static final int DEFAULT_MAX_RETRY = 3;
    private static final int DEFAULT_WAIT_TIME = 10 * 1000; // 10s

    RetryPolicy() {
    }

    <T extends DownloadException> void retry(T e) throws T {
        if (!PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 5008, new Class[]{DownloadException.class}).isSupported) {
            // Type -1 is thrown without sleeping or counting.
            if (e.getType() == -1) {
                AdLogUtil.d(TAG, "unknown error throw directly");
                throw e;
            } else if (mRetryCount < mMaxRetryCount) {
                try {
                    // Blocks the calling thread; an interrupt cuts the wait short but still counts
                    // as a retry. Example: the first three failures each wait and return with the
                    // count at 1, 2 and 3, and the fourth throws.
                    Thread.currentThread().sleep(DEFAULT_WAIT_TIME);
                } catch (InterruptedException e2) {
                }
                AdLogUtil.d(TAG, "error happen, retry: " + mRetryCount);
                mRetryCount++;
            } else {
                AdLogUtil.d(TAG, "retry failed after " + mRetryCount + " times");
                throw e;
            }
        }
    }
}
