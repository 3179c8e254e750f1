/*
 * Downloads one remote file into a preallocated ".temp" file next to the configured path, then
 * renames it to the target path once every part is done. execute() must run off the main thread,
 * and only once per call. It reuses saved snapshots, learns the remote size and splits the byte
 * range into DownloadTask workers run on the downloader's executor. It then drains their messages
 * from a shared bounded queue, writing each chunk at its offset, saving snapshots and delivering
 * progress. The volatile status is shared with other threads; cancel() changes it and the receive
 * loop checks it on every poll.
 */
package ctrip.business.filedownloader;

import androidx.annotation.NonNull;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.utils.FileUtils;
import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Calls sort by the priority in their configs, and clone() produces a fresh READY call with no
 * tasks and the remote size from its rebuilt config.
 */
public final class DefaultDownloadCall implements Comparable<DefaultDownloadCall>, Cloneable {

    /**
     * 1024 * 1024 bytes, used as the size step for saving snapshots.
     */
    static final int ONE_M = 1048576;
    /**
     * Capacity of the message queue, so at most 100 unwritten data, completion or error messages
     * wait between the tasks and the writer loop.
     */
    private static final int MAX_DATA_MESSAGE_IN_QUEUE = 100;
    /**
     * A snapshot is saved once either this many bytes or RECORD_TIME_INTERVAL milliseconds have
     * passed since the last one.
     */
    private static final int RECORD_SIZE = 1 * ONE_M;
    private static final int RECORD_TIME_INTERVAL = 1000;
    /**
     * 时间超过这个阈值认为下载出错,下载超过420秒则认为出错
     */
    private static final int DOWNLOAD_TIME_OUT = 420000;

    private static final String TAG = "DefaultDownloadCall";

    private final DefaultDownloadConfig mConfig;
    /**
     * 构造请求
     */
    private final HttpRequest mHttpRequest;
    /**
     * 远端文件总长度: 必须从服务端获取, 除非服务端不支持.
     */
    private long mRemoteSize;

    /**
     * 消息队列
     */
    private final BlockingQueue<Message> mMessageQueue;
    /**
     * 任务列表
     */
    private final Map<String, DownloadTask> mTasks;

    /**
     * Source of the executor that runs tasks, the record provider that stores snapshots, and
     * finishCall, which every finish() ends with.
     */
    private FileDownloader mFileDownloader;
    /**
     * 回调传递
     */
    private Deliver mDeliver;
    /**
     * 当前状态
     */
    private volatile int mStatus;
    /**
     * 上次记录下载长度的时间
     */
    private long mLastRecordTime;
    /**
     * 上次记录下载文件长度
     */
    private long mLastRecordSize;
    /**
     * 下载开始时间
     */
    private long mStartTime;

    @Override
    public DefaultDownloadCall clone() {
        // The clone gets the same Deliver, and so the callbacks already added, instead of the new
        // deliver its constructor builds from the config callback.
        DefaultDownloadConfig downloadConfig = new DefaultDownloadConfig.Builder(mConfig).build();
        DefaultDownloadCall call = new DefaultDownloadCall(mFileDownloader, downloadConfig);
        call.mDeliver = this.mDeliver;
        return call;
    }

    @Override
    public int compareTo(@NonNull DefaultDownloadCall o) {
        // Lower priority values compare as smaller, so they sort first in ascending order.
        return this.getDownloadConfig().getPriority() - o.getDownloadConfig().getPriority();
    }

    DefaultDownloadCall(FileDownloader fileDownloader, DefaultDownloadConfig downloadConfig) {
        mConfig = downloadConfig;
        mRemoteSize = downloadConfig.getRemoteSize();
        // Starts with the config's callback; addCallback appends more listeners to the same
        // deliver.
        mDeliver = new AndroidMainDeliver(downloadConfig.getCallback());
        mFileDownloader = fileDownloader;
        mHttpRequest = new HttpRequest.Builder().setUrl(downloadConfig.getUrl()).build();
        // Every task shares this one queue, and the call is its only consumer.
        mMessageQueue = new LinkedBlockingQueue<>(MAX_DATA_MESSAGE_IN_QUEUE);
        mTasks = new HashMap<>();
        mStatus = Status.READY;
    }

