/*
 * Runs audio-file reads on a shared pool of three threads and keeps their results per file path.
 * addTask starts at most one ReadFileAudioTask per path at a time. A task writes decoded gains
 * with putCacheDataMap, later reads of that path take them from getCacheDataMap, and the task
 * calls removeTask when it finishes, so the next request for the path starts a fresh task. All map
 * access goes through lockObject, and the single instance comes from getInstance.
 */
package ctrip.base.ui.videoeditorv2.acitons.music.readfile;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 音乐文件数据读取，管理线程，保存数据
 */
public class ReadFileAudioManager {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Volatile together with the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile ReadFileAudioManager sInstance;

    /**
     * Running tasks keyed by file path.
     */
    private static volatile ConcurrentHashMap<String, ReadFileAudioTask> mTasks = new ConcurrentHashMap<>();
    private static final Object lockObject = new Object();// 锁对象
    /**
     * Entries are added after each successful read, and no method here removes them.
     */
    private static volatile ConcurrentHashMap<String, int[]> mCacheDataMap = new ConcurrentHashMap<>();//缓存音频文件的采样数据

    private final ExecutorService mExecutorService = Executors.newFixedThreadPool(3);

    public static ReadFileAudioManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35181, new Class[0]);
        if (proxyResult.isSupported) {
            return (ReadFileAudioManager) proxyResult.result;
        }

        if (sInstance == null) {
            synchronized (ReadFileAudioManager.class) {
                if (sInstance == null) {
                    sInstance = new ReadFileAudioManager();
                }
            }
        }
        return sInstance;
    }

    public void addTask(int lineCount, final String filePath, final ReadFileAudioCallback callback) {
        if (PatchProxy.proxy(new Object[]{new Integer(lineCount), filePath, callback}, this, changeQuickRedirect, false, 35182, new Class[]{int.class, String.class, ReadFileAudioCallback.class}).isSupported) {
            return;
        }
        synchronized (lockObject) {//获取锁
            // A request for a path that is already being read reuses the running task: the new
            // callback replaces the previous one, so only the latest caller is notified, and this
            // call's lineCount is not used.
            ReadFileAudioTask task = mTasks.get(filePath);//查看是否有相同task请求
            if (task != null) {
                task.setReadFileAudioCallback(callback);//绑定callback监听到task任务中，使回调处理统一
            } else {
                ReadFileAudioTask newTask = new ReadFileAudioTask(lineCount, filePath);
                newTask.setReadFileAudioCallback(callback);
                // Submitting before registering still works because the task's removeTask also
                // takes lockObject, so it cannot run until this block has put the task in the map.
                mExecutorService.submit(newTask);
                mTasks.put(filePath, newTask);
            }
        }
    }

    public void putCacheDataMap(final String filePath, final int[] cacheDataArray) {
        if (PatchProxy.proxy(new Object[]{filePath, cacheDataArray}, this, changeQuickRedirect, false, 35183, new Class[]{String.class, int[].class}).isSupported) {
            return;
        }
        synchronized (lockObject) {
            mCacheDataMap.put(filePath, cacheDataArray);
        }
    }

    public int[] getCacheDataMap(final String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 35184, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (int[]) proxyResult.result;
        }
        synchronized (lockObject) {
            return mCacheDataMap.get(filePath);
        }
    }

    public void removeTask(final String filePath) {
        if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 35185, new Class[]{String.class}).isSupported) {
            return;
        }
        synchronized (lockObject) {
            mTasks.remove(filePath);//任务结束
        }
    }

}
