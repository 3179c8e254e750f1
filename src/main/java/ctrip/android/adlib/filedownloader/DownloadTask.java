/*
 * Downloads one byte range of a file on its own thread and passes the bytes through a shared
 * blocking queue. run looks at how many bytes of the range are already stored. It then sends a
 * finish or error message straight away, or calls the inherited execute, whose request and
 * response handling come from generateRequest and decodeResponse. Each chunk read goes onto the
 * queue as a pooled data message tagged with the task id and its absolute file offset, and a
 * finish or error message ends the task. appendStorageWriteSize adds stored bytes, and resumed
 * requests start from that count.
 */
package ctrip.android.adlib.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.filedownloader.http.HttpRequest;
import ctrip.android.adlib.filedownloader.http.HttpResponse;
import ctrip.android.adlib.filedownloader.utils.HttpHeader;
import ctrip.android.adlib.filedownloader.utils.Precondition;
import ctrip.android.adlib.util.AdFileUtil;
import ctrip.android.adlib.util.AdLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;

/**
 * description: 存在两个比较耗时的操作：1.readInputStream 2.blockingQueue.put(data)
 */
public final class DownloadTask extends BaseHttpTask implements Runnable {
    private static final String TAG = "DownloadTask";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * -1 in both range fields means no range was set: the whole resource is requested and offsets
     * count from 0.
     */
    private long mStart = -1; //request start offset
    private long mEnd = -1; //request end offset
    /**
     * Counts bytes relative to mStart, so run compares it with the range length mEnd - mStart + 1.
     */
    private long mStorageWriteSize;//已写入存储的数据大小，写入完成后更新
    /**
     * Reset to mStorageWriteSize at the start of each run, so reading resumes from what is stored;
     * it advances only after a chunk has been queued.
     */
    private long mReceivedSize;//收到已读写的数据大小
    /**
     * Shared queue that receives this task's data, finish and error messages, each tagged with
     * mId.
     */
    private final BlockingQueue<Message> mMessageQueue;
    private final String mId;
    private final String mName;
    private boolean mIsComplete = false; //判断队列里的任务是否已完成
    /**
     * volatile so that a cancel from another thread is seen by the read loop, which checks it
     * after each read.
     */
    private volatile boolean mIsCancel; //正在读socket过程中使用
    private InputStream mInputStream = null;

    /**
     * downloadStart is the number of this range's bytes already stored, so both counters start
     * there; the range itself comes later from setRange.
     */
    DownloadTask(DefaultDownloadCall call, long downloadStart, String taskId,
                 BlockingQueue<Message> messageQueue) {
        super(call);
        mStorageWriteSize = downloadStart;
        mReceivedSize = downloadStart;
        mMessageQueue = messageQueue;
        mId = taskId;
        mName = String.format(Locale.getDefault(), "DownloadTask[%s]", taskId);

    }


    private HttpResponse response;