    /**
     * The receive loop runs only while the status is DOWNLOADING, so setting any other value from
     * another thread ends it within about one poll.
     */
    public interface Status {
        int READY = 0;
        int DOWNLOADING = 1;
        int PAUSE = 2;
        int PAUSED = 3;
        int DELIVERED = 4;
        int CANCELED = 5;
    }

    /**
     * 创建下载任务: 有多个任务构成, 每个任务下载文件的一部分.
     */
    private void createDownloadTask() {
        LogUtil.d(TAG, "start create download task");
        // Tasks already built by tryResumeFromRecord are reused with their saved ranges and
        // progress; only otherwise is the file split evenly.
        if (mTasks.isEmpty()) {
            DefaultDownloadCall call = this;
            int th = getConcurrentThreadNumber(call);
            LogUtil.d(TAG, "concurrent thread number: %d" + th);
            // The last part takes the remainder: with size 10 and 3 threads, part is 3 and the
            // ranges are 0-2, 3-5 and 6-9 (inclusive ends).
            long part = mRemoteSize / th;
            for (int i = 0; i < th; i++) {
                DownloadTask task = new DownloadTask(this, 0, String.valueOf(i), mMessageQueue);
                long start = i * part;
                long end = ((i == th - 1) ? mRemoteSize : start + part) - 1;
                LogUtil.d(TAG, "task[" + task.getId() + "] range: " + start + "-" + end);
                // With an unknown size (-1) there is a single task and it gets no range.
                if (mRemoteSize != -1) {
                    task.setRange(start, end);
                }
                mTasks.put(String.valueOf(i), task);
            }
        }
        // New and resumed tasks alike are submitted here; they report back only through
        // mMessageQueue.
        for (Map.Entry<String, DownloadTask> entry : mTasks.entrySet()) {
            mFileDownloader.getExecutor().execute(entry.getValue());
        }
        LogUtil.d(TAG, "create download task success");
    }

    /**
     * call信息可以存储到本地
     */
    private CallSnapshot createSnapshot() {
        // Saved through the record provider at record points, on task completion and when the loop
        // stops; tryResumeFromRecord later reads it back by key.
        return new CallSnapshot(this, mConfig.getFilePath());
    }

    /**
     * 创建占位文件
     *
     * @throws LocalFileException
     */
    private void createTempFile(File tempFile) throws LocalFileException {
        LogUtil.d(TAG, "start create temp file");
        // 临时文件不存在或长度与远端长度不一致时，重新创建固定长度的文件
        if (!tempFile.exists()
                || tempFile.length() != mRemoteSize) {
            LogUtil.d(TAG, String.format("temp file length:%s, remote size:%s", tempFile.length(), mRemoteSize));
            long startTime = System.currentTimeMillis();
            // 创建新文件
            FileUtils.createFixedLengthFile(tempFile, mRemoteSize);
            boolean isWifi = mConfig.isWifiOnly();
            double consumeTime = (System.currentTimeMillis() - startTime) / 1000.0;

            Map<String, Object> extraMap = Utils.getActionLogExtraMap(isWifi, mConfig.getUrl());
            extraMap.put("createFileTime", "" + consumeTime);
            // Reports the allocation time in seconds, e.g. 250 ms becomes "0.25".
            UBTLogUtil.logDevTrace("c_new_download_create_temp_file_success", extraMap);
        }
        LogUtil.d(TAG, "create temp file success");
    }

    /**
     * 结束当前call
     */
    private void finish(String reason) {
        LogUtil.d(TAG, "call has finished: " + reason);
        boolean isWifi = mConfig.isWifiOnly();
        String url = mConfig.getUrl();
        Map<String, Object> extraMap = Utils.getActionLogExtraMap(isWifi, url);
        extraMap.put("reason", reason);
        UBTLogUtil.logDevTrace("o_file_download_finish_dev", extraMap);

        // Each exit path of execute, the receive loop and the delivery methods ends here with its
        // own reason string.
        mFileDownloader.finishCall(DefaultDownloadCall.this);
    }

