/*
 * Downloads one remote file into a local target path, optionally split into byte ranges that run
 * as parallel DownloadTask workers on background threads. Those workers post data, completion and
 * error messages into a bounded queue. execute drains the queue on its own thread and writes each
 * chunk into a pre-sized ".temp" file at that chunk's offset. While it runs, it saves a
 * CallSnapshot through the downloader's record provider so that a later run can resume from it; at
 * the end it checks the MD5 and renames the temp file onto the target. The volatile mStatus is
 * shared across threads: pause and cancel only set it, and the receive loop notices the change
 * within one poll. Every result, pause and cancel path ends in finish, which hands the call back
 * to AdFileDownloader.
 */
package ctrip.android.adlib.filedownloader;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.filedownloader.http.HttpRequest;
import ctrip.android.adlib.filedownloader.utils.Precondition;
import ctrip.android.adlib.util.ADThreadUtils;
import ctrip.android.adlib.util.AdFileUtil;
import ctrip.android.adlib.util.AdLogUtil;
import ctrip.android.adlib.util.AdStringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * AdDefaultDownloadCall
 */
public final class DefaultDownloadCall implements Comparable, Cloneable {

    private static final String TAG = "AdDefaultDownloadCall";

    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    final static int ONE_M = 1024 * 1024;

    /**
     * A snapshot and progress update are due once at least this many new bytes have arrived since
     * the last one, or after RECORD_TIME_INTERVAL.
     */
    private static final int RECORD_SIZE = ONE_M;

    /**
     * Minimum gap between snapshot saves, in milliseconds.
     */
    private static final int RECORD_TIME_INTERVAL = 1 * 1000;

    /**
     * 消息队列的大小
     */
    private static final int MAX_DATA_MESSAGE_IN_QUEUE = 100;

    /**
     * 1000 * 60 * 7 = 420,000 ms, measured from mStartTime for the whole receive phase and checked
     * once per poll, so a timeout can be noticed up to about one second late.
     */
    private static final int DOWNLOAD_TIME_OUT = 1000 * 60 * 7;

    /**
     * Static hook passed to every PatchProxy.proxy call below; when the proxy reports isSupported,
     * its result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * DELIVERED marks that a success or error has already been handed to the deliverer, which
     * blocks a second delivery; PAUSE is the pause request that the receive loop reacts to.
     */
    public interface Status {
        int READY = 0;
        int DOWNLOADING = 1;
        int PAUSE = 2;
        int PAUSED = 3;
        int DELIVERED = 4;
        int CANCELED = 5;
    }

    private final DefaultDownloadConfig mConfig;

    /**
     * Keyed by task index as a string ("0", "1", …), which is the id that messages carry back;
     * filled by tryResumeFromRecord or createDownloadTask.
     */
    private final Map<String, DownloadTask> mTasks;

    /**
     * Capacity 100 limits how many messages can wait here before execute writes them out.
     */
    private final BlockingQueue<Message> mMessageQueue;

    private final HttpRequest mHttpRequest;

    /**
     * 文件的真实长度
     */
    private long mRemoteSize;

    private AdFileDownloader mAdFileDownloader;

    /**
     * Volatile because pause and cancel write it from other threads while the receive loop reads
     * it.
     */
    private volatile int mStatus;

    private AndroidMainDeliver mDeliver;

    private long mStartTime;

    /**
     * Starts at 0, so the first data chunk nearly always passes the time test and triggers a
     * snapshot.
     */
    private long mLastRecordTime;

    private long mLastRecordSize;


    /**
     * Takes the remote size from the config, where -1 means unknown and later forces a size lookup
     * in execute; the call starts in READY with an empty queue and no tasks.
     */
    DefaultDownloadCall(AdFileDownloader downloader, DefaultDownloadConfig config) {
        mConfig = config;
        mRemoteSize = mConfig.getRemoteSize();
        mDeliver = new AndroidMainDeliver(mConfig.getCallback());
        mAdFileDownloader = downloader;
        mHttpRequest = new HttpRequest.Builder().setUrl(mConfig.getUrl()).build();
        mMessageQueue = new LinkedBlockingQueue<>(MAX_DATA_MESSAGE_IN_QUEUE);
        mTasks = new HashMap<>();
        mStatus = Status.READY;
    }

