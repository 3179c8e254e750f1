/*
 * Keeps one process-wide map from URL to DownLoadTask and decides when tasks are created, reused,
 * started, cancelled and dropped. add reuses a live task for a URL or replaces a cancelled or
 * failed one; addPlatFormTask derives the file name before calling add; start runs a task at most
 * once. runNext prunes finished tasks and starts the first remaining one of a given type. Tasks
 * remove themselves through remove when their handler sees them complete. Each method that touches
 * the map is synchronized on the single instance.
 */
package com.lantalio.upgrader.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.tools.log.QLog;
import com.lantalio.upgrader.QunarUtils;
import com.lantalio.upgrader.atom.AtomChecker;
import com.lantalio.upgrader.downloader.DownLoadTask.TaskStatus;
import com.lantalio.upgrader.model.UpdateResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DownLoader {
    /**
     * Keyed by download URL, so each URL has at most one task at a time.
     */
    private Map<String, DownLoadTask> tasks;

    private DownLoader() {
        tasks = new HashMap<String, DownLoadTask>();
    }

    /**
     * The holder class is initialized on the first call, which creates the single instance lazily.
     */
    public static DownLoader getInstance() {
        return InstanceHolder.instance;
    }

    @Deprecated
    public synchronized void cancel(Context context, String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }
        DownLoadTask task = tasks.get(urlStr);
        if (task == null) {
            return;
        }
        task.cancel(true);
        tasks.remove(urlStr);
        // Calling onCancelled directly makes the callback's onCancel fire and the status become
        // CANCELED right after the task leaves the map.
        task.onCancelled();

    }

    public synchronized void cancel(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }
        DownLoadTask task = tasks.get(urlStr);
        if (task == null) {
            return;
        }
        task.cancel(true);
        tasks.remove(urlStr);
        task.onCancelled();
    }

    public synchronized void cancelAll(Context context) {
        // copy the keys, cancel() removes entries from the map
        Set<String> keys = tasks.keySet();
        for (String url : new ArrayList<String>(keys)) {
            // The context argument is unused by this overload, so this behaves the same as
            // cancel(url).
            cancel(context, url);
        }
    }

    public synchronized DownLoadTask getDownLoadTask(String urlStr) {
        return tasks.get(urlStr);
    }

    public synchronized DownLoadTask add(Context context, int type, String urlStr, String fileName,
                                         DownLoadCallback callback) {
        DownLoadTask task = getDownLoadTask(urlStr);
        // A completed task reports completion to the new callback immediately. If its status is
        // neither CANCELED nor ERROR, it is then kept and given this callback below.
        if (task != null && task.isComplete()) {
            callback.onDownloadComplete(fileName, task);
        }
        if (task != null
                && (task.getmStatus() == TaskStatus.CANCELED || task.getmStatus() == TaskStatus.ERROR)) {
            tasks.remove(urlStr);
            task = new DownLoadTask(context, type, urlStr, fileName, callback);
            // Each newly created task increments the counter from AtomChecker.getCount(); a reused
            // task does not.
            AtomChecker.getCount().incrementAndGet();
            tasks.put(urlStr, task);
        } else if (task != null) {
            task.setmDownLoadCallback(callback);
        } else {
            task = new DownLoadTask(context, type, urlStr, fileName, callback);
            AtomChecker.getCount().incrementAndGet();
            tasks.put(urlStr, task);
        }
        return task;
    }

    public DownLoadTask addPlatFormTask(Context context, UpdateResult.UpgradeInfo result, DownLoadCallback callback) {
        DownLoadTask task;
        String subfix = "";
        String fileName = null;
        // The patch URL is used when hasDiffPatch is true and a patch URL is given; otherwise the
        // full upgrade URL is downloaded.
        if (QunarUtils.hasDiffPatch() && !TextUtils.isEmpty(result.patchUrl)) {
            if (result.patchUrl != null && result.patchUrl.length() > 0 && result.patchUrl.contains("/")) {
                String patch = result.patchUrl.substring(result.patchUrl.lastIndexOf('/') + 1);
                subfix = "";
                try {
                    // For a last segment with no dot, lastIndexOf gives -1 and substring throws.
                    // The catch leaves the suffix empty, and the next catch keeps the whole
                    // segment as the name.
                    subfix = patch.substring(patch.lastIndexOf("."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fileName = patch;
                try {
                    fileName = patch.substring(0, patch.lastIndexOf("."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }  else {
                fileName = "";
            }
            // Example: a URL ending in /pkg.apk with nversion 5 gives pkg{5}.apk. A URL without a
            // slash gives {5}.
            fileName += "{" + result.nversion + "}" + subfix;
            task = add(context, DownLoadTask.TYPE_PLATFORM_PATCH, result.patchUrl, fileName, callback);
        } else {
            if (result.upgradeUrl != null && result.upgradeUrl.length() > 0 && result.upgradeUrl.contains("/")) {
                String patch = result.upgradeUrl.substring(result.upgradeUrl.lastIndexOf('/') + 1);
                subfix = "";
                try {
                    subfix = patch.substring(patch.lastIndexOf("."));
                } catch (Exception e) {
                }
                fileName = patch;
                // This branch checks for a missing dot instead of catching. For example, pkg with
                // nversion 5 gives pkg{5}.
                if (patch.lastIndexOf(".") >= 0) {
                    fileName = patch.substring(0, patch.lastIndexOf("."));
                }
            } else {
                fileName = "";
            }
            fileName += "{" + result.nversion + "}" + subfix;
            task = add(context, DownLoadTask.TYPE_PLATFORM, result.upgradeUrl, fileName, callback);
        }
        return task;
    }

    public synchronized void start(String urlStr) {
        DownLoadTask task = tasks.get(urlStr);
        if (task == null) {
            return;
        }
        // A task that has already run is never executed again; a new task must come from add.
        if (task.isExecuted()) {
            return;
        }
        task.execute();
        task.setIsExecuted(true);
    }

    public synchronized void remove(String urlStr) {
        tasks.remove(urlStr);
    }

    /**
     * Drops completed, failed and cancelled tasks and starts the first remaining task of the given type.
     *
     * @param targetType the task type to start, one of the DownLoadTask TYPE_ constants.
     * @return true if no task is left.
     */
    @SuppressWarnings("unchecked")
    public synchronized boolean runNext(int targetType) {
        if (tasks.isEmpty()) {
            return true;
        }
        boolean done = false;
        String tag = "MUTask";
        Set<Map.Entry<String, DownLoadTask>> entries = tasks.entrySet();
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            Map.Entry<String, DownLoadTask> entry = (Map.Entry<String, DownLoadTask>) it.next();
            String url = entry.getKey();
            DownLoadTask task = entry.getValue();
            if (task.isComplete()) {
                QLog.w(tag, "found completed and remove -> " + url);
                // Entries are removed through the iterator so pruning during the loop does not
                // break the iteration.
                it.remove();
                continue;
            }
            if (task.getmStatus() == TaskStatus.ERROR || task.getmStatus() == TaskStatus.CANCELED) {
                QLog.w(tag, "found weird -> " + url);
                it.remove();
                continue;
            }
            int type = task.mType;
            if (type == targetType) {
                QLog.w(tag, "download url -> " + url);
                // The loop stops at the first matching task even if start skips it because it
                // already ran. A task of this type that is still running therefore blocks others
                // of the same type from starting.
                start(url);
                done = false;
                break;
            }
        }
        // True is returned only when pruning has emptied the map; starting or finding a task
        // leaves it false.
        if (tasks.isEmpty()) {
            done = true;
        }
        return done;
    }

    private static class InstanceHolder {
        private static DownLoader instance = new DownLoader();
    }

}