    /**
     * 计算并发线程数: 远端长度未知时只使用单线程.
     */
    private int getConcurrentThreadNumber(DefaultDownloadCall call) {
        // More than one thread is used only when the size is known, because splitting into ranges
        // needs the total.
        if (call.getRemoteSize() != -1) {
            return mConfig.getConcurrentThread();
        } else {
            return 1;
        }
    }

    /**
     * 是否下载完成
     */
    private boolean isComplete() {
        // Checked only after a completion message, so a single unfinished task makes it false.
        for (Map.Entry<String, DownloadTask> entry : mTasks.entrySet()) {
            if (!entry.getValue().isComplete()) {
                LogUtil.d(TAG, entry.getKey() + " not complete.");
                return false;
            }
        }
        return true;
    }

    /**
     * 分发下载进度
     */
    private void onProgress(long downloadSize, long totalSize) {
        // Progress is dropped once the call is paused, canceled or delivered.
        if (mStatus == Status.DOWNLOADING) {
            if (mDeliver != null) {
                mDeliver.deliverProgress(downloadSize, totalSize);
            }
        }
    }

    /**
     * 接受数据
     *
     * @return true for done, false for pause.
     */
    private boolean receiveDataMessages(File file) throws DownloadException, InterruptedException {
        // Returns true as soon as every task has sent a completion message, and false if the
        // status leaves DOWNLOADING first; the file stays open for the whole loop.
        long startTime = System.currentTimeMillis();
        RandomAccessFile raf = null;
        Message msg = null;
        try {
            raf = new RandomAccessFile(file, "rw");

            long downloadSize = 0;
            while (mStatus == Status.DOWNLOADING) {
                // The one-second wait lets the loop notice status changes and the overall timeout
                // even when no task is sending.
                msg = mMessageQueue.poll(1L, TimeUnit.SECONDS);

                long timeInterval = System.currentTimeMillis() - mStartTime;
                // For example, with mStartTime at 0, the first poll returning after 420001 ms
                // throws, whether or not data is still flowing.
                if (timeInterval > DOWNLOAD_TIME_OUT) {
                    throw new DownloadException(1, "download time out");
                }

                if (msg != null) {
                    // Checked again after waiting, so a message that arrives after a cancel is not
                    // written.
                    if (mStatus != Status.DOWNLOADING) {
                        break;
                    }
                    switch (msg.getType()) {
                        // 数据消息: 写入文件
                        case 0:
                            DownloadDataMessage dataMsg = (DownloadDataMessage) msg;
                            // Each chunk carries its own absolute offset, so chunks from different
                            // tasks can arrive interleaved and still land in place.
                            raf.seek(dataMsg.getStart());
                            raf.write(dataMsg.getBytes(), 0, dataMsg.getLength());
                            mTasks.get(dataMsg.getTaskId()).appendStorageWriteSize(dataMsg.getLength());
                            LogUtil.d(TAG, dataMsg.toString());

                            // Recomputed as the sum over all tasks on each chunk, so it includes
                            // bytes restored from a resumed snapshot.
                            downloadSize = 0;
                            for (Map.Entry<String, DownloadTask> entry : mTasks.entrySet()) {
                                downloadSize += entry.getValue().getDownloadSize();
                            }
                            // record
                            long tmpTime = System.currentTimeMillis();
                            // Either limit triggers a save, but only if the total changed: last
                            // saved 5 MiB at t=0, then 6.2 MiB at t=400 ms saves because of size,
                            // and 5.3 MiB at t=1000 ms saves because of time.
                            if (((tmpTime - mLastRecordTime) >= RECORD_TIME_INTERVAL
                                    || (downloadSize - mLastRecordSize) >= RECORD_SIZE)
                                    && downloadSize != mLastRecordSize) {
                                LogUtil.d(TAG, String.format("prepare record call, downloadSize: %s, total: %s", downloadSize, mRemoteSize));
                                mFileDownloader.getRecordProvider().saveCall(createSnapshot());

                                mLastRecordSize = downloadSize;
                                mLastRecordTime = tmpTime;

                                onProgress(downloadSize, mRemoteSize);
                            }

                            // Sends the final 100% progress even when neither record limit was
                            // reached on the last chunk.
                            if (downloadSize == mRemoteSize) {
                                onProgress(downloadSize, mRemoteSize);
                            }

                            // The message goes back to the pool only after its bytes have been
                            // written.
                            MessagePool.returnFileWriteRequest(dataMsg);
                            break;

                        // 任务完成消息
                        case 1:
                            String taskId = msg.getTaskId();
                            // The snapshot is saved before the task is marked complete.
                            mFileDownloader.getRecordProvider().saveCall(createSnapshot());
                            mTasks.get(taskId).setComplete();
                            LogUtil.d(TAG, mTasks.get(taskId).name() + "%s download success, download size: " + mTasks.get(taskId).getDownloadSize());
                            if (isComplete()) {
                                LogUtil.d(TAG, "download file complete, during time: " + (System.currentTimeMillis() - startTime));
                                return true;
                            }
                            break;

                        // 下载异常消息
                        case 3:
                            UBTLogUtil.logDevTrace("c_new_download_downloading_exception", Utils.getActionLogExtraMap(mConfig.isWifiOnly(), mConfig.getUrl()));
                            // A task's error stops reception and propagates out of execute.
                            throw ((ErrorMessage) msg).getHttpException();

                        default:
                            throw new IllegalStateException("unknown message type");
                    }
                }
            }

            // Reached only when the status changed. It saves the progress so a later call can
            // resume, then cancels every task, running or still queued on the executor.
            LogUtil.d(TAG, String.format("prepare record call, downloadSize: %s, total: %s", downloadSize, mRemoteSize));
            mFileDownloader.getRecordProvider().saveCall(createSnapshot());
            LogUtil.d(TAG, mFileDownloader.getRecordProvider().getCallByKey(mConfig.getKey()).toString());
            /*
             * clear the task in run or wait execute state.
             */
            for (Map.Entry<String, DownloadTask> entry : mTasks.entrySet()) {
                entry.getValue().cancel();
            }
            return false;
        } catch (IOException e) {
            // Any seek or write failure becomes a LocalFileException with code 5.
            throw new LocalFileException(5, String.format("write data to file error: %s", e.getMessage()));
        } catch (InterruptedException e) {
            // finish() runs here before rethrowing, so execute only has to catch the interruption.
            finish("canceled during receive download data");
            throw e;
        } finally {
            FileUtils.close(raf);
        }
    }