    /**
     * Delegates to copy, so a clone is a fresh READY call that shares this call's deliverer.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4968, new Class[0]);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        return copy();
    }

    /**
     * Casts its argument, so anything that is not a DefaultDownloadCall raises ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 4969, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return compareTo((DefaultDownloadCall) o);
    }

    /**
     * 以相同配置和回调分发创建新的调用
     */
    public DefaultDownloadCall copy() {
        // The new call rebuilds its config from this one and takes the size from that config
        // rather than from a size this call learned. It shares mDeliver, so callbacks already
        // added keep firing.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4967, new Class[0]);
        if (proxyResult.isSupported) {
            return (DefaultDownloadCall) proxyResult.result;
        }
        DefaultDownloadConfig config = new DefaultDownloadConfig.Builder(mConfig).build();
        DefaultDownloadCall call = new DefaultDownloadCall(mAdFileDownloader, config);
        call.mDeliver = mDeliver;
        return call;
    }

    /**
     * Orders calls by ascending priority value; for example, priorities 3 and 5 give -2, so the
     * call with 3 sorts first.
     */
    public int compareTo(@NonNull DefaultDownloadCall call) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 4966, new Class[]{DefaultDownloadCall.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return getDownloadConfig().getPriority() - call.getDownloadConfig().getPriority();
    }

