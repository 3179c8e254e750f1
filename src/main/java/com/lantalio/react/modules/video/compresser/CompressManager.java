/*
 * Runs video compressions one at a time through a process-wide singleton. Callers add tasks to a
 * deque. The head task is handed to YVideoManager, and a shared BUSY flag blocks any other start.
 * When the compressor reports success or failure, the task's React callback is invoked, the task
 * is removed and the new head is started, so queued tasks run in the order they were added. Output
 * files go to an "mp4" folder under the app cache, prepared once when the singleton is built.
 */
package com.lantalio.react.modules.video.compresser;

import android.net.Uri;
import android.os.Environment;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.react.ReactSdk;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.yvideo.CompressCallBack;
import com.lantalio.yvideo.YVideoManager;

import java.io.File;
import java.util.ArrayDeque;

/**
 * 同一时间只允许处理一个视频压缩
 */
public class CompressManager {
    /**
     * Absolute path of the output folder; initDir() writes it in the constructor, and it is read
     * each time a compression starts.
     */
    private static String OUT_PUT_PATH;

    private static final int IDLE = 0;
    private static final int BUSY = 1;
    /**
     * Set to BUSY before a compression starts and back to IDLE only in finishAndRunNext(), so at
     * most one compression runs at a time.
     */
    private static volatile int state = IDLE;

    /**
     * Pending tasks in arrival order; the running task stays at the head until its compression
     * reports back.
     */
    private ArrayDeque<CompressTask> taskList;

    /**
     * Holder class: INSTANCE is built, and the output folder prepared, on the first getInstance()
     * call.
     */
    private static class SingleInstance {
        private static CompressManager INSTANCE = new CompressManager();
    }

    private CompressManager() {
        taskList = new ArrayDeque<>();
        initDir();
    }

    public static CompressManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    /**
     * Null tasks are ignored. Otherwise the task is queued and a start is tried, which returns at
     * once while another compression is running.
     */
    public synchronized void addTask(CompressTask task) {
        if (task == null) {
            return;
        }

        taskList.add(task);

        compress();
    }


    private synchronized void compress() {
        if (taskList.size() == 0 || state == BUSY) {
            return;
        }

        // Peeked, not polled, so the task stays queued while compressing and is removed later in
        // finishAndRunNext().
        final CompressTask task = taskList.peekFirst();
     
        if (task == null || task.getInputPath() == null) {
            taskList.remove(task);
            return;
        }

        // state to busy
        state = BUSY;

        // The file name is VID plus the current time in milliseconds, so a time of 123 gives
        // OUT_PUT_PATH/VID123.mp4.
        StringBuilder sb = new StringBuilder();
        sb.append(OUT_PUT_PATH)
                .append(File.separator)
                .append("VID")
                .append(System.currentTimeMillis())
                .append(".mp4");

        final String outPath = sb.toString();
        YVideoManager.getInstance().compressVideo(task.getInputPath(), outPath, !QGlobalEnv.getInstance().isRelease(), new CompressCallBack() {
            @Override
            public void onSuccess(String path) {
                if (task.getSuccessCallBack() != null) {
                    WritableMap resultMap = Arguments.createMap();
                    resultMap.putString("compressUrlString", Uri.fromFile(new File(path)).toString());
                    task.getSuccessCallBack().invoke(resultMap);
                }

                finishAndRunNext(task);
            }

            @Override
            public void onError(String error) {
                if (task.getErrorCallBack() != null) {
                    // The compressor's error text is not passed on; the JavaScript side always
                    // gets this fixed message.
                    task.getErrorCallBack().invoke("压缩失败");
                }

                finishAndRunNext(task);
            }
        });
    }

    /**
     * The finished task is removed first, so the next peekFirst() returns the following task and
     * not this one again. Then back to IDLE, because compress() returns at once while the state is
     * still BUSY.
     */
    private synchronized void finishAndRunNext(CompressTask task) {
        taskList.remove(task);
        state = IDLE;

        compress();
    }

    /**
     * Uses the external cache folder when external storage is mounted, else the internal cache. An
     * existing mp4 entry is deleted before mkdir is called.
     */
    private void initDir() {
        File tempBasePath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            tempBasePath = ReactSdk.getApplication().getExternalCacheDir();
        } else {
            tempBasePath = ReactSdk.getApplication().getCacheDir();
        }

        File dir = new File(tempBasePath, "/mp4");
        if (dir.exists()) {
            dir.delete();
        }
        dir.mkdir();
        OUT_PUT_PATH = dir.getAbsolutePath();
    }
    /**
     * One compression request: the resolved input file path plus the React success and error
     * callbacks that CompressManager invokes when the compressor reports back.
     */
    public static class CompressTask {
        private Callback successCallBack;
        private Callback errorCallBack;
        private String inputPath;

        public Callback getSuccessCallBack() {
            return successCallBack;
        }

        public void setSuccessCallBack(Callback successCallBack) {
            this.successCallBack = successCallBack;
        }

        public Callback getErrorCallBack() {
            return errorCallBack;
        }

        public void setErrorCallBack(Callback errorCallBack) {
            this.errorCallBack = errorCallBack;
        }

        public String getInputPath() {
            return inputPath;
        }

        public void setInputPath(String inputPath) {
            this.inputPath = inputPath;
        }
    }
}
