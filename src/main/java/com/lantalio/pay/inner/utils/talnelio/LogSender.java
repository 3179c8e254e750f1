/*
 * Uploads stored log files and handles the server replies. toSendLogs skips the work when there is
 * no network or when the same path is already in flight. Otherwise it records the path in a shared
 * running list and starts a request whose ext carries a LogState for that path. Both the error
 * callback and the completion callback feed dealWithSendLogRes. It deletes the file on the success
 * status and the two rejected-input statuses, retries once in the foreground otherwise, and
 * removes the path from running whenever it starts no retry.
 */
package com.lantalio.pay.inner.utils.talnelio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.inner.utils.talnelio.net.LogServiceMap;
import com.lantalio.pay.inner.utils.talnelio.net.LogState;
import com.lantalio.pay.inner.utils.talnelio.net.TalneLioParam;
import com.lantalio.pay.inner.utils.talnelio.net.SecureDataBuilder;
import com.lantalio.pay.inner.utils.talnelio.net.UploadLogsResult;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

class LogSender implements NetworkListener {
    private static final String ERROR_MODEL = "{\"status\":\"%s\",\"filename\":\"%s\"}";
    private static final String TAG = "LogSender";
    private static final String SEND_LOG_ERROR = "SendLogError";
    private PatchTaskCallback mPatchTaskCallback;
    // 正在上传的文件
    private static List<String> running = new ArrayList<String>();
    private String mUrl;

    LogSender(String url) {
        mUrl = url;
        // Every request uses this one callback, which routes results back to this listener's
        // methods.
        mPatchTaskCallback = new PatchTaskCallback(this);
    }

    synchronized void toSendLogs(String logPath, TalneLioParam param) {
        if (!isNetworkConnected(QApplication.getContext())) {
            QLog.e(TAG, "没有网络，不上传日志:" + logPath);
            return;
        }
        // Repeat calls for the same path are dropped until its reply has been handled.
        if (running.contains(logPath)) {
            QLog.e(TAG, "该日志 上传中，不再处理:" + logPath);
            return;
        }
        running.add(logPath);
        // LogServiceMap.UPLOAD_LOGS is the key that dealWithSendLogRes checks to recognise these
        // replies.
        NetworkParam networkParam = Request.getRequest(param, LogServiceMap.UPLOAD_LOGS);
        networkParam.progressMessage = "";
        // The LogState travels with the request and gives the reply handler the file path and the
        // retry count.
        networkParam.ext = new LogState(logPath);
        networkParam.dataBuilder = new SecureDataBuilder();
        networkParam.hostPath = mUrl;
        QLog.e(TAG, "startRequest hostPath=" + networkParam.hostPath, new Object[] {});

        networkParam.dataBuilder = new SecureDataBuilder();
        Request.startRequest(mPatchTaskCallback, networkParam, RequestFeature.ADD_CANCELSAMET);
    }

    TalneLioParam getTalneLioParam(String logPath) {
        return new TalneLioParam(QApplication.getContext(), logPath);
    }

    /**
     * Start, end, cancel and cache-hit events are ignored; only the error and completion callbacks
     * lead to reply handling.
     */
    @Override
    public void onNetStart(NetworkParam networkParam) {

    }

    @Override
    public void onNetEnd(NetworkParam networkParam) {

    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        dealWithSendLogRes(networkParam);
    }

    @Override
    public void onNetCancel(NetworkParam networkParam) {

    }

    @Override
    public void onCacheHit(NetworkParam networkParam) {

    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        dealWithSendLogRes(networkParam);
    }

    private void dealWithSendLogRes(NetworkParam networkParam) {
        // A null param, or a reply for another service key, is ignored and leaves running
        // unchanged.
        if (networkParam == null || networkParam.key != LogServiceMap.UPLOAD_LOGS) {
            return;
        }
        UploadLogsResult uploadLogsResult = (UploadLogsResult) networkParam.result;
        LogState logState = (LogState) networkParam.ext;
        // A missing result or an empty status becomes the string "null", which falls through to
        // the retry branch.
        String status = "null";
        if (uploadLogsResult != null && !TextUtils.isEmpty(uploadLogsResult.status)) {
            status = uploadLogsResult.status;
        }
        QLog.e(TAG, "send log res status:" + status, new Object[] {});

        if ("1".equals(status)) {// 成功
            QLog.d(TAG, "send success, del log file " + logState.getLogPath());
            LogFileUtil.deleteFile(logState.getLogPath());
        } else if ("2".equals(status)) {// param error
            QLog.e(TAG, "send fail. param error, del log file " + logState.getLogPath());
            LogFileUtil.deleteFile(logState.getLogPath());
            TalneLioLog.log(null, SEND_LOG_ERROR, String.format(ERROR_MODEL, status, LogFileUtil.getFileName(logState.getLogPath())));
        } else if ("3".equals(status)) {// json error
            QLog.e(TAG, "send fail. json error, del log file " + logState.getLogPath());
            LogFileUtil.deleteFile(logState.getLogPath());
            TalneLioLog.log(null, SEND_LOG_ERROR, String.format(ERROR_MODEL, status, LogFileUtil.getFileName(logState.getLogPath())));
        } else {
            // A retry happens only while getRetryNum() is zero or less and the app is in the
            // foreground. addRetryNum runs before the resend, and the same networkParam with its
            // LogState is reused.
            if (logState.getRetryNum() <= 0) {// 失败 重试，1次
                if (!LogManager.isBackground()) {
                    QLog.d(TAG, "发送日志失败，重试" + logState.getLogPath());
                    logState.addRetryNum();
                    // Pending tasks on this callback are cancelled before the same params are sent
                    // again.
                    ChiefGuard.getInstance().cancelTaskByCallback(mPatchTaskCallback, true);
                    Request.startRequest(mPatchTaskCallback, networkParam);
                    // Returning early keeps the path in running while the retry is in flight.
                    return;
                } else {
                    QLog.d(TAG, "发送日志失败，app 处于后台，不再重试" + logState.getLogPath());
                }
            } else {
                QLog.d(TAG, "发送日志失败，超过重试次数");
            }
        }
        // Reached after success, rejection or giving up; on the failure branches the file is not
        // deleted.
        running.remove(logState.getLogPath());
    }

    /**
     * 检测网络是否可用
     */
    boolean isNetworkConnected(Context context) {
        // Any error while querying connectivity is logged and reported as not connected, and so is
        // a null active network.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected();
            }
        } catch (Throwable e) {
            QLog.e(e);
        }
        return false;
    }
}
