/*
 * Process-wide owner of the video disk cache: a lazily created singleton wrapping an
 * HttpProxyCacheServer that uses a count-and-size LRU disk usage policy. The constructor schedules
 * removal of an older cache folder, builds the LRU policy with limits from config and storage
 * settings, then builds the server on the application context with a cache directory and a header
 * injector. The keep set is handed by reference to the LRU policy, so names added through the
 * keep-list methods are visible to it; those names come from the server's generateUrl. The
 * remaining methods forward pause, restart, listener and file lookups to the server, mostly
 * swallowing exceptions.
 */
package ctrip.base.ui.videoplayer.player;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.cache.CacheListener;
import ctrip.base.ui.videoplayer.cache.HttpProxyCacheServer;
import ctrip.base.ui.videoplayer.cache.file.TotalCountAndSizeLruDiskUsage;
import ctrip.base.ui.videoplayer.cache.headers.CustomHeadersInjector;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerStorageApiProvider;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerMCDConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.filestorage.inner.CTCacheStorageUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CTVideoCacheManager {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile CTVideoCacheManager sInstance;
    private HttpProxyCacheServer proxyCacheServer;
    private TotalCountAndSizeLruDiskUsage mLruDiskUsage;
    /**
     * Concurrent set backed by ConcurrentHashMap; the same instance is held by the LRU policy, so
     * it is only changed in place, never reassigned.
     */
    private Set<String> keepVideoCacheSet = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * Runs once, inside getInstance's lock.
     */
    private CTVideoCacheManager() {
        //清除旧版本缓存文件
        deleteOldCacheFiles();

        // The count limit comes from config and the byte limit from storage settings; later
        // byte-limit changes go through updateVideoMaxCacheSize.
        mLruDiskUsage = new TotalCountAndSizeLruDiskUsage(CTVideoPlayerMCDConfig.getDiskCacheCount(), CTCacheStorageUtil.getInstance().getVideoMaxCacheSize(), keepVideoCacheSet);
        // createVideoCacheDir runs while the builder is set up, so the directory is created if
        // absent before the server is built.
        proxyCacheServer = new HttpProxyCacheServer.Builder(FoundationContextHolder.getApplication())
                .cacheDirectory(createVideoCacheDir())
                .diskUsage(mLruDiskUsage)
                .headerInjector(new CustomHeadersInjector())
                .build();
    }

    public static CTVideoCacheManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35896, new Class[0]);
        if (result.isSupported) {
            return (CTVideoCacheManager) result.result;
        }
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (sInstance == null) {
            synchronized (CTVideoCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new CTVideoCacheManager();
                }
            }
        }
        return sInstance;
    }

    private File createVideoCacheDir(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35908, new Class[0]);
        if (result.isSupported) {
            return (File) result.result;
        }
        // The mkdirs result is not checked, so the File is returned whether or not creation
        // succeeded.
        String storageDirPath = VideoPlayerStorageApiProvider.getVideoCacheDirPath();
        File storageDir = new File(storageDirPath);
        if (!storageDir.exists()){
            storageDir.mkdirs();
        }
        return storageDir;
    }

    /**
     * 删除旧版本缓存文件
     */
    private void deleteOldCacheFiles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35899, new Class[0]).isSupported) {
            return;
        }
        // Deletion runs on a background thread, so the constructor goes on without waiting for it.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35913, new Class[0]).isSupported) {
                    return;
                }
                File oldVideoCacheFile = new File(FileUtil.FOLDER +"commonvideo/cache");
                if (oldVideoCacheFile.exists()) {
                    FileUtil.deleteFolderAndFile(oldVideoCacheFile);
                }
            }
        });
    }

    public void pauseClient(String videoUrl) {
        if (PatchProxy.proxy(new Object[]{videoUrl}, this, changeQuickRedirect, false, 35900, new Class[]{String.class}).isSupported) {
            return;
        }
        // A config switch can turn pausing off, in which case the call does nothing.
        if (CTVideoPlayerMCDConfig.isVideoCacheNotSupportPause()) {
            return;
        }
        // Exceptions from the server are printed and do not reach the caller.
        try {
            if (proxyCacheServer != null) {
                proxyCacheServer.pauseClient(videoUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restartClient(String videoUrl) {
        if (PatchProxy.proxy(new Object[]{videoUrl}, this, changeQuickRedirect, false, 35901, new Class[]{String.class}).isSupported) {
            return;
        }
        // Unlike pauseClient, restarting is not gated by the config switch.
        try {
            if (proxyCacheServer != null) {
                proxyCacheServer.restartClient(videoUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File getCacheDir() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35905, new Class[0]);
        if (result.isSupported) {
            return (File) result.result;
        }
        // Requires proxyCacheServer to be set, which the constructor always does.
        return proxyCacheServer.getCacheRoot();
    }

    /**
     * Sets the new byte limit and the listener on the LRU policy, then calls touchCacheFileClear
     * on the server; nothing happens if either object is null.
     */
    public void updateVideoMaxCacheSize(long videoMaxCacheSize, OneVideoCacheClearListener listener){
        if (PatchProxy.proxy(new Object[]{new Long(videoMaxCacheSize), listener}, this, changeQuickRedirect, false, 35912,
                new Class[]{long.class, OneVideoCacheClearListener.class}).isSupported) {
            return;
        }
        if (mLruDiskUsage != null && proxyCacheServer != null) {
            mLruDiskUsage.setMaxSize(videoMaxCacheSize);
            mLruDiskUsage.setOneVideoCacheClearListener(listener);
            proxyCacheServer.touchCacheFileClear();
        }
    }

    public void cleanVideoCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35907, new Class[0]).isSupported) {
            return;
        }
        // Deletes the whole cache root folder with its files; both getCacheDir calls return the
        // server's root.
        if (getCacheDir() != null) {
            FileUtil.deleteFolderAndFile(getCacheDir());
        }
    }

    public void registerCacheListener(CacheListener listener, String url){
        if (PatchProxy.proxy(new Object[]{listener, url}, this, changeQuickRedirect, false, 35897,
                new Class[]{CacheListener.class, String.class}).isSupported) {
            return;
        }
        // Null listeners are ignored, and exceptions from the server are dropped silently.
        if (proxyCacheServer != null && listener != null) {
            try {
                proxyCacheServer.registerCacheListener(listener, url);
            }catch (Exception e){
            }
        }
    }

    public void unregisterCacheListener(CacheListener listener, String url){
        if (PatchProxy.proxy(new Object[]{listener, url}, this, changeQuickRedirect, false, 35898,
                new Class[]{CacheListener.class, String.class}).isSupported) {
            return;
        }
        // Same guards as registration: a null listener is ignored and server exceptions are
        // dropped.
        if (proxyCacheServer != null && listener != null) {
            try {
                proxyCacheServer.unregisterCacheListener(listener, url);
            }catch (Exception e){
            }
        }
    }

    public File getTempCacheFile(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 35904,
                new Class[]{String.class});
        if (result.isSupported) {
            return (File) result.result;
        }
        // Returns whatever the server gives for the partly downloaded file, with no existence
        // check.
        return proxyCacheServer.getTempCacheFile(url);
    }

    public File getCompleteFile(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 35903,
                new Class[]{String.class});
        if (result.isSupported) {
            return (File) result.result;
        }
        // Only a file that exists and is non-empty counts as complete; a missing or zero-length
        // file yields null.
        File file = proxyCacheServer.getCacheFile(url);
        if (file != null && file.exists() && file.length() > 0) {
            return file;
        }
        return null;
    }

    public String getCompleteFilePath(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 35902,
                new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Repeats the existence and length check from getCompleteFile, then returns the absolute
        // path or null.
        File file = getCompleteFile(url);
        if (file != null && file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * All three keep-list methods are synchronized, so adding, removing and clearing do not
     * interleave; each URL is turned into its cache name by generateUrl, and empty names are
     * skipped.
     */
    public synchronized void setKeepVideoCacheList(List<String> videoList){
        if (PatchProxy.proxy(new Object[]{videoList}, this, changeQuickRedirect, false, 35909, new Class[]{List.class}).isSupported) {
            return;
        }
        if (videoList != null && proxyCacheServer != null){
            // The size check runs before adding: with 5 names and a list of 3 new ones the set
            // grows to 8, and the next call clears it first because 8 is above 6.
            if (keepVideoCacheSet.size() > 6) {
                keepVideoCacheSet.clear();
            }
            for (String video : videoList) {
                String videoCacheName = proxyCacheServer.generateUrl(video);
                if (!TextUtils.isEmpty(videoCacheName)) {
                    keepVideoCacheSet.add(videoCacheName);
                }
            }
        }
    }

    public synchronized void removeKeepVideoCacheList(List<String> videoList){
        if (PatchProxy.proxy(new Object[]{videoList}, this, changeQuickRedirect, false, 35910, new Class[]{List.class}).isSupported) {
            return;
        }
        if (videoList != null && proxyCacheServer != null) {
            for (String video : videoList) {
                String videoCacheName = proxyCacheServer.generateUrl(video);
                // Names not in the set are skipped; names are derived the same way as when added.
                if (!TextUtils.isEmpty(videoCacheName) && keepVideoCacheSet.contains(videoCacheName)) {
                    keepVideoCacheSet.remove(videoCacheName);
                }
            }
        }
    }

    /**
     * Empties the set that the LRU policy also holds.
     */
    public synchronized void clearKeepVideoCacheList(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35911, new Class[0]).isSupported) {
            return;
        }
        keepVideoCacheSet.clear();
    }

    public String getCacheDirPath(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35906, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns null when the server has no cache root.
        File cacheStorageDir = getCacheDir();
        if (cacheStorageDir != null){
            return cacheStorageDir.getPath();
        }
        return null;
    }

    /**
     * Gives callers the server itself, so their calls skip the null checks and exception handling
     * above.
     */
    public HttpProxyCacheServer getCacheServerProxy(){
        return proxyCacheServer;
    }

    /**
     * Callback handed to the LRU policy through updateVideoMaxCacheSize.
     */
    public interface OneVideoCacheClearListener{
         void onClearComplete();
    }
}
