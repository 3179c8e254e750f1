/*
 * Keeps a static free list of DownloadDataMessage objects for reuse. getFileWriteRequest takes the
 * oldest cached message or creates a new one, and returnFileWriteRequest puts one back only while
 * the summed byte length of cached messages stays within 1 MB. Both are synchronized on the class,
 * so threads share the list safely.
 */
package ctrip.business.filedownloader;

import ctrip.foundation.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

public final class MessagePool {
    private static final String TAG = "MessagePool";
    private static List<DownloadDataMessage> sCachedRequests = new LinkedList<>();
    private static int sCount = 0;
    private static int sSize = 0;

    MessagePool() {
    }

    synchronized static DownloadDataMessage getFileWriteRequest() {
        if (sCachedRequests.isEmpty()) {
            sCount++;
            return new DownloadDataMessage();
        } else {
            DownloadDataMessage request = sCachedRequests.remove(0);
            // sSize holds the summed buffer lengths of cached messages, so taking one out
            // subtracts what returning it added.
            sSize -= request.getBytes().length;
            return request;
        }
    }

    synchronized static void returnFileWriteRequest(DownloadDataMessage request) {
        int size = sSize + request.getBytes().length;
        // cache at most 1 MB of message data
        if (size > 1048576) {
            LogUtil.d(TAG, "message poll cached data size bigger than 1 MB!!!");
            // A message that would pass the limit is not cached.
            return;
        }

        sSize = size;
        sCachedRequests.add(request);
    }
}
