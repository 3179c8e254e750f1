/*
 * Downloads one inclusive byte range of a call's file, or the whole body when no range is set, and
 * streams it to a consumer over a shared BlockingQueue. run first compares the bytes already
 * stored with the range size, then calls the inherited execute. generateRequest asks for only the
 * missing bytes, and decodeResponse reads the body in chunks. Each chunk goes out as a
 * DownloadDataMessage carrying this task's id and its absolute file offset; completion or failure
 * goes out as a FinishMessage or ErrorMessage on the same queue. setRange must be called before
 * run for a ranged download.
 */
package ctrip.business.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.utils.FileUtils;
import ctrip.business.filedownloader.utils.HttpHeader;
import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * 负责处理文件下载
 */
public final class DownloadTask extends BaseHttpTask implements Runnable {

    private static final String TAG = "DownloadTask";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * -1 in both mStart and mEnd means no range is set; setRange replaces them with an inclusive
     * range.
     */
    private long mStart = -1;//起始字节位置
    private long mEnd = -1; //终止字节位置
    /**
     * Bytes already stored. It starts at the constructor's size, grows only through
     * appendStorageWriteSize, and sets where a resumed Range request begins.
     */
    private long mStorageWriteSize;      //已下载的字节长度
    /**
     * Bytes handed to the queue so far. It can run ahead of mStorageWriteSize, and run resets it
     * to that value before each request.
     */
    private long mReceivedSize;//已收到的字节长度
    private final String mId; //下载任务唯一 ID
    private final String mName;//任务名字
    private final BlockingQueue<Message> mMessageQueue;//消息队列，用于通信
    /**
     * volatile so a cancel set from another thread is seen by the read loop without locking.
     */
    private volatile boolean mIsCancel;        //任务是否已经被取消
    private boolean mIsComplete = false;      //任务是否完成
    private InputStream mInputStream = null;

    /**
     * 构造函数
     *
     * @param call         下载调用
     * @param size         已存在的大小
     * @param id           任务 ID
     * @param messageQueue 消息队列，用于通信
     */
    DownloadTask(DefaultDownloadCall call, long size, String id,
                 BlockingQueue<Message> messageQueue) {
        super(call);
        // Both counters start at the existing size, so a resumed download continues after the
        // bytes it already has.
        mStorageWriteSize = size;
        mReceivedSize = size;
        mMessageQueue = messageQueue;
        mId = id;
        mName = String.format(Locale.getDefault(), "DownloadTask[%s]", id);
    }

