/*
 * Coordinates downloads of editor resources for a set of ResourceModel entries and reports one
 * combined outcome per request. downLoad checks each model for a local file. Cached paths go
 * straight into a per-request synchronized map keyed by download URL. Missing ones become
 * ResourcesDownLoadTask runs on a small pool, tracked in mDownLoadTasks by URL so a later request
 * for the same URL joins the pending task. Every task result passes through checkResult, which
 * adds it to that request's map and fires the listener once the map holds one entry per requested
 * model.
 */
package ctrip.base.ui.imageeditor.multipleedit.resources.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.multipleedit.resources.ResourceModel;
import ctrip.base.ui.imageeditor.multipleedit.resources.ResourcesUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ResourcesDownLoadManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Threads are created on demand, since there are zero core threads, and idle threads end after
     * 3 seconds. Queued tasks wait in an unbounded queue.
     */
    private static final ExecutorService mExecutorService = new ThreadPoolExecutor(0, 2,
            3L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            // When a patch redirect handles the call, its result replaces the method body; the
            // same check opens every method here.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 33606, new Class[]{Runnable.class});
            if (result.isSupported) {
                return (Thread) result.result;
            }
            return new Thread(r, "pic_edit_resources");
        }
    });
    /**
     * Maps a download URL to its pending task. addTask adds entries, and each task removes its own
     * entry through removeTask when it finishes.
     */
    private static volatile ConcurrentHashMap<String, ResourcesDownLoadTask> mDownLoadTasks = new ConcurrentHashMap<>();

    public interface OnResourcesDownLoadListener {
        /**
         * 下载成功（所有资源均下载成功才会回调）
         */
        void onDownLoadSuccess(Map<String, String> resourceNameKeyFilePathValueMap);

        /**
         * 资源下载失败（回调返回的结果只要有一个下载失败即回调）
         */
        void onDownLoadFail();
    }


    /**
     * 取消所有下载任务
     */
    public synchronized static void cancelAllTask() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 33604, new Class[0]).isSupported) {
            return;
        }
        // Only flags the tasks, so running downloads still finish and save their files but skip
        // their listeners. A later addTask for the same URL clears the flag again.
        for (String code : mDownLoadTasks.keySet()) {
            ResourcesDownLoadTask task = mDownLoadTasks.get(code);
            if (task != null) {
                task.setCancel(true);
            }
        }
    }

    /**
     * 检测是否全部下载资源已经下载过
     */
    public static boolean checkIsAllDownLoad(Set<ResourceModel> downLoadModelSet) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{downLoadModelSet}, null, changeQuickRedirect, true, 33599, new Class[]{Set.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null or empty set counts as fully downloaded.
        if (downLoadModelSet == null || downLoadModelSet.size() == 0) {
            return true;
        }
        boolean downLoad = true;
        // The loop does not stop early, so the result is true only if every model already has an
        // existing file.
        for (ResourceModel model : downLoadModelSet) {

            String filePath = ResourcesUtil.getFilePathIfExists(model.fileType, model.downLoadUrl);
            if (TextUtils.isEmpty(filePath)) {
                downLoad = false;
            }
        }
        return downLoad;
    }

    /**
     * 通过下载任务返回结果，判断下载是否全部完成
     */
    private static void checkResult(int downLoadFileCount, Map<String, String> resourceNameKeyFilePathValueMap, String downLoadUrl, String filePath, OnResourcesDownLoadListener listener) {
        if (PatchProxy.proxy(new Object[]{new Integer(downLoadFileCount), resourceNameKeyFilePathValueMap, downLoadUrl, filePath, listener}, null, changeQuickRedirect, true, 33602, new Class[]{Integer.TYPE, Map.class, String.class, String.class, OnResourcesDownLoadListener.class}).isSupported) {
            return;
        }
        // A single lock shared by all requests keeps each put, size check and callback from
        // interleaving with another task's result.
        synchronized (lockObject) {
            resourceNameKeyFilePathValueMap.put(downLoadUrl, filePath);
            // Example: a request for 3 models with 1 cached starts with 1 entry. The first
            // download result makes 2, and the second makes 3, which triggers the callback.
            if (downLoadFileCount == resourceNameKeyFilePathValueMap.size()) {
                boolean isSuccess = true;
                for (String s : resourceNameKeyFilePathValueMap.keySet()) {
                    // A null or empty path from any failed task makes the whole request fail. The
                    // listener runs on the task's pool thread.
                    if (TextUtils.isEmpty(resourceNameKeyFilePathValueMap.get(s))) {
                        isSuccess = false;
                    }
                }
                if (isSuccess) {
                    listener.onDownLoadSuccess(resourceNameKeyFilePathValueMap);
                } else {
                    listener.onDownLoadFail();
                }
            }
        }
    }

    private final static Object lockObject = new Object();

    /**
     * 下载资源，如果都下载过则不会进行下载，如果存在未下载的，则会开启下载
     */
    public synchronized static void downLoad(Set<ResourceModel> downLoadModelSet, OnResourcesDownLoadListener listener) {
        if (PatchProxy.proxy(new Object[]{downLoadModelSet, listener}, null, changeQuickRedirect, true, 33600, new Class[]{Set.class, OnResourcesDownLoadListener.class}).isSupported) {
            return;
        }
        // Reports success at once, on the caller's thread, with an empty map.
        if (downLoadModelSet == null || downLoadModelSet.size() == 0) {
            listener.onDownLoadSuccess(new HashMap<String, String>());
            return;
        }
        boolean downLoad = true;
        // The map is synchronized because cached paths are put here while tasks submitted earlier
        // in this loop may already be adding results from pool threads.
        Map<String, String> resourceNameKeyFilePathValueMap = Collections.synchronizedMap(new HashMap<String, String>());
        // The full set size is the target, so a result arriving mid-loop cannot complete the
        // request before the cached entries are also in the map.
        int downLoadFileCount = downLoadModelSet.size();
        for (ResourceModel model : downLoadModelSet) {
            //如果存在则不进行下载，不存在询问服务器进行下载
            String filePath = ResourcesUtil.getFilePathIfExists(model.fileType, model.downLoadUrl);
            if (TextUtils.isEmpty(filePath)) {
                addTask(model, downLoadFileCount, resourceNameKeyFilePathValueMap, listener);
                downLoad = false;
            } else {
                resourceNameKeyFilePathValueMap.put(model.downLoadUrl, filePath);
            }
        }
        // The callback happens here only when nothing needed downloading; otherwise the last task
        // result reports it through checkResult.
        if (downLoad) {
            listener.onDownLoadSuccess(resourceNameKeyFilePathValueMap);
        }
    }

    /**
     * 添加下载任务
     */
    private static void addTask(ResourceModel model, int downLoadFileCount, Map<String, String> resourceNameKeyFilePathValueMap, OnResourcesDownLoadListener listener) {
        if (PatchProxy.proxy(new Object[]{model, new Integer(downLoadFileCount), resourceNameKeyFilePathValueMap, listener}, null, changeQuickRedirect, true, 33601, new Class[]{ResourceModel.class, Integer.TYPE, Map.class, OnResourcesDownLoadListener.class}).isSupported) {
            return;
        }
        // A pending task for the same URL is reused. Its cancel flag is cleared, and this request's
        // listener and map are added to the ones it reports to.
        ResourcesDownLoadTask oldTask = mDownLoadTasks.get(model.downLoadUrl);
        // Captures this request's count, map and listener, so each result is routed to the request
        // that asked for it.
        ResourcesDownLoadTask.DownLoadTaskListener requestListener = new ResourcesDownLoadTask.DownLoadTaskListener() {
                @Override
                public void onResult(String downLoadUrl, String filePath) {
                    if (PatchProxy.proxy(new Object[]{downLoadUrl, filePath}, this, changeQuickRedirect, false, 33607, new Class[]{String.class, String.class}).isSupported) {
                        return;
                    }
                    checkResult(downLoadFileCount, resourceNameKeyFilePathValueMap, downLoadUrl, filePath, listener);
                }
            };
        if (oldTask == null) {
            ResourcesDownLoadTask task = new ResourcesDownLoadTask(model, requestListener);
            // The task is put before it is submitted, so its own removeTask call cannot run before
            // the entry exists and leave a stale entry behind.
            mDownLoadTasks.put(model.downLoadUrl, task);
            mExecutorService.submit(task);
        } else {
            oldTask.addListener(requestListener);
            // Clears any flag set by cancelAllTask so the joining request still receives the
            // result.
            oldTask.setCancel(false);
        }
    }

    /**
     * 移除任务队列
     */
    static synchronized void removeTask(String key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 33603, new Class[]{String.class}).isSupported) {
            return;
        }
        // A null key is ignored, because ConcurrentHashMap.remove throws on null.
        if (key == null) {
            return;
        }
        mDownLoadTasks.remove(key);
    }
}
