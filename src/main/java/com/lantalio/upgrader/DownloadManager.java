/*
 * Process-wide registry of download tasks keyed by URL, where each CrossConductor carries a
 * DownloadData as its first callback. add builds the data and a conductor whose Range header
 * starts at the bytes already on disk, but it does not submit the task. start hands a never-run
 * conductor to ChiefGuard. runNext prunes finished entries and starts one pending entry of a given
 * type. Every map access happens under the instance lock, either in synchronized methods or
 * through getConductor and getDownloadData.
 */
package com.lantalio.upgrader;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.CrossConductor;
import com.lantalio.libtask.TaskCode;
import com.lantalio.libtask.Ticket;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DownloadManager {
    /**
     * HashMap iteration order is unspecified, so runNext does not pick tasks in the order they
     * were added.
     */
    private Map<String, CrossConductor> conductors = new HashMap<>();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static DownloadManager instance = new DownloadManager();
    }

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return DownloadManager.InstanceHolder.instance;
    }

    /**
     * 当前url的下载任务是否正在运行
     */
    public boolean isRun(String url) {
        // Only TASK_PENDING counts as running; a missing conductor or any other status returns
        // false.
        CrossConductor cond = getConductor(url);
        if (cond == null) {
            return false;
        }
        TaskCode code = cond.getStatus();
        if (code == TaskCode.TASK_NONE) {
            return false;
        }
        if (code == TaskCode.TASK_PENDING) {
            return true;
        }
        return false;
    }

    public DownloadData add(Context context, String url, String nversion, int type, Handler handler) {
        // An existing entry is reused with only its handler replaced, so nversion and type from a
        // repeated call are ignored.
        DownloadData data = getDownloadData(url);
        if (data != null) {
            data.handler = handler;
            return data;
        }
        data = new DownloadData(context, url, nversion, type, handler);
        // Example: a 4096-byte partial file gives "Range: bytes=4096-".
        CrossConductor cond = new CrossConductor.Builder().setUrl(url)
                .addHeader("connection", "keep-alive")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Range", "bytes=" + data.getDownloaded() + "-").create(data);
        synchronized (this) {
            conductors.put(url, cond);
        }
        return data;
    }

    public synchronized void cancel(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CrossConductor cond = conductors.get(url);
        if (cond == null) {
            return;
        }
        // After cancelling, the stored total is saved so a later add can resume; the entry is
        // removed even if reading the callback fails.
        cond.cancel();
        try {
            DownloadData data = (DownloadData) cond.getCallbacks().get(0);
            data.saveDatas();
        } catch (Exception e) {
            QLog.e(e);
        }
        conductors.remove(url);
    }

    public synchronized void cancelAll() {
        // cancel() removes entries, so iterate over a copy of the keys
        Set<String> tmp = new HashSet<>(conductors.keySet());
        for (String url : tmp) {
            cancel(url);
        }
    }

    public synchronized void remove(String url) {
        conductors.remove(url);
        QLog.w("removed download ->", url);
    }

    /**
     * 启动下一个需要下载的任务，并移除已完成或异常的任务，返回队列是否为空
     * 
     * @param context
     *            发起下载动作的环境变量，最好是Activity
     * @param type
     *            DownloadData.TYPE_*
     */
    public synchronized boolean runNext(Context context, int type) {
        if (conductors.isEmpty()) {
            return true;
        }
        Iterator<Entry<String, CrossConductor>> iterator = conductors.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, CrossConductor> entry = iterator.next();
            String url = entry.getKey();
            CrossConductor cond = entry.getValue();
            DownloadData data = (DownloadData) cond.getCallbacks().get(0);
            // Complete entries send 1001 to their own handler and are dropped without starting.
            if (data.isComplete()) {
                data.handler.obtainMessage(1001, data).sendToTarget();
                QLog.w("MUTask", "found completed and remove -> " + url);
                iterator.remove();
                continue;
            }
            // Error, cancel and result statuses without a complete file are dropped silently.
            if (cond.getStatus() == TaskCode.TASK_ERROR || cond.getStatus() == TaskCode.TASK_CANCEL
                    || cond.getStatus() == TaskCode.TASK_RESULT) {
                QLog.w("MUTask", "found weird -> " + url);
                iterator.remove();
                continue;
            }
            if (data.type == type) {
                QLog.w("MUTask", "download url -> " + url);
                // Only the first matching entry is started, and the loop then stops, so entries
                // after it are not pruned in this call.
                start(context, url);
                break;
            }
        }
        // A task that has just started keeps the map non-empty, so this returns true only when
        // pruning left nothing.
        return conductors.isEmpty();
    }

    public synchronized int size() {
        return conductors.size();
    }

    public synchronized DownloadData getDownloadData(String url) {
        CrossConductor cond = conductors.get(url);
        if (cond != null) {
            return (DownloadData) cond.getCallbacks().get(0);
        }
        return null;
    }

    public synchronized CrossConductor getConductor(String url) {
        return conductors.get(url);
    }

    public void start(Context context, String url) {
        CrossConductor cond = getConductor(url);
        if (cond == null) {
            return;
        }
        // Only a task with status TASK_NONE is submitted, with the ADD_INSERT2HEAD, CANCELABLE and
        // MULTI_TRANSFER features; any other status is just logged.
        if (cond.getStatus() == TaskCode.TASK_NONE) {
            Ticket ticket = new Ticket(Ticket.RequestFeature.ADD_INSERT2HEAD, Ticket.RequestFeature.CANCELABLE,
                    Ticket.RequestFeature.MULTI_TRANSFER);
            ChiefGuard.getInstance().addTask(context, cond, ticket);
        } else {
            QLog.w("MUTask", "already started" + url);
        }
    }
}
