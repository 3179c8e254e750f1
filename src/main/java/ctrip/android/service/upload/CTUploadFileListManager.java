/*
 * Uploads image files one at a time on a background thread, with no more than one queued or
 * running task for each file path. addUploadTask creates an UploadTaskRunnable for a new path,
 * records it in a static map and submits it to a single-thread executor. Repeat calls for a path
 * that is still pending only swap in a new callback. When the upload reports back, the runnable
 * removes the map entry, deletes the local file unless the upload failed, and passes the result to
 * the most recent callback.
 */
package ctrip.android.service.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class CTUploadFileListManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static CTUploadFileListManager mInstance;
    /**
     * Keyed by file path and holding tasks that are queued or uploading; an entry leaves only
     * through removeTask, after which the same path can be submitted again.
     */
    private static Map<String, UploadTaskRunnable> mUploadTasks = new ConcurrentHashMap<>();
    /**
     * Makes the get-then-put in addUploadTask and the removal in removeTask atomic together, so
     * one path cannot be submitted twice.
     */
    private static final Object lockObject = new Object();
    private static final ExecutorService mExecutorService;

    CTUploadFileListManager() {
    }

    static CTUploadFileListManager getInstance() {
        // When the patch proxy handles the call, its result is returned and the rest is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28502, new Class[0]);
        if (result.isSupported) {
            return (CTUploadFileListManager) result.result;
        }
        // The recheck inside the synchronized block stops two threads that both saw null from each
        // creating an instance.
        if (mInstance == null) {
            synchronized (CTUploadFileListManager.class) {
                if (mInstance == null) {
                    mInstance = new CTUploadFileListManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Null or empty paths are ignored. If A with cb1 and then B with cb2 are called for the same
     * path before the upload ends, there is one upload and only cb2 is notified.
     */
    void addUploadTask(String filePath, CTUploadFileImageModel model, CTUploadFileImageCallback callback) {
        if (PatchProxy.proxy(new Object[]{filePath, model, callback}, this, changeQuickRedirect, false, 28503, new Class[]{String.class, CTUploadFileImageModel.class, CTUploadFileImageCallback.class}).isSupported) {
            return;
        }
        synchronized (lockObject) {
            try {
                if (!TextUtils.isEmpty(filePath)) {
                    UploadTaskRunnable uploadTaskRunnable = mUploadTasks.get(filePath);
                    if (uploadTaskRunnable == null) {
                        uploadTaskRunnable = new UploadTaskRunnable(filePath, model);
                        mUploadTasks.put(filePath, uploadTaskRunnable);
                        mExecutorService.submit(uploadTaskRunnable);
                    }
                    // Runs for new and existing tasks alike, so the latest caller's callback wins.
                    uploadTaskRunnable.setOnUploadTaskCallback(callback);
                }
            } catch (Exception e) {
                // Exceptions are printed and swallowed, so the caller gets no callback for this
                // call.
                e.printStackTrace();
            }
        }
    }

    /**
     * Only forgets the path; an upload already in progress is not cancelled.
     */
    void removeTask(String filePath) {
        if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 28504, new Class[]{String.class}).isSupported) {
            return;
        }
        synchronized (lockObject) {
            mUploadTasks.remove(filePath);
        }
    }

    public class UploadTaskRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Can be replaced by later addUploadTask calls for the same path and may be null.
         */
        private CTUploadFileImageCallback mOnUploadTaskCallback;
        private String mFilePath;
        private CTUploadFileImageModel mUploadFileImageModel;

        public UploadTaskRunnable(String filePath, CTUploadFileImageModel uploadFileImageModel) {
            this.mFilePath = filePath;
            this.mUploadFileImageModel = uploadFileImageModel;
        }

        public void setOnUploadTaskCallback(CTUploadFileImageCallback callback) {
            this.mOnUploadTaskCallback = callback;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28506, new Class[0]).isSupported) {
                return;
            }
            // The whole file is read into memory and always sent as image/jpeg, whatever its
            // extension.
            CTUploadFileManager.getInstance().uploadFile(CTCurrentWindowImageUtil.fileToByte(this.mFilePath), "image/jpeg", this.mUploadFileImageModel, new CTUploadFileImageCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(CTUploadFileImageCallback.ResultStatus resultStatus, JSONObject result) {
                    if (PatchProxy.proxy(new Object[]{resultStatus, result}, this, changeQuickRedirect, false, 28507, new Class[]{CTUploadFileImageCallback.ResultStatus.class, JSONObject.class}).isSupported) {
                        return;
                    }
                    // The map entry is cleared before the caller is notified, so a callback that
                    // re-adds the same path starts a fresh upload.
                    CTUploadFileListManager.this.removeTask(UploadTaskRunnable.this.mFilePath);
                    // The local file is kept only when the upload failed
                    if (CTUploadFileImageCallback.ResultStatus.FAIL != resultStatus) {
                        try {
                            new File(UploadTaskRunnable.this.mFilePath).delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // With no callback, the result only triggers the cleanup above.
                    if (UploadTaskRunnable.this.mOnUploadTaskCallback != null) {
                        UploadTaskRunnable.this.mOnUploadTaskCallback.onResult(resultStatus, result);
                    }
                }
            });
        }
    }

    static {
        // Core size 0, maximum 1 and an unbounded queue give at most one worker. It starts when a
        // task is queued and ends after 2 seconds idle.
        ExecutorService newThreadPool = new ThreadPoolExecutor(0, 1, 2L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadFactory() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 28505, new Class[]{Runnable.class});
                if (result.isSupported) {
                    return (Thread) result.result;
                }
                // A fixed name makes the upload thread easy to spot in thread dumps.
                return new Thread(runnable, "CTUploadFileListManager");
            }
        });
        mExecutorService = newThreadPool;
    }
}