    /**
     * Streams the body into the queue until end of stream, cancel or failure. Codes outside
     * 200-299 fail with type 7 before any read. With a range set, end of stream before the full
     * range length arrives also fails with type 7; without a range any length is accepted.
     * Example: range 1000-1999 with 300 bytes stored requests 1300-1999, the first chunk starts at
     * 1300, and mReceivedSize must reach 1000.
     */
    @Override
    void decodeResponse(HttpResponse response) throws HttpException {
        // When the patch redirect handles the call, its result replaces the whole method.
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 4994,
                new Class[]{HttpResponse.class}).isSupported) {
            return;
        }
        InputStream inputStream;
        if (response == null || response.getResponseBody() == null) {
            throw new HttpException(new IOException("response null"));
        }
        inputStream = response.getResponseBody().getInputStream();


        mInputStream = inputStream;
        // Base for absolute offsets: mStart, or 0 when no range is set.
        long downloadStart = mStart == -1 ? 0 : mStart;
        long size = mEnd - mStart + 1;
        int code = response.getCode();
        if ((code < 200) || (code >= 300)) {
            throw new HttpException(7, "response code: " + code);
        }

        try {
            // A fresh buffer is taken after each put, because the queued one may still be read on
            // the other side.
            DownloadDataMessage data = MessagePool.getFileWriteRequest();
            while (true) {
                int length = inputStream.read(data.getBytes());
                // Checked after the blocking read, so a cancel takes effect at the next chunk
                // boundary and sends neither finish nor error.
                if (mIsCancel) {
                    return;
                }
                if (length == -1) {
                    //流数据接受完毕
                    if (mStart != -1 && size != mReceivedSize) {
                        throw new HttpException(7, "EOF before receive all data"
                                + size + ":" + mReceivedSize);
                    }
                    sendFinishMessage();
                    return;
                }
                data.setLength(length);
                data.setTaskId(mId);
                // Absolute file offset of this chunk: bytes received so far in the range plus the
                // range start.
                data.setStart(mReceivedSize + downloadStart);
                // put waits while a bounded queue is full, which holds reading to the consumer's
                // pace.
                mMessageQueue.put(data);
                // Advanced only after put succeeds, so an interrupted put does not count the
                // chunk.
                mReceivedSize += length;
                data = MessagePool.getFileWriteRequest();
            }
        } catch (IOException e) {
            throw new HttpException(e);
        } catch (InterruptedException e) {

        } finally {
            // The body stream is closed on every exit, including cancel and errors; failures while
            // closing are ignored.
            try {
                AdFileUtil.close(inputStream);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Without a range, the call's own request is reused unchanged. With a range, a copy with
     * method code 0 asks only for the bytes not yet stored, from mStart + mStorageWriteSize to
     * mEnd, so a rerun resumes rather than restarts.
     */
    @Override
    HttpRequest generateRequest() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4995, new Class[0]);
        if (result.isSupported) {
            return (HttpRequest) result.result;
        } else if (mStart == -1) {
            return mDownloadCall.getRequest();
        } else {
            String range = HttpHeader.createRange(mStart + mStorageWriteSize, mEnd);
            return new HttpRequest.Builder(mDownloadCall.getRequest())
                    .setMethod(0)
                    .addHeader("Range", range)
                    .build();
        }
    }

    @Override
    String name() {
        return mName;
    }

    /**
     * Example for range 0-99, which has length 100: with 100 bytes stored it finishes without any
     * request, with 120 stored it sends an error of type -1, and with 40 stored it fetches 40-99.
     */
    @Override
    public void run() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4997, new Class[0]).isSupported) {
            AdLogUtil.d(mName, String.format(" start download range:%s-%s, downloaded size: %s",
                    mStart, mEnd, mStorageWriteSize));
            mIsCancel = false;
            long downloadSize = mEnd - mStart + 1;
            if (mStorageWriteSize == downloadSize) {
                try {
                    sendFinishMessage();
                } catch (InterruptedException e) {
                }
            } else if (mStorageWriteSize > downloadSize) {
                HttpException e = new HttpException(-1, "download size lager than request size:"
                        + mStorageWriteSize + " " + downloadSize);
                try {
                    sendErrorMessage(e);
                } catch (InterruptedException e1) {
                }
            } else {
                // Bytes that were received but not stored are dropped, so offsets restart from the
                // stored data.
                if (mReceivedSize != mStorageWriteSize) {
                    mReceivedSize = mStorageWriteSize;
                }
                try {
                    // A request failure is not rethrown; it is posted to the queue as an error
                    // message for this task.
                    execute();
                } catch (HttpException e) {
                    try {
                        sendErrorMessage(e);
                    } catch (InterruptedException e1) {

                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5000, new Class[0]);
        return result.isSupported ? (String) result.result : "DownloadTask{" +
                "mStart=" + mStart +
                ", mEnd=" + mEnd +
                ", mStorageWriteSize=" + mStorageWriteSize +
                ", mReceivedSize=" + mReceivedSize +
                ", mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                "} ";
    }

    void cancel() {
        mIsCancel = true;
    }

    /**
     * Requires 0 <= start < end; end is inclusive.
     */
    void setRange(long start, long end) {
        Class[] clsArr = {Long.TYPE, Long.TYPE};
        if (!PatchProxy.proxy(new Object[]{new Long(start), new Long(end)}, this, changeQuickRedirect, false, 4993, clsArr).isSupported) {
            Precondition.checkArgument(start >= 0);
            Precondition.checkArgument(start < end);
            mStart = start;
            mEnd = end;
        }
    }

    boolean isComplete() {
        return mIsComplete;
    }

    void setComplete() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4996, new Class[0]).isSupported) {
            mIsComplete = true;
            AdLogUtil.e(mName, String.format("%s download size: %s, receive size: %s, start: %s, end: %s", mName, mStorageWriteSize, mReceivedSize, mStart, mEnd));
        }
    }

    long getStart() {
        return mStart;
    }

    long getEnd() {
        return mEnd;
    }

    long getDownloadSize() {
        return mStorageWriteSize;
    }

    String getId() {
        return mId;
    }

    /**
     * synchronized so that concurrent additions do not lose updates.
     */
    synchronized void appendStorageWriteSize(int size) {
        mStorageWriteSize += size;
    }

    /**
     * Uses put, so it waits for queue space; run ignores an interrupt raised here.
     */
    private void sendErrorMessage(HttpException e) throws InterruptedException {
        if (!PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4999, new Class[]{HttpException.class}).isSupported) {
            mMessageQueue.put(new ErrorMessage(mId, e));
        }
    }

    private void sendFinishMessage() throws InterruptedException {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4998, new Class[0]).isSupported) {
            mMessageQueue.put(new FinishMessage(mId));
        }
    }
}