    /**
     * The deliverer is shared with copies, so the callback is added for them as well.
     */
    void addCallback(DownloadCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 4963, new Class[]{DownloadCallback.class}).isSupported) {
            return;
        }
        mDeliver.addCallback(callback);
    }

    /**
     * Only sets the flag; the receive loop sees it on its next poll, within about one second.
     */
    void cancel() {
        mStatus = Status.CANCELED;
    }

    void clearCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4950, new Class[0]).isSupported) {
            return;
        }
        if (mDeliver != null) {
            mDeliver.clearCall();
        }
    }

    /**
     * 下载分为以下几步
     * 1. 获取文件长度
     * 2. 在本地创建对应长度的文件
     * 3. 创建下载线程
     * 4. 接收写文件线程的消息并回调, 直到所有线程结束
     */
    void execute() throws DownloadException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4951, new Class[0]).isSupported) {
            return;
        }

        // Must run off the main thread because it blocks on the network, on file I/O and on the
        // queue.
        Precondition.assertNotMainThread();

        // A pause left over from an earlier run turns back into READY, so a paused call can be
        // executed again.
        if (mStatus == Status.PAUSE) {
            mStatus = Status.READY;
        }

        // A call cancelled before it starts only reports finish and delivers nothing.
        if (isCancel()) {
            finish("canceled before execute");
            return;
        }

        // The check and the switch to DOWNLOADING happen under one lock, so only one thread can
        // start the call; an execute in any other state throws.
        synchronized (this) {
            if (mStatus != Status.READY) {
                throw new IllegalStateException("Already Executed");
            }
            mStatus = Status.DOWNLOADING;
        }
        try {
            // Clears leftover messages and tasks from an earlier paused run; the tasks are rebuilt
            // from the record just below.
            mMessageQueue.clear();
            mTasks.clear();

            File f = new File(mConfig.getFilePath());
            // The same ".temp" suffix is used by tryResumeFromRecord to find partial data.
            String tempPath = mConfig.getFilePath() + ".temp";
            File tempFile = new File(tempPath);
            // 本地有已下载文件
            if (!AdStringUtil.emptyOrNull(mConfig.getMD5()) && f.exists()) {
                String localMd5 = AdFileUtil.getFileMD5String(f);
                AdLogUtil.d(TAG, "config md5:" + mConfig.getMD5());
                AdLogUtil.d(TAG, "calculate md5:" + localMd5);
                if (mConfig.getMD5().equalsIgnoreCase(localMd5)) {
                    AdLogUtil.d(TAG, "local file already exists");
                    return;
                }
            }

            // A valid record sets mRemoteSize and fills mTasks, which skips the size lookup and
            // the fresh split below.
            tryResumeFromRecord();

            AdLogUtil.d(TAG, "start get remote size");
            if (mRemoteSize == -1L) {
                GetSizeTask getSizeTask = new GetSizeTask(this);
                getSizeTask.execute();
                mRemoteSize = getSizeTask.getLength();

            }
            AdLogUtil.d(TAG, "get remote size success" + mRemoteSize);

            // A lookup that returns 0 or a negative size fails with code 9.
            if (mRemoteSize <= 0) {
                throw new HttpException(9, "remote file size <= 0");
            }

            // Checked again because the size lookup can take long enough for a cancel to arrive.
            if (isCancel()) {
                finish("canceled before download");
                return;
            }

            // Pre-sizes the temp file to the remote length so that each range can be written at
            // its own offset.
            if (mRemoteSize > 0) {
                createTempFile(tempFile);
            } else if (tempFile.exists() && !tempFile.delete()) {
                throw new LocalFileException(3, tempPath + " delete failed");
            }

            // 创建下载任务, 如果支持断点续传则分多个任务
            createDownloadTask();
            AdLogUtil.d(TAG, "start receive data");
            // Reset on each execute, so a resumed call gets a fresh seven-minute budget.
            mStartTime = System.currentTimeMillis();
            // 接收下载任务
            if (receiveDataMessages(tempFile)) {
                // On an MD5 mismatch the call is removed from the downloader by key, and the
                // thrown exception carries both hashes and the size in its extra log.
                final String md5 = AdFileUtil.getFileMD5String(tempFile);
                AdLogUtil.d(TAG, "md5:" + md5);
                if (!AdStringUtil.emptyOrNull(mConfig.getMD5()) && !md5.equalsIgnoreCase(mConfig.getMD5())) {
                    mAdFileDownloader.clearCall(getKey());
                    DownloadException md5Exception = new DownloadException(0, "md5 check failed");
                    Map<String, String> md5Map = new HashMap<String, String>();
                    md5Map.put("fileMd5", md5);
                    md5Map.put("configMd5", mConfig.getMD5());
                    md5Map.put("fileSize", String.valueOf(mRemoteSize));
                    md5Exception.setExtraLog(md5Map);
                    throw md5Exception;
                }
                // When the first rename fails, the existing target is deleted and the rename is
                // tried once more; the two failure cases use codes 4 and 3.
                if (!tempFile.renameTo(f)) {
                    if (f.delete()) {
                        // 删除成功
                        if (!tempFile.renameTo(f)) {
                            throw new LocalFileException(4, "rename file failed");
                        }
                    } else {
                        throw new LocalFileException(3, f.getName() + " delete failed");
                    }
                }
                AdLogUtil.d(TAG, "download file complete");
            } else {
                AdLogUtil.d(TAG, "receive data interrupt");
                // Paused or cancelled runs still report finish so the downloader can release the
                // call.
                finish("interrupted during receive download data");
            }
        } catch (InterruptedException ignored) {
        }
    }

    DefaultDownloadConfig getDownloadConfig() {
        return mConfig;
    }

    /**
     * Returns the live map itself, which the receive loop keeps changing.
     */
    Map<String, DownloadTask> getDownloadTasks() {
        return mTasks;
    }

    /**
     * The key identifies this call both in the record provider and in the downloader's clearCall.
     */
    String getKey() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4957, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return mConfig.getKey();
    }

    long getRemoteSize() {
        return mRemoteSize;
    }

    /**
     * Hands out a fresh HttpRequest built from the stored one instead of the stored instance.
     */
    HttpRequest getRequest() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4964, new Class[0]);
        if (proxyResult.isSupported) {
            return (HttpRequest) proxyResult.result;
        }
        return new HttpRequest.Builder(mHttpRequest).build();
    }

    int getStatus() {
        return mStatus;
    }

    String getTag() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4949, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return mConfig.getTag();
    }

    String getType() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4948, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return mConfig.getType();
    }

    boolean isCancel() {
        return mStatus == Status.CANCELED;
    }

    /**
     * A cancel wins over delivery. The DELIVERED check limits delivery to once, and finish runs
     * after the error is delivered.
     */
    void onError(DownloadException e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4960, new Class[]{DownloadException.class}).isSupported) {
            return;
        }
        if (isCancel()) {
            finish("cancel at deliver error");
            return;
        }
        if (mStatus == Status.DELIVERED) {
            return;
        }
        mStatus = Status.DELIVERED;
        if (mDeliver != null) {
            mDeliver.deliverError(e);
        }
        finish("deliver-error");
    }

    /**
     * Besides the cancel and already-delivered cases, a paused call neither delivers success nor
     * finishes here.
     */
    void onSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4961, new Class[0]).isSupported) {
            return;
        }
        if (isCancel()) {
            finish("cancel at deliver success");
            return;
        }

        if (mStatus == Status.DELIVERED) {
            return;
        }

        if (mStatus == Status.PAUSE) {
            return;
        }

        mStatus = Status.DELIVERED;
        if (mDeliver != null) {
            mDeliver.deliverSuccess(mConfig.getFilePath());
        }
        finish("deliver-success");
    }

    /**
     * The receive loop reacts on its next poll: it saves a snapshot, cancels the tasks and returns
     * false.
     */
    void pause() {
        mStatus = Status.PAUSE;
    }

    /**
     * Builds new ranges only when resume left mTasks empty; otherwise it restarts the resumed
     * tasks. Example: size 10 with 3 threads gives partSize 3 and inclusive ranges 0-2, 3-5 and
     * 6-9, because the last range takes the remainder.
     */
    private void createDownloadTask() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4954, new Class[0]).isSupported) {
            return;
        }

        AdLogUtil.d(TAG, "start create download task");

        if (mTasks.isEmpty()) {
            final int threadNumber = getConcurrentThreadNumber(this);
            AdLogUtil.d(TAG, "concurrent thread number: %d" + threadNumber);

            final long partSize = mRemoteSize / threadNumber;

            for (int i = 0; i < threadNumber; ++i) {
                String id = String.valueOf(i);
                DownloadTask task = new DownloadTask(this, 0, id, mMessageQueue);
                long start = i * partSize;
                long end;
                if (i == threadNumber - 1) {
                    end = mRemoteSize;
                } else {
                    end = (i + 1) * partSize;
                }
                // Range ends are inclusive, so the exclusive bound is reduced by one.
                end -= 1;
                AdLogUtil.d(TAG, "task[" + task.getId() + "] range: " + start + "-" + end);
                if (mRemoteSize != -1) {
                    task.setRange(start, end);
                }
                mTasks.put(id, task);
            }
        }
        // Every task, whether new or resumed, is started on a background thread and reports
        // through mMessageQueue.
        for (Map.Entry<String, DownloadTask> entry : mTasks.entrySet()) {
            ADThreadUtils.runOnBackgroundThread(entry.getValue());
        }
        AdLogUtil.d(TAG, "create download task success");
    }

    /**
     * 对调用的具体的快照类
     *
     * @return CallSnapshot
     */
    private CallSnapshot createSnapshot() {
        // Captures this call and its target path so the record provider can store progress for
        // resuming.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4965, new Class[0]);
        if (proxyResult.isSupported) {
            return (CallSnapshot) proxyResult.result;
        }
        return new CallSnapshot(this, this.mConfig.getFilePath());
    }

    /**
     * A temp file that already has the remote length is kept, so resumed bytes survive; otherwise
     * the file is recreated at that length.
     */
    private void createTempFile(File f) throws LocalFileException {
        if (PatchProxy.proxy(new Object[]{f}, this, changeQuickRedirect, false, 4952, new Class[]{File.class}).isSupported) {
            return;
        }
        AdLogUtil.d(TAG, "start create temp file");
        if (!f.exists() || f.length() != mRemoteSize) {
            AdLogUtil.d(TAG, String.format("temp file length:%s, remote size:%s", f.length(), mRemoteSize));
            AdFileUtil.createFixedLengthFile(f, mRemoteSize);
        }
        AdLogUtil.d(TAG, "create temp file success");
    }

    /**
     * Hands the call back to the downloader; the reason string is used only for logging.
     */
    private void finish(String reason) {
        if (PatchProxy.proxy(new Object[]{reason}, this, changeQuickRedirect, false, 4959, new Class[]{String.class}).isSupported) {
            return;
        }
        AdLogUtil.d(TAG, "call has finished: " + reason);
        mAdFileDownloader.finishCall(this);
    }

    /**
     * 远端文件长度未知时只用一个线程, 否则使用配置的线程数
     */
    private int getConcurrentThreadNumber(DefaultDownloadCall call) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 4955, new Class[]{DefaultDownloadCall.class});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        if (call.getRemoteSize() != -1L) {
            return mConfig.getConcurrentThread();
        }
        return 1;
    }

    /**
     * True only if every task is flagged complete; an empty map also gives true.
     */
    private boolean isComplete() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4958, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        for (Map.Entry<String, DownloadTask> entry : mTasks.entrySet()) {
            if (!entry.getValue().isComplete()) {
                AdLogUtil.d(TAG, entry.getKey() + " not complete.");
                return false;
            }
        }
        return true;
    }

    /**
     * Progress is delivered only while DOWNLOADING, so nothing is reported after a pause, cancel
     * or delivery.
     */
    private void onProgress(long downloadSize, long contentLength) {
        if (PatchProxy.proxy(new Object[]{downloadSize, contentLength}, this, changeQuickRedirect, false, 4962, new Class[]{long.class, long.class}).isSupported) {
            return;
        }
        if (mStatus == Status.DOWNLOADING) {
            if (mDeliver != null) {
                mDeliver.deliverProgress(downloadSize, contentLength);
            }
        }
    }

    /**
     * 循环获取队列中的消息
     * 1. 直至所有线程下载完毕,
     * 2. 发生错误时中断其它线程
     * 3. 用户暂停时中断写文件线程
     *
     * @return 完成返回true, 错误或者暂停返回false
     */
    private boolean receiveDataMessages(File file) throws DownloadException, InterruptedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 4956, new Class[]{File.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Used only for the duration log; the timeout uses mStartTime.
        long startTime = System.currentTimeMillis();
        RandomAccessFile raf = null;
        try {
            // Opened in "rw" mode so the pre-sized file and its resumed bytes are written in
            // place.
            raf = new RandomAccessFile(file, "rw");
            DownloadDataMessage dataMessage;
            long downloadSize = 0;
            while (mStatus == Status.DOWNLOADING) {
                // The one-second poll lets the loop re-check the status and the timeout even when
                // no messages arrive.
                Message msg = mMessageQueue.poll(1, TimeUnit.SECONDS);
                //文件下载时总时长限制7分钟
                if (System.currentTimeMillis() - mStartTime > DOWNLOAD_TIME_OUT) {
                    throw new DownloadException(1, "download time out");
                }
                if (msg != null) {
                    // The status is re-checked after waiting; if it changed, the break leaves the
                    // while loop for the pause path.
                    if (mStatus == Status.DOWNLOADING) {
                        switch (msg.getType()) {
                            case 0:
                                dataMessage = (DownloadDataMessage) msg;
                                // Each chunk carries its absolute start offset, so chunks from
                                // different tasks land in their own ranges.
                                raf.seek(dataMessage.getStart());
                                raf.write(dataMessage.getBytes(), 0, dataMessage.getLength());
                                mTasks.get(((DownloadDataMessage) msg).getTaskId()).appendStorageWriteSize(dataMessage.getLength());
                                AdLogUtil.d(TAG, dataMessage.toString());
                                // The total is recomputed from every task's download size rather
                                // than added to incrementally.
                                downloadSize = 0;
                                for (Map.Entry<String, DownloadTask> taskEntry : mTasks.entrySet()) {
                                    downloadSize += taskEntry.getValue().getDownloadSize();
                                }

                                long currentTime = System.currentTimeMillis();

                                // Example: last record 2,000,000 bytes at t=5000 ms; at t=5400
                                // with 3,100,000 bytes, the size test passes (1,100,000 ≥
                                // 1,048,576), so a snapshot is saved and progress is sent.
                                if ((currentTime - mLastRecordTime >= RECORD_TIME_INTERVAL || downloadSize - mLastRecordSize >= RECORD_SIZE) && downloadSize != mLastRecordSize) {
                                    AdLogUtil.d(TAG, String.format("prepare record call, downloadSize: %s, total: %s", downloadSize, mRemoteSize));
                                    mAdFileDownloader.getRecordProvider().saveCall(createSnapshot());

                                    mLastRecordSize = downloadSize;
                                    mLastRecordTime = currentTime;
                                    onProgress(downloadSize, mRemoteSize);
                                }

                                // Sends a progress update at full size even when the throttle
                                // above skipped it, so the final value is reported; this can
                                // repeat the one just sent.
                                if (downloadSize == mRemoteSize) {
                                    // 保证最后一次回调
                                    onProgress(downloadSize, mRemoteSize);
                                }
                                // The message goes back to the pool only after its bytes have been
                                // written, so dataMessage must not be used after this.
                                MessagePool.returnFileWriteRequest(dataMessage);
                                break;

                            // A task has finished. The snapshot is saved before the task is marked
                            // complete, and the loop returns true once all tasks are complete.
                            case 1:
                                String taskId = msg.getTaskId();
                                mAdFileDownloader.getRecordProvider().saveCall(createSnapshot());
                                mTasks.get(taskId).setComplete();

                                String progress = mTasks.get(taskId).name() + "%s download success, download size: " + mTasks.get(taskId).getDownloadSize();
                                AdLogUtil.d(TAG, progress);
                                if (isComplete()) {
                                    AdLogUtil.d(TAG, "download file complete, during time: " + (System.currentTimeMillis() - startTime));
                                    return true;
                                }
                                break;

                            // A task's HTTP failure is rethrown here and ends execute with that
                            // exception.
                            case 3:
                                throw ((ErrorMessage) msg).getHttpException();

                            default:
                                throw new IllegalStateException("unknown message type");
                        }
                    } else {
                        break;
                    }
                }
            }

            // 用户暂停, 中断所有线程
            AdLogUtil.d(TAG, String.format("prepare record call, downloadSize: %s, total: %s", downloadSize, mRemoteSize));
            // Reached when the status leaves DOWNLOADING: progress is saved for a later resume,
            // then every task is told to stop.
            mAdFileDownloader.getRecordProvider().saveCall(createSnapshot());
            AdLogUtil.d(TAG, mAdFileDownloader.getRecordProvider().getCallByKey(mConfig.getKey()).toString());

            for (Map.Entry<String, DownloadTask> entry : mTasks.entrySet()) {
                entry.getValue().cancel();
            }
            return false;
        } catch (IOException e) {
            // A seek or write failure becomes a LocalFileException with code 5.
            throw new LocalFileException(5, String.format("write data to file error: %s", e.getMessage()));
        } catch (InterruptedException e){
            // Reports finish before rethrowing; execute then swallows the interruption.
            finish("canceled during receive download data");
            throw e;
        } finally {
            // Closes the file on every exit path, including returns and exceptions.
            AdFileUtil.close(raf);
        }
    }

    /**
     * 尝试从下载记录中恢复下载信息
     */
    private void tryResumeFromRecord() {
        // Rebuilds mTasks from the stored snapshot when resume is enabled and the record is
        // consistent, so createDownloadTask only has to start the tasks.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4953, new Class[0]).isSupported) {
            return;
        }
        CallSnapshot snapshot = mAdFileDownloader.getRecordProvider().getCallByKey(mConfig.getKey());

        // 未启用断点续传， 未获取到记录的文件信息， 文件总长度错误
        if (!mConfig.isResumeEnable()) {
            return;
        }
        if (snapshot == null) {
            return;
        }
        if (snapshot.getRemoteSize() < 0) {
            return;
        }

        // Set before the checks below, so even a record that is rejected later still supplies the
        // size, and the size lookup is skipped.
        mRemoteSize = snapshot.getRemoteSize();
        long[] downloadSizes = snapshot.getRangeLocals();
        int downloadSizeSize = downloadSizes.length;
        // download size 值不匹配， 不支持断点续传
        if (downloadSizeSize != mConfig.getConcurrentThread()) {
            return;
        }
        long[] starts = snapshot.getRangeStarts();
        long[] ends = snapshot.getRangeEnds();
        // 起始结束不匹配或无缓存， 不支持断点续传
        if (downloadSizeSize != starts.length || downloadSizeSize != ends.length || downloadSizeSize == 0) {
            AdLogUtil.d(TAG, "call snapshot decode from record error");
            return;
        }

        // 临时文件不存在时， 已下载长度按0处理
        File tempFile = new File(mConfig.getFilePath() + ".temp");
        // Without the temp file, the recorded sizes are ignored and every range restarts at 0.
        boolean exists = tempFile.exists();

        for (int i = 0; i < downloadSizeSize; ++i) {

            String id = String.valueOf(i);
            long downloadSize = 0;
            if (exists) {
                downloadSize = downloadSizes[i];
            }
            long start = starts[i];
            long end = ends[i];

            // 下载长度保护
            if (downloadSize > (end - start + 1)) {
                // A recorded size larger than the inclusive range is discarded; for example, range
                // 3-5 holds 3 bytes, so a recorded 4 resets to 0.
                downloadSize = 0;
            }
            // Each task resumes at its recorded offset within its original range.
            DownloadTask task = new DownloadTask(this, downloadSize, id, mMessageQueue);
            task.setRange(start, end);
            mTasks.put(id, task);
            AdLogUtil.d(TAG, task.toString());
        }
    }
}
