/*
 * Keeps one video preload task per URL and runs the tasks one at a time on a single worker thread.
 * startPreload turns the caller's list into a map keyed by URL and also requests each cover image.
 * loadOrCancelTask then compares that map with mPreloadTasks: tracked URLs missing from the map
 * are cancelled and dropped, tracked URLs still present are left running, and only new URLs go
 * through addPreloadTask. Each task's byte budget comes from getPreloadLengthWithLevel. Tasks call
 * removeTask when they end, and every method that changes the map is synchronized on the
 * singleton, so reconciling and removal never interleave.
 */
package ctrip.base.ui.videoplayer.preload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.cache.HttpProxyCacheServer;
import ctrip.base.ui.videoplayer.player.CTVideoCacheManager;
import ctrip.base.ui.videoplayer.player.core.exo.ExoMediaSourceHelper;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerMCDConfig;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CTVideoPreloadManager {
    /**
     * Last fallback size in megabytes, used when neither the URL map nor the remote config gives a
     * positive value; it converts to about 629145 bytes.
     */
    private static final float DEFAULT_PRELOAD_SIZE = 0.6f;
    /**
     * Used only for level 1 when no URL key matched; 0.3 MB converts to about 314572 bytes.
     */
    private static final float LOW_PRELOAD_SIZE = 0.3f;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created lazily; volatile so that the double-checked lock in getInstance publishes a fully
     * built instance to other threads.
     */
    private static volatile CTVideoPreloadManager mPreloadManager;
    public static final int PRELOAD_LENGTH = 800 * 1024;
    /**
     * 线程池 最多一条线程
     **/
    private final ExecutorService mExecutorService = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // Each method first calls PatchProxy.proxy; when it reports isSupported, the method
            // returns that result and skips its own body.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 36676, new Class[]{Runnable.class});
            if (proxy.isSupported) {
                return (Thread) proxy.result;
            }
            // Every worker thread gets the same fixed name, which makes it easy to spot in thread
            // dumps.
            return new Thread(r, "CTVideoPreloadManager");
        }
    });
    // 预载任务
    private final ConcurrentHashMap<String, CTVideoPreloadTask> mPreloadTasks = new ConcurrentHashMap<>();
    // 设置为false时新加入的任务不会开始预加载
    private volatile boolean mIsStartPreload = true;
    /**
     * Shared by every task created here; a task asks it for the proxy URL it downloads through and
     * for its cache files.
     */
    private final HttpProxyCacheServer mHttpProxyCacheServer;

    /**
     * Stores the task under its URL and overwrites any earlier entry without cancelling it.
     * Callers reach this through loadOrCancelTask, which passes only URLs that are not already
     * tracked. While mIsStartPreload is false, the task is stored but not submitted.
     */
    private synchronized void addPreloadTask(CTVideoPreloadResources preloadResources) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{preloadResources}, this, changeQuickRedirect, false, 36669, new Class[]{CTVideoPreloadResources.class});
        if (proxy.isSupported) {
            return;
        }
        if (preloadResources == null || TextUtils.isEmpty(preloadResources.videoUrl)) {
            return;
        }
        String url = preloadResources.videoUrl;
        // Only URLs for which inferContentType returns 3 get a task; every other URL is dropped
        // without a log entry.
        if (ExoMediaSourceHelper.inferContentType(url) != 3) {
            return;
        }
        CTVideoPreloadTask task = new CTVideoPreloadTask();
        task.mRawUrl = url;
        task.mBiztype = preloadResources.biztype;
        // For example, level 1 with no matching URL key and no positive config value gives 314572
        // bytes.
        task.mVideoPreloadLength = getPreloadLengthWithLevel(preloadResources.videoPreloadLevel, url);
        task.videoPreloadLevel = CTVideoPlayerUtil.getVideoLevelType(preloadResources.videoPreloadLevel, url);
        task.mCacheServer = mHttpProxyCacheServer;
        mPreloadTasks.put(url, task);
        if (mIsStartPreload) {
            task.executeOn(mExecutorService);
        }
    }

    private CTVideoPreloadManager() {
        // The cache server is fetched once, so all tasks created later share the same proxy.
        this.mHttpProxyCacheServer = CTVideoCacheManager.getInstance().getCacheServerProxy();
    }

    public static CTVideoPreloadManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36668, new Class[0]);
        if (proxy.isSupported) {
            return (CTVideoPreloadManager) proxy.result;
        }
        // Checked a second time inside the lock, so two threads that both saw null still create
        // only one instance.
        if (mPreloadManager == null) {
            synchronized (CTVideoPreloadManager.class) {
                if (mPreloadManager == null) {
                    mPreloadManager = new CTVideoPreloadManager();
                }
            }
        }
        return mPreloadManager;
    }

    /**
     * Resolves a size in megabytes through a chain of fallbacks and converts it to bytes. The
     * first source is the value of the first key, in iteration order, that occurs inside the URL.
     * Then comes 0.3 for level 1, then the remote config, and finally 0.6. A zero, negative or
     * unparsable value falls through to the next step. Example: a matching key mapped to "1.5"
     * gives 1.5 × 1024 × 1024 = 1572864 bytes.
     */
    static int getPreloadLengthWithLevel(int level, String videoUrl) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(level), videoUrl}, null, changeQuickRedirect, true, 36670, new Class[]{Integer.TYPE, String.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        JSONObject jsonObject = CTVideoPlayerUtil.getPreloadSizeHDMapWithDefault();
        float videoPreloadSize = 0.0f;
        if (jsonObject != null) {
            Iterator<String> it = jsonObject.keySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String key = it.next();
                // 只取第一个匹配的key
                if (videoUrl != null && videoUrl.contains(key)) {
                    try {
                        // If parsing fails, the size stays 0 but the loop still breaks, so later
                        // keys are never tried and the fallbacks decide.
                        videoPreloadSize = Float.parseFloat(jsonObject.getString(key));
                    } catch (Exception e) {
                    }
                    break;
                }
            }
        }
        if (videoPreloadSize <= 0.0f && level == 1) {
            videoPreloadSize = LOW_PRELOAD_SIZE;
        }
        if (videoPreloadSize <= 0.0f) {
            videoPreloadSize = CTVideoPlayerMCDConfig.getPreloadSize();
        }
        if (videoPreloadSize <= 0.0f) {
            videoPreloadSize = DEFAULT_PRELOAD_SIZE;
        }
        return (int) (1024.0f * videoPreloadSize * 1024.0f);
    }

    /**
     * Changes the caller's map: URLs that are already tracked are removed from it, so the final
     * loop adds only new URLs. Cancelling only sets a flag on the task, which stops at its next
     * read, while the entry leaves mPreloadTasks at once.
     */
    private synchronized void loadOrCancelTask(Map<String, CTVideoPreloadResources> videoResource) {
        // 取消不在新列表中的任务，已存在的保留，其余的开始预加载
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{videoResource}, this, changeQuickRedirect, false, 36672, new Class[]{Map.class});
        if (proxy.isSupported) {
            return;
        }
        Iterator<Map.Entry<String, CTVideoPreloadTask>> it = mPreloadTasks.entrySet().iterator();
        while (it.hasNext()) {
            CTVideoPreloadTask value = it.next().getValue();
            // Tasks are matched by their raw URL, which is also the key they were stored under in
            // addPreloadTask.
            if (videoResource.containsKey(value.mRawUrl)) {
                videoResource.remove(value.mRawUrl);
            } else {
                value.cancel();
                it.remove();
            }
        }
        for (String key : videoResource.keySet()) {
            addPreloadTask(videoResource.get(key));
        }
    }

    /**
     * A task still waiting in the queue is flagged as well, so its run skips the download when it
     * is dequeued.
     */
    public synchronized void cancelAllPreload() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36673, new Class[0]);
        if (proxy.isSupported) {
            return;
        }
        Iterator<Map.Entry<String, CTVideoPreloadTask>> it = mPreloadTasks.entrySet().iterator();
        while (it.hasNext()) {
            CTVideoPreloadTask value = it.next().getValue();
            if (value != null) {
                value.cancel();
            }
            it.remove();
        }
    }

    /**
     * Unlike removeTask, this also flags the task so that a running download stops.
     */
    public synchronized void cancelOneTask(String videoUrl) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{videoUrl}, this, changeQuickRedirect, false, 36674, new Class[]{String.class});
        if (proxy.isSupported) {
            return;
        }
        if (videoUrl == null) {
            return;
        }
        CTVideoPreloadTask task = mPreloadTasks.get(videoUrl);
        if (task != null) {
            mPreloadTasks.remove(videoUrl);
            task.cancel();
        }
    }

    /**
     * Called by a task on the worker thread at each of its exits; it only forgets the entry and
     * does not cancel anything.
     */
    synchronized void removeTask(String videoUrl) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{videoUrl}, this, changeQuickRedirect, false, 36675, new Class[]{String.class});
        if (proxy.isSupported) {
            return;
        }
        if (videoUrl != null) {
            mPreloadTasks.remove(videoUrl);
        }
    }

    /**
     * A null or empty list returns early and leaves current tasks running. A list whose video URLs
     * are all empty, however, produces an empty map, and loadOrCancelTask then cancels every
     * tracked task. For duplicate URLs the last entry wins. Cover images are requested even when
     * the video URL is empty.
     */
    public void startPreload(List<CTVideoPreloadResources> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 36671, new Class[]{List.class});
        if (proxy.isSupported || list == null || list.size() == 0) {
            return;
        }
        long start = System.currentTimeMillis();
        Map<String, CTVideoPreloadResources> videoLists = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            String videoUrl = list.get(i).videoUrl;
            String coverImageUrl = list.get(i).coverImageUrl;
            if (!TextUtils.isEmpty(videoUrl)) {
                videoLists.put(videoUrl, list.get(i));
            }
            if (!TextUtils.isEmpty(coverImageUrl)) {
                CtripImageLoader.getInstance().loadBitmap(coverImageUrl, null);
            }
        }
        loadOrCancelTask(videoLists);
        // Logs how many milliseconds the call took, reconciliation included.
        LogUtil.d("startPreload_time " + (System.currentTimeMillis() - start));
    }
}
