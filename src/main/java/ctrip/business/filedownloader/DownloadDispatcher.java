/*
 * Runs as a worker thread that takes DefaultDownloadCall objects from a shared blocking queue one
 * at a time and calls execute() then onSuccess(). On failure it calls onError and writes a dev
 * trace log. The loop checks a volatile finish flag only between calls. finish() just sets that
 * flag, so a thread waiting in take() stays blocked until another call arrives, whereas
 * interrupt() also breaks that wait.
 */
package ctrip.business.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * 具体下载任务的分发器
 */
public final class DownloadDispatcher extends Thread {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 下载任务的阻塞队列
     */
    private final BlockingQueue<DefaultDownloadCall> mCallQueue;

    /**
     * 当前Dispatcher是否已经结束
     */
    private volatile boolean isFinish = false;

    /**
     * 构造方法，带入下载任务的阻塞队列，
     *
     * @param callQueue callQueue
     */
    DownloadDispatcher(BlockingQueue<DefaultDownloadCall> callQueue) {
        mCallQueue = callQueue;
    }

    /**
     * 置位结束标志，run循环会在当前任务处理完后退出
     */
    void finish() {
        isFinish = true;
    }

    @Override
    public void interrupt() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38305, new Class[0]).isSupported) {
            return;
        }
        super.interrupt();
        isFinish = true;
    }

    /**
     * Dispatcher实际执行下载的位置，获取可用的下载请求进行下载
     */
    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38304, new Class[0]).isSupported) {
            return;
        }

        while (!isFinish) {
            DefaultDownloadCall call = null;
            try {
                // take() blocks until a call is queued; each call is handled completely, including
                // its callbacks, before the next one is taken.
                call = mCallQueue.take();
                call.execute();
                call.onSuccess();
            } catch (DownloadException e) {
                // DownloadException is checked and take() cannot throw it, so call is already set
                // here.
                call.onError(e);
                Map<String, Object> businessLog = Utils.getActionLogExtraMap(call.getDownloadConfig().isWifiOnly(), call.getDownloadConfig().getUrl());
                businessLog.put("errorType", String.valueOf(e.getType()));
                businessLog.put("errorMessage", e.getMessage());
                businessLog.putAll(e.getExtraLog());
                UBTLogUtil.logDevTrace("c_new_download_downloading_exception", businessLog);
            } catch (Exception e) {
                // Also reached when interrupt() wakes take() with InterruptedException; call is
                // then null, so no onError runs and the log says "call is null".
                Map<String, Object> businessLog = new HashMap<>();
                if (call != null) {
                    // Any other exception is wrapped with type UNKNOWN (-1), so the callback
                    // receives a DownloadException.
                    call.onError(new DownloadException(DownloadException.UNKNOWN, e));
                    String url = call.getDownloadConfig().getUrl();
                    businessLog.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                    businessLog.put("url", url);
                    businessLog.put("errorMessage", e.getMessage());
                } else {
                    businessLog.put("errorMessage", "call is null");
                }
                businessLog.put("errorType", String.valueOf(DownloadException.UNKNOWN));
                UBTLogUtil.logDevTrace("c_new_download_downloading_exception", businessLog);
            }
        }
    }
}
