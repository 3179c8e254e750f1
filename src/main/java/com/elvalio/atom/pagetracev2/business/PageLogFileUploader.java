/*
 * Drains page-trace log files that are waiting on disk by handing them to the inherited enqueueLog
 * in small batches on its own worker thread. uploadAllFiles is the single entry point:
 * uploadLocalLogs calls it directly, and onSendComplete calls it whenever the base class deletes a
 * file after a reply, so each finished upload pulls the next pending file. The network and privacy
 * checks run on the caller's thread, while the sending loop runs later on the worker looper.
 */
package com.elvalio.atom.pagetracev2.business;

import android.os.Handler;
import android.os.HandlerThread;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.UBTLogUtil;

import app.torremex.DeviceInfo2;
import app.torremex.TraceLogger;
import talnelio.cache.LocalFileManager;
import talnelio.cache.TalneLioManager;
import talnelio.cache.TraceFileHelper;

import java.util.ArrayList;

/**
 * PageLog v2版 上传器
 */
public class PageLogFileUploader extends PageLogUploader {

    public static ChangeQuickRedirect changeQuickRedirect;

    private Handler workerHandler;
    /**
     * The thread is started in the constructor, so its looper exists by the time getWorkerHandler
     * builds the Handler on it.
     */
    private HandlerThread workerThread = new HandlerThread("PGFileWorkerV2");

    public PageLogFileUploader() {
        super();
        workerThread.start();
    }

    private Handler getWorkerHandler() {
        // When a patch redirect is installed and supports this method, PatchProxy's result is
        // returned and the normal body is skipped; the same guard opens every patched method in
        // these files.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1167, new Class[0]);
        if (result.isSupported) {
            return (Handler) result.result;
        }
        // Double-checked lazy creation: only the first caller builds the Handler, and later calls
        // reuse it.
        if (workerHandler == null) {
            synchronized (PageLogStorage.class) {
                if (workerHandler == null) {
                    workerHandler = new Handler(workerThread.getLooper());
                }
            }
        }
        return workerHandler;
    }

    @Override
    public void onSendComplete(String logPath) {
        if (PatchProxy.proxy(new Object[]{logPath}, this, changeQuickRedirect, false, 1165, new Class[]{String.class}).isSupported) {
            return;
        }
        // Each deleted file re-runs the pending-file scan, which keeps uploads going until no
        // unsent files are left.
        uploadAllFiles();
    }

    /** Uploads the log files waiting on disk (same as uploadAllFiles). */
    public void uploadLocalLogs() {
        uploadAllFiles();
    }

    public synchronized void uploadAllFiles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1166, new Class[0]).isSupported) {
            return;
        }
        //判断有无网络
        if (!DeviceInfo2.isNetworkConnected(TalneLioConfig.getContext())) {
            TraceLogger.logError("PageTraceLogV2", "uploadAllFiles, no network");
            UBTLogUtil.logDevTrace("o_pgv2_net_error", null);
            return;
        }
        //隐私时 直接返回
        if (TalneLioManager.getInstance().isPrivacyRestricted()) {
            return;
        }

        TraceFileHelper.checkFileSize();

        // The count only decides whether to schedule work; the task re-reads the list when it
        // runs, so files added during the 100 ms delay are included.
        int left = LocalFileManager.getInstance().getNotUploadingFiles().size();
        if (left > 0) {
            TraceLogger.logInfo("PageTraceLogV2", "未进行上传的文件: " + left);
            getWorkerHandler().postDelayed(new Runnable() {
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1168, new Class[0]).isSupported) {
                        return;
                    }
                    TraceLogger.logError("PageTraceLogV2", "uploadAllFiles task start");
                    ArrayList<String> list = LocalFileManager.getInstance().getNotUploadingFiles();
                    int exec = 0;
                    while (!list.isEmpty()) {
                        // Caps one run at 10 files: exec takes 0 to 9 on the sends, so with 15
                        // pending, 10 are enqueued and the other 5 wait for the next run started
                        // by onSendComplete.
                        if (exec++ >= 10) {
                            break;
                        }
                        // Takes files from the end of the list, so the last entries returned by
                        // getNotUploadingFiles go first.
                        String filePath = list.remove(list.size() - 1);
                        enqueueLog(filePath);
                    }
                }
            }, 100);
        }
    }
}
