/*
 * Carries one chunk of downloaded data: a 4096-byte buffer allocated once per message, the number
 * of valid bytes in it and the file offset where they begin, along with the inherited task id and
 * message type 0.
 */
package ctrip.business.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 下载的数据消息实体
 */
public final class DownloadDataMessage extends Message {
    /**
     * 默认的下载数据的缓存大小
     */
    private static final int DEFAULT_BUF_SIZE = 4 * 1024;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 保存数据的bytes数组
     */
    private final byte[] mBytes;

    /**
     * bytes数组中有效数据的长度
     */
    private int mLength;

    /**
     * 当前数据开始下载的位置
     */
    private long mStart;

    DownloadDataMessage() {
        // The buffer is never resized; only the first getLength() bytes of it hold the current
        // chunk.
        mBytes = new byte[DEFAULT_BUF_SIZE];
    }

    byte[] getBytes() {
        return mBytes;
    }

    int getLength() {
        return mLength;
    }

    void setLength(int length) {
        mLength = length;
    }

    long getStart() {
        return mStart;
    }

    void setStart(long start) {
        mStart = start;
    }

    @Override
    String getTaskId() {
        return mTaskId;
    }

    @Override
    void setTaskId(String taskId) {
        this.mTaskId = taskId;
    }

    /**
     * 下载数据消息的类型值
     */
    @Override
    int getType() {
        return 0;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38303, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Omits the buffer contents, printing only length, start and the superclass text.
        return "DownloadDataMessage{" +
                "mLength=" + mLength +
                ", mStart=" + mStart +
                "} " + super.toString();
    }
}
