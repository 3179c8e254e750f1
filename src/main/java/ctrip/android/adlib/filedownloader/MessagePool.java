/*
 * Recycles DownloadDataMessage objects for all download tasks through one static, synchronized
 * free list. getFileWriteRequest hands out a cached message or creates a new one.
 * returnFileWriteRequest puts a message back unless the cached buffers would exceed 1 MB. sSize
 * follows the cached bytes on both paths, and release empties the cache.
 */
package ctrip.android.adlib.filedownloader;

import androidx.annotation.VisibleForTesting;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.util.AdLogUtil;

import java.util.LinkedList;
import java.util.List;

public final class MessagePool {
    private static final String TAG = "MessagePool";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used first-in, first-out: the oldest returned message is reused first.
     */
    private static List<DownloadDataMessage> sCachedRequests = new LinkedList<>();
    /**
     * Sum of getBytes().length over cached messages only, not over messages in use.
     */
    private static int sSize = 0; //in bytes
    private static int sCount = 0; //debug情况下可以输出数量

    MessagePool() {}


    static synchronized DownloadDataMessage getFileWriteRequest() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5004, new Class[0]);
        if (result.isSupported) {
            return (DownloadDataMessage) result.result;
        }
        DownloadDataMessage data;
        if (sCachedRequests.isEmpty()) {
            data = new DownloadDataMessage();
            // Counts only newly created messages, so it shows how many buffers were made in total.
            sCount++;
        } else {
            data = sCachedRequests.remove(0);
            sSize -= data.getBytes().length;
        }
        return data;
    }

    static synchronized void returnFileWriteRequest(DownloadDataMessage msg) {
        if (!PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 5005, new Class[]{DownloadDataMessage.class}).isSupported) {
            int size = sSize + msg.getBytes().length;
            // Example: with 1,040,000 bytes cached, a returned 10,000-byte buffer makes 1,050,000,
            // which is over 1,048,576, so the message is not cached and sSize stays unchanged.
            if (size > 1024 * 1024) { //大于1MB直接做丢弃处理
                AdLogUtil.d(TAG, "message poll cached data size bigger than 1 MB!!!");
            } else {
                sSize = size;
                sCachedRequests.add(msg);
            }
        }
    }

    @VisibleForTesting
    public static long getSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5006, new Class[0]);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        } else {
            AdLogUtil.d(TAG, "count: " + sCount);
            // Returns the number of cached messages, not their bytes.
            return sCachedRequests.size();

        }
    }

    static void release() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5007, new Class[0]).isSupported) {
            sCachedRequests.clear();
            sSize = 0;
        }
    }
}
