/*
 * Runs one verification request: it may upload the session's files, then submits params through
 * NetworkProxyRouter.zimValidate. setParams replaces any caller callback stored under
 * "zimValidateCallback" with an internal dispatcher that passes each result on to the registered
 * callbacks, so it must run before start or doValidate reports Z1027. start validates at once when
 * there is nothing to upload; otherwise uploadFiles is posted through TaskExecutor, and the upload
 * listener's onFinish either reports an error or calls doValidate. A static list holds pending
 * tasks ordered by priority.
 */
package face.verify;

import android.text.TextUtils;
import android.util.Pair;

import app.calbevo.AppHolder;
import app.threads.TaskExecutor;
import com.dtf.face.config.OSSConfig;
import com.dtf.face.log.RecordService;
import com.dtf.face.network.APICallback;
import com.dtf.face.network.callback.ZimValidateCallback;
import com.dtf.face.network.upload.FileUploadManager;
import faceverify.NetworkProxyRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 对外核身请求任务，包含核身参数
 */
public class VerifyTask {

    /**
     * Read only as the sort key in addPending; nothing in this class assigns it after this -1
     * default.
     */
    private int priority = -1;

    public UploadSession uploadSession;
    /**
     * Copy-on-write, so a callback added while the dispatcher is looping is not seen by that loop
     * and cannot disturb it.
     */
    private List<ZimValidateCallback> callbacks = new CopyOnWriteArrayList<>();
    private Runnable preTask;

    public VerifyTask addCallback(ZimValidateCallback callback) {
        callbacks.add(callback);
        return this;
    }

    /**
     * This object is what the network layer receives under "zimValidateCallback". Its five
     * ZimValidateCallback events reach every registered callback, while shouldAbort and
     * onUploadComplete reach only callbacks that extend VerifyListener.
     */
    private VerifyListener dispatcher = new VerifyListener() {

        // Each VerifyListener's answer overwrites the previous one, so the last listener in the
        // list decides: true followed by false yields false, and no listener at all yields false.
        @Override
        public boolean shouldAbort(VerifyTask task, List<Pair<Integer, String>> failIds) {
            boolean ret = false;
            for (ZimValidateCallback callback : callbacks) {
                if (callback instanceof VerifyListener) {
                    ret = ((VerifyListener) callback).shouldAbort(VerifyTask.this, failIds);
                }
            }
            return ret;
        }

        @Override
        public void onUploadComplete() {
            for (ZimValidateCallback callback : callbacks) {
                if (callback instanceof VerifyListener) {
                    ((VerifyListener) callback).onUploadComplete();
                }
            }
        }

        @Override
        public void onError(String code, String message) {
            for (ZimValidateCallback callback : callbacks) {
                callback.onError(code, message);
            }
        }

        @Override
        public void onNextVerify(int statusCode, String validateResult) {
            for (ZimValidateCallback callback : callbacks) {
                callback.onNextVerify(statusCode, validateResult);
            }
        }

        @Override
        public void onServerError(String code, String message) {
            for (ZimValidateCallback callback : callbacks) {
                callback.onServerError(code, message);
            }
        }

        @Override
        public void onSuccess() {
            for (ZimValidateCallback callback : callbacks) {
                callback.onSuccess();
            }
        }

        @Override
        public void onValidateFail(String resultStatus, String resultObj, String message) {
            for (ZimValidateCallback callback : callbacks) {
                callback.onValidateFail(resultStatus, resultObj, message);
            }
        }
    };

    /**
     * 提交到 Validate 的具体信息
     */
    private Map<String, Object> params;

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * The default shouldAbort returns false, so a listener that does not override it lets
     * validation go ahead after failed uploads.
     */
    public static abstract class VerifyListener implements ZimValidateCallback {
        /**
         * @param failIds 上传失败的文件列表
         * @return true - 直接返回错误，不提交认证
         * false - 继续提交认证
         */
        public boolean shouldAbort(VerifyTask task, List<Pair<Integer, String>> failIds) {
            return false;
        }

        /**
         * 所有文件上传成功后回调，可以不实现
         */
        public void onUploadComplete() {

        }
    }