    private void sendErrorMessage(HttpException exception) throws InterruptedException {
        if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 38314, new Class[]{HttpException.class}).isSupported) {
            return;
        }
        final ErrorMessage message = new ErrorMessage(mId, exception);
        // Per the BlockingQueue contract, put waits for space if the queue has a capacity limit
        // and throws if the thread is interrupted while waiting.
        mMessageQueue.put(message);
    }

    private void sendFinishMessage() throws InterruptedException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38313, new Class[0]).isSupported) {
            return;
        }
        final FinishMessage message = new FinishMessage(mId);
        mMessageQueue.put(message);
    }

    /**
     * synchronized so concurrent additions to the counter are not lost.
     */
    synchronized void appendStorageWriteSize(int size) {
        mStorageWriteSize += size;
    }

    void cancel() {
        mIsCancel = true;
    }

    @Override
    void decodeResponse(HttpResponse response) throws HttpException {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 38309, new Class[]{HttpResponse.class}).isSupported) {
            return;
        }
        mInputStream = response.getResponseBody().getInputStream();
        // Offsets are absolute in the file; with no range the body starts at byte 0.
        long start = mStart == -1 ? 0 : mStart;
        // Inclusive length: range 1000..1999 gives 1000.
        long size = mEnd - mStart + 1;
        int code = response.getCode();

        // Any status outside 2xx fails the task before any byte is read.
        if (code < 200 || code >= 300) {
            throw new HttpException(7, "response code: " + code);
        }

        try {
            DownloadDataMessage message = MessagePool.getFileWriteRequest();

            while (true) {
                int count = mInputStream.read(message.getBytes());//从流中读数据
                // Cancel is checked after each read returns, so the bytes of that last read are
                // dropped and no finish message is sent.
                if (mIsCancel) {
                    break;
                }

                // End of stream counts as success when no range was set or the whole range has
                // arrived; a short body is reported as code 7.
                if (count == -1) {
                    if (mStart == -1 || size == mReceivedSize) {
                        sendFinishMessage();
                        Map<String, Object> extraMap = Utils.getActionLogExtraMap(mIsWifiOnly, mUrl);
                        UBTLogUtil.logMetric("c_thread_new_download_success", 1.0, extraMap);
                    } else {
                        throw new HttpException(7, "EOF before receive all data");
                    }
                    break;
                }

                message.setLength(count);
                message.setTaskId(mId);
                // Example: range 1000..1999 resumed with 300 bytes stored. run set mReceivedSize
                // to 300, the request starts at 1300, and this first chunk is placed at 1000 + 300
                // = 1300.
                message.setStart(start + mReceivedSize);
                mMessageQueue.put(message);
                mReceivedSize += count;
                // A fresh message is taken because the one just queued now belongs to the
                // consumer; reusing it would overwrite bytes not yet written.
                message = MessagePool.getFileWriteRequest();
            }
        } catch (IOException e) {
            throw new HttpException(e);
        } catch (InterruptedException e) {
            // An interrupted put ends the loop without any finish or error message.
            e.printStackTrace();
        } finally {
            // The stream is closed on every exit from the loop, including cancel and errors.
            FileUtils.close(mInputStream);
        }
    }

    @Override
    HttpRequest generateRequest() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38310, new Class[0]);
        if (proxyResult.isSupported) {
            return (HttpRequest) proxyResult.result;
        }
        // With no range, the call's own request is used unchanged.
        if (mStart == -1) {
            return mDownloadCall.getRequest();
        }

        // Skips the bytes already stored: range 1000..1999 with 300 stored asks for 1300..1999.
        long rangeStart = mStart + mStorageWriteSize;
        long rangeEnd = mEnd;

        String range = HttpHeader.createRange(rangeStart, rangeEnd);

        return new HttpRequest.Builder(mDownloadCall.getRequest())
            .setMethod(0)
            .addHeader("Range", range)
            .build();
    }

    long getDownloadSize() {
        return mStorageWriteSize;
    }

    long getEnd() {
        return mEnd;
    }

    String getId() {
        return mId;
    }

    long getStart() {
        return mStart;
    }

    boolean isComplete() {
        return mIsComplete;
    }

    @Override
    String name() {
        return mName;
    }

    /**
     * 下载文件
     */
    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38312, new Class[0]).isSupported) {
            return;
        }
        LogUtil.d(mName, String.format(" start download range:%s-%s, downloaded size: %s", mStart, mEnd, mStorageWriteSize));

        // Clears any earlier cancel before starting.
        mIsCancel = false;
        long size = mEnd - mStart + 1;

        // The range is already fully stored, so finish is reported without a network request.
        if (mStorageWriteSize == size) {
            try {
                sendFinishMessage();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        }

        // More bytes stored than the range holds: a metric with the range and call details is
        // logged, and an error is posted instead of downloading.
        if (mStorageWriteSize > size) {
            Map<String, Object> mapMsg = Utils.getActionLogExtraMap(mIsWifiOnly, mUrl);
            mapMsg.put("start", String.valueOf(mStart));
            mapMsg.put("end", String.valueOf(mEnd));
            mapMsg.put("StorageWriteSize", String.valueOf(mStorageWriteSize));
            if (mDownloadCall != null) {
                mapMsg.put("totalSize", String.valueOf(mDownloadCall.getRemoteSize()));
                mapMsg.put("downloadThreads", String.valueOf(mDownloadCall.getDownloadTasks().size()));
            }
            UBTLogUtil.logMetric("c_thread_new_download_failed", 1.0, mapMsg);

            HttpException exception = new HttpException(-1, "download size lager than request size:"
                + mStorageWriteSize + " " + size);
            try {
                sendErrorMessage(exception);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        }

        //其他情况，即文件部分下载下来，则校正接收的大小
        if (mReceivedSize != mStorageWriteSize) {
            mReceivedSize = mStorageWriteSize;
        }

        try {
            // A failure from execute is logged as a metric and posted as an ErrorMessage; nothing
            // is rethrown.
            execute();
        } catch (HttpException exception) {
            Map<String, Object> mapMsg = Utils.getActionLogExtraMap(mIsWifiOnly, mUrl);
            UBTLogUtil.logMetric("c_thread_new_download_failed", 1.0, mapMsg);
            try {
                sendErrorMessage(exception);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only sets the flag and logs the final counters; no message is posted.
     */
    void setComplete() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38311, new Class[0]).isSupported) {
            return;
        }
        mIsComplete = true;
        LogUtil.e(mName, String.format("%s download size: %s, receive size: %s, start: %s, end: %s",
            mName, mStorageWriteSize, mReceivedSize, mStart, mEnd));
    }

    void setRange(long start, long end) {
        if (PatchProxy.proxy(new Object[]{new Long(start), new Long(end)}, this, changeQuickRedirect, false, 38308, new Class[]{long.class, long.class}).isSupported) {
            return;
        }
        // start must be non-negative and end is inclusive, so a range holds at least two bytes.
        Precondition.checkArgument(start >= 0);
        Precondition.checkArgument(start < end);
        mStart = start;
        mEnd = end;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38315, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "DownloadTask{" +
            "mStart=" + mStart +
            ", mEnd=" + mEnd +
            ", mStorageWriteSize=" + mStorageWriteSize +
            ", mReceivedSize=" + mReceivedSize +
            ", mId='" + mId + '\'' +
            ", mName='" + mName + '\'' +
            "} ";
    }
}
