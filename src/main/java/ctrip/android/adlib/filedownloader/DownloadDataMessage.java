/*
 * Carries one chunk of downloaded data for a task: a fixed 4096-byte buffer, how many of its bytes
 * are valid, and the file offset where those bytes start.
 */
package ctrip.android.adlib.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class DownloadDataMessage extends Message {
    private static final int DEFAULT_BUF_SIZE = 4096;
    private final byte[] mBytes;
    private int mLength;
    private long mStart;
    public static ChangeQuickRedirect changeQuickRedirect;

    DownloadDataMessage() {
        // Allocated once and handed out by getBytes(), so callers fill and read this same array;
        // setLength says how many leading bytes count.
        mBytes = new byte[DEFAULT_BUF_SIZE];
    }

    byte[] getBytes() {
        return mBytes;
    }

    int getLength() {
        return mLength;
    }

    long getStart() {
        return mStart;
    }

    @Override
    String getTaskId() {
        return mTaskId;
    }

    @Override
    int getType() {
        // Fixed type tag 0 for this message class.
        return 0;
    }

    void setLength(int length) {
        mLength = length;
    }

    void setStart(long start) {
        mStart = start;
    }

    @Override
    void setTaskId(String taskId) {
        mTaskId = taskId;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4989, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Prints length and start only, never the buffer contents.
        return "DownloadDataMessage{" +
                "mLength=" + mLength +
                ", mStart=" + mStart +
                "} " + super.toString();
    }

}