    /**
     * With no session, or no files in ossFiles, validation runs on the calling thread; otherwise
     * the upload is handed to TaskExecutor.postToHandler and validation follows from the
     * listener's onFinish.
     */
    public void start() {
        if (uploadSession == null || uploadSession.getOssFiles() == null || uploadSession.getOssFiles().size() <= 0) {
            doValidate();
        } else {
            TaskExecutor.postToHandler(new Runnable() {
                @Override
                public void run() {
                    uploadFiles();
                }
            });
        }
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Changes the caller's map in place: the caller's callback is removed, added to callbacks, and
     * replaced by the dispatcher. A value of another type fails the cast after remove has already
     * taken it out, so the failure is recorded and the value is not registered.
     */
    public VerifyTask setParams(Map<String, Object> params) {
        this.params = params;
        try {
            if (this.params.containsKey("zimValidateCallback")) {
                addCallback((ZimValidateCallback) this.params.remove("zimValidateCallback"));
            }
        } catch (Throwable e) {
            RecordService.getInstance().recordException(e);
        }
        this.params.put("zimValidateCallback", dispatcher);
        return this;
    }

    public VerifyTask setPreTask(Runnable preTask) {
        this.preTask = preTask;
        return this;
    }

    public VerifyTask setUploadSession(UploadSession uploadSession) {
        this.uploadSession = uploadSession;
        return this;
    }

    /**
     * Private and static, so every task in the process shares it, and addPending and clearPending
     * are the only methods that change it.
     */
    private static volatile List<VerifyTask> pendingTasks = new CopyOnWriteArrayList<>();

    /**
     * Skips null, then re-sorts the whole list by descending priority after each add.
     * Collections.sort is stable, so tasks with equal priority keep their insertion order.
     * Example: priorities 1, 5, 3 end up as 5, 3, 1.
     */
    public static void addPending(VerifyTask task) {
        if (task == null) return;
        pendingTasks.add(task);
        if (pendingTasks.size() > 1) {
            //按优先级数值从大到小排序
            Collections.sort(pendingTasks, new Comparator<VerifyTask>() {
                @Override
                public int compare(VerifyTask task01, VerifyTask task2) {
                    return task2.getPriority() - task01.getPriority();
                }
            });
        }
    }

    public static void clearPending() {
        if (pendingTasks.size() > 0) {
            RecordService.getInstance().recordEvent(2, "VerifyTask", "leftTask",
                    String.valueOf(pendingTasks.size()));
        }
        pendingTasks.clear();
    }

    /**
     * Calls l() on the shared FileUploadManager, queues each ossFiles entry with f(), and queues
     * each localFiles entry too when isOssEnabled() is true. Only after that does it register the
     * listener with o(). A null session is recorded and the method returns without calling any
     * callback.
     */
    private void uploadFiles() {
        if (uploadSession == null) {
            RecordService.getInstance().recordEvent(2, "VerifyTask", "errMsg", "uploadOSSContentNull");
            return;
        }
        FileUploadManager.i().l();
        if (uploadSession.getOssFiles() != null && uploadSession.getOssFiles().size() > 0) {
            for (FileUploadManager.d_2 fileContent : uploadSession.getOssFiles()) {
                FileUploadManager.i().f(fileContent);
            }
        }
        //开启时，另一组文件也一并进行上传
        if (uploadSession.isOssEnabled() && uploadSession.getLocalFiles() != null && uploadSession.getLocalFiles().size() > 0) {
            for (FileUploadManager.d_2 fileContent : uploadSession.getLocalFiles()) {
                FileUploadManager.i().f(fileContent);
            }
        }
        FileUploadManager.i().o(new FileUploadManager.IUploadListener() {

            // Each onUploadError overwrites this code, so the last failing file's code is the one
            // the abort path in onFinish reports.
            private String mbizCode = "Z6004";
            private List<Pair<Integer, String>> fileIds = new ArrayList<>();
            // Holds the codes of all failed files; onFinish logs them and turns on the liveness
            // retry only if Z6004 is among them.
            private Set<String> fieldKeys = new HashSet<>();

            @Override
            public void onErrorMessage(String[] data) {
                if (data != null) {
                    RecordService.getInstance().recordEvent(2, "uploadFilesError", data);
                }
            }

            // Maps merge_type to a code (2 gives Z5113, 0 gives Z6004) and records
            // "/bizCode/filename" for shouldAbort. A filename that starts with the configured
            // chameleonFileNamePrefix is labelled Z6005 instead. An errMsg of InvalidAccessKeyId,
            // matched without regard to case, sends Z6003 to every callback and returns true;
            // other errors return false.
            @Override
            public boolean onUploadError(int merge_type, String f_bizCode, String f_filename, String errMsg) {
                mbizCode = mapErrorCode(merge_type);
                fileIds.add(new Pair<>(merge_type, "/" + f_bizCode + "/" + f_filename));
                OSSConfig currentOSSConfig = AppHolder.getInstance().getOssConfig();
                if (f_filename != null && currentOSSConfig != null
                        && !TextUtils.isEmpty(currentOSSConfig.chameleonFileNamePrefix)
                        && f_filename.startsWith(currentOSSConfig.chameleonFileNamePrefix)) {
                    mbizCode = "Z6005";
                    fieldKeys.add("Z6005");
                } else {
                    fieldKeys.add(mbizCode);
                }
                RecordService.getInstance().recordEvent(4, "ossUploadFileError",
                        "idx", String.valueOf(merge_type),
                        "fileName", f_filename,
                        "errMsg", errMsg,
                        "errCode", mbizCode);
                if ("InvalidAccessKeyId".equalsIgnoreCase(errMsg))  {
                    dispatcher.onError("Z6003", errMsg);
                    return true;
                }
                return false;
            }

            // An empty bizCode falls back to the stored one, which is then saved back. When every
            // file succeeds, liveness and ossErrorRetry are set false. Otherwise listeners may
            // abort, which reports mbizCode and skips validation; a Z6004 failure sets both flags
            // true. Example: 3 files with 2 succeeding and the failure at merge_type 0 give
            // fieldKeys {Z6004}, so both flags become true and doValidate still runs. The
            // session's uploadConfig must be set, because these branches call setLiveness on it.
            @Override
            public void onFinish(int totalFileCount, int successCount, String bizCode, String[] errorData) {
                if (errorData != null) {
                    RecordService.getInstance().recordEvent(2, "uploadFilesForValidate", errorData);
                }
                String currentBizCode = bizCode;
                if (TextUtils.isEmpty(currentBizCode)) {
                    currentBizCode = AppHolder.getInstance().getBizCode();
                }
                AppHolder.getInstance().setBizCode(currentBizCode);
                if (totalFileCount == successCount) {
                    RecordService.getInstance().recordEvent(2, "ossUploadFileSuccess",
                            "count", successCount + "");
                    dispatcher.onUploadComplete();
                    uploadSession.getUploadConfig().setLiveness(false);
                    if (params != null ) {
                        params.put("ossErrorRetry", false);
                    }
                } else {
                    RecordService.getInstance().recordEvent(2, "ossUploadFileFailed", "count",
                            successCount + "", "code", fieldKeys.toString());
                    //需要回调失败的错误
                    boolean shouldAbort = dispatcher.shouldAbort(VerifyTask.this, fileIds);
                    if (shouldAbort) {
                        dispatcher.onError(mbizCode, null);
                        return;
                    }

                    if (fieldKeys.contains("Z6004")) {
                        uploadSession.getUploadConfig().setLiveness(true);
                        if (params != null ) {
                            params.put("ossErrorRetry", true);
                        }
                    }
                }
                //提交核验
                doValidate();
            }

            @Override
            public boolean onUploadSuccess(int idx, String fileUrl, String headersString) {
                return false;
            }
        });
    }

    /**
     * 映射 ERROR_CODE
     */
    private String mapErrorCode(int errorCode) {
        // Values not listed fall through to Z1012; for example 5 maps to Z5114 and 3 to Z1012.
        String errorCodeStr = "Z1012";
        if (errorCode == 0) {
            errorCodeStr = "Z6004";
        } else if (errorCode == 2) {
            errorCodeStr = "Z5113";
        } else if (errorCode == 1) {
            errorCodeStr = "Z5112";
        } else if (errorCode == 5) {
            errorCodeStr = "Z5114";
        } else if (errorCode == 6) {
            errorCodeStr = "Z5116";
        }
        return errorCodeStr;
    }


    /**
     * Null params report Z1027 through the dispatcher and skip the network call. preTask runs
     * synchronously just before the request, and the APICallback used is whatever params holds
     * under "callback".
     */
    private void doValidate() {
        if (params == null) {
            RecordService.getInstance().recordEvent(2, "VerifyTask", "msg", "verifyNull");
            dispatcher.onError("Z1027", null);
            return;
        }
        if (preTask != null) {
            preTask.run();
        }
        NetworkProxyRouter.getInstance().zimValidate(params, (APICallback) params.get("callback"));
    }
}