    /**
     * Rebuilds the tasks from a saved snapshot when resume is enabled and the snapshot has a known
     * size, the configured thread count and arrays of matching non-zero length. mRemoteSize is
     * taken from the snapshot even if a later check rejects it.
     */
    private void tryResumeFromRecord() {
        CallSnapshot snapshot = mFileDownloader.getRecordProvider().getCallByKey(mConfig.getKey());
        if (!mConfig.isResumeEnable()) {
            return;
        }
        if (snapshot == null) {
            return;
        }
        if (snapshot.getRemoteSize() < 0) {
            return;
        }
        mRemoteSize = snapshot.getRemoteSize();
        long[] locals = snapshot.getRangeLocals();
        int numbers = locals.length;
        if (numbers != mConfig.getConcurrentThread()) {
            return;
        }
        long[] starts = snapshot.getRangeStarts();
        long[] ends = snapshot.getRangeEnds();
        if (numbers != starts.length || numbers != ends.length || numbers == 0) {
            LogUtil.d(TAG, "call snapshot decode from record error");
            return;
        }
        // Without the temp file the saved progress is meaningless, so each task restarts its range
        // from zero.
        boolean tempFileExists = new File(mConfig.getFilePath() + ".temp").exists();
        for (int i = 0; i < numbers; i++) {
            long local = tempFileExists ? locals[i] : 0;
            long start = starts[i];
            long end = ends[i];
            // A saved progress longer than its range is reset: range 0-99 holds 100 bytes, so a
            // stored 150 becomes 0.
            if (local > end - start + 1) {
                local = 0;
            }
            DownloadTask task = new DownloadTask(this, local, String.valueOf(i), mMessageQueue);
            task.setRange(start, end);
            mTasks.put(String.valueOf(i), task);
            LogUtil.d(TAG, task.toString());
        }
    }

    void addCallback(DownloadCallback callback) {
        mDeliver.addCallback(callback);
    }

    void cancel() {
        // Only flags the call; the receive loop notices within about a second, and execute checks
        // it before starting and before allocating the file.
        mStatus = Status.CANCELED;
    }

    void execute() throws DownloadException {
        // Must not run on the main thread; it blocks on the network, file I/O and the queue.
        Precondition.assertNotMainThread();
        if (isCancel()) {
            finish("canceled before execute");
            return;
        }
        // Check and set under one lock, so only the first execute moves READY to DOWNLOADING and
        // any later one throws.
        synchronized (this) {
            if (mStatus != Status.READY) {
                throw new IllegalStateException("Already Executed");
            }
            mStatus = Status.DOWNLOADING;
        }

        /*
         * begin to execute DownloadCall.
         * first: initialize some information.
         *  - clear messages in queue.
         *  - clear tasks in list.
         */
        try {
            // Clears messages and tasks left over from an earlier run before any new task starts
            // sending.
            mMessageQueue.clear();
            mTasks.clear();
            File file = new File(mConfig.getFilePath());
            String tempFilePath = mConfig.getFilePath() + ".temp";
            File tempFile = new File(tempFilePath);
            //查询当前type下的未下载完的call
            List<CallSnapshot> snapshotList = mFileDownloader.getRecordProvider().getCallByType(mConfig.getType());
            if (!Utils.isEmpty(snapshotList)) {
                CallSnapshot tempSnapshot = null;
                //从中找到与当前call相同请求的snapshot
                for (CallSnapshot snapshot : snapshotList) {
                    // Matches by URL or key; if several match, the last wins, and if none matches
                    // nothing is removed.
                    if (mConfig.getUrl().equals(snapshot.getUrl()) || mConfig.getKey().equals(snapshot.getKey())) {
                        tempSnapshot = snapshot;
                    }
                }
                //此count不包含当前call
                snapshotList.remove(tempSnapshot);
                mConfig.getFileTypePolicy().dealPreDownload(snapshotList, mFileDownloader);
            }

            //如果有md5且local文件存在，则比较当前文件与config中的md5
            if (!Utils.isEmpty(mConfig.getMD5()) && file.exists()) {
                final String localfileMD5 = Utils.getFileMD5String(file);
                LogUtil.d(TAG, "config md5:" + mConfig.getMD5());
                LogUtil.d(TAG, "calculate md5:" + localfileMD5);
                if (mConfig.getMD5().equalsIgnoreCase(localfileMD5)) {
                    LogUtil.d(TAG, "local file already exists");
                    return;
                }
            }
            /*
             * judge the continue operation is on/off.
             * if not set/set to be false, download from the beginning.
             * otherwise, recovery the record from file during last download.
             */
            tryResumeFromRecord();

            /*
             * get length of remote file.
             */
            LogUtil.d(TAG, "start get remote size");
            // GetSizeTask is run only when neither the config nor a snapshot supplied a size.
            if (mRemoteSize == -1) {
                GetSizeTask sizeTask = new GetSizeTask(this);
                sizeTask.execute();
                mRemoteSize = sizeTask.getLength();
            }
            LogUtil.d(TAG, "get remote size success");
            if (mRemoteSize <= 0) {
                throw new HttpException(9, "remote file size <= 0");
            }

            // Cancels that arrive during the size request stop here, before the temp file is
            // allocated.
            if (isCancel()) {
                finish("canceled before download");
                return;
            }

            /*
             * create temp length to which we download data, Using singe mFile is recommend.
             */
            if (mRemoteSize > 0) {
                createTempFile(tempFile);
            } else {
                if (tempFile.exists()) {
                    if (!tempFile.delete()) {
                        throw new LocalFileException(3, tempFilePath + " delete failed");
                    }
                }
            }

            /*
             * create download task.
             */
            createDownloadTask();

            /*
             * receive data from task, task should send data in messages to call and then
             * call write data to length.
             */
            long startPos = 0;
            LogUtil.d(TAG, "start receive data");
            // Bytes already present from resumed tasks, so the success metric counts only new
            // data: size 100 with 40 resumed reports 60.
            for (Map.Entry<String, DownloadTask> entry : mTasks.entrySet()) {
                startPos += entry.getValue().getDownloadSize();
            }
            // Starts the DOWNLOAD_TIME_OUT clock just before reception.
            mStartTime = System.currentTimeMillis();
            //下载成功
            if (receiveDataMessages(tempFile)) {
                // The whole temp file is hashed, so a mismatch covers bytes from resumed runs as
                // well.
                String md5 = Utils.getFileMD5String(tempFile);
                LogUtil.d(TAG, "md5:" + md5);
                //config中有md5且与计算的md5不等，md5校验失败
                if (!Utils.isEmpty(mConfig.getMD5()) && !md5.equalsIgnoreCase(mConfig.getMD5())) {
                    //md5校验失败，清除当前call
                    mFileDownloader.clearCall(getKey());
                    DownloadException exception = new DownloadException(0, "md5 check failed");
                    Map<String, String> extraLog = new HashMap<>();
                    extraLog.put("fileMd5", md5);
                    extraLog.put("configMd5", mConfig.getMD5());
                    extraLog.put("fileSize", String.valueOf(mRemoteSize));
                    exception.setExtraLog(extraLog);
                    throw exception;
                }
                // If renaming over an existing target fails, the target is deleted and the rename
                // tried once more; each failure has its own error code.
                if (!tempFile.renameTo(file)) {
                    //替换文件未成功，删除原文件，并尝试重命名临时文件
                    if (file.delete()) {
                        if (!tempFile.renameTo(file)) {
                            throw new LocalFileException(4, "rename file failed");
                        }
                    } else {
                        throw new LocalFileException(3, file.getName() + " delete failed");
                    }
                }

                long callTime = System.currentTimeMillis() - mStartTime;
                String url = mConfig.getUrl();
                Map<String, Object> extraMap = Utils.getActionLogExtraMap(mConfig.isWifiOnly(), url);
                extraMap.put("downloadSize", String.valueOf(mRemoteSize - startPos));
                UBTLogUtil.logMetric("c_new_download_download_success", (double) callTime / 1000, extraMap);
                LogUtil.d(TAG, "download file complete");
            } else {
                // false means the status left DOWNLOADING; progress was already saved for a later
                // resume.
                LogUtil.d(TAG, "receive data interrupt");
                finish("interrupted during receive download data");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    DefaultDownloadConfig getDownloadConfig() {
        return mConfig;
    }

    Map<String, DownloadTask> getDownloadTasks() {
        return mTasks;
    }

    String getKey() {
        return mConfig.getKey();
    }

    long getRemoteSize() {
        return mRemoteSize;
    }

    HttpRequest getRequest() {
        // Each call builds a new HttpRequest from the stored one.
        return new HttpRequest.Builder(mHttpRequest).build();
    }

    int getStatus() {
        return mStatus;
    }

    String getTag() {
        return mConfig.getTag();
    }

    String getType() {
        return mConfig.getType();
    }

    boolean isCancel() {
        return mStatus == Status.CANCELED;
    }

    /**
     * A canceled call is only finished. An error after DELIVERED is ignored; otherwise the status
     * becomes DELIVERED before the error is delivered, so a later onError or onSuccess does
     * nothing.
     */
    void onError(DownloadException e) {
        if (isCancel()) {
            finish("cancel at deliver error");
            return;
        }
        //已经在分发状态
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
     * Same order as onError: a canceled call is only finished, a delivered one is ignored, and
     * otherwise the configured file path is delivered and the call finished.
     */
    void onSuccess() {
        if (isCancel()) {
            finish("cancel at deliver success");
            return;
        }
        if (mStatus == Status.DELIVERED) {
            return;
        }
        mStatus = Status.DELIVERED;
        if (mDeliver != null) {
            mDeliver.deliverSuccess(mConfig.getFilePath());
        }
        finish("deliver-success");
    }

}
