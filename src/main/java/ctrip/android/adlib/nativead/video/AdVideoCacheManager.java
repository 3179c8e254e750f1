/*
 * Process-wide holder of the ad video cache: getInstance lazily creates one manager,
 * getCacheServerProxy lazily builds one AdHttpProxyCacheServer over the AdVideoCache folder, and
 * getCompleteFilePath asks that server for a URL's file.
 */
package ctrip.android.adlib.nativead.video;

import ctrip.android.adlib.nativead.video.cache.AdHttpProxyCacheServer;
import ctrip.android.adlib.util.AdFileUtil;

import java.io.File;

/**
 * Holds the ad video cache (folder AdFileUtil.FOLDER + "AdVideoCache") and its URL server.
 */
public class AdVideoCacheManager {
    private static volatile AdVideoCacheManager instance;
    private AdHttpProxyCacheServer cacheServerProxy;

    public static AdVideoCacheManager getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (AdVideoCacheManager.class) {
                if (instance == null) {
                    instance = new AdVideoCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so concurrent first calls cannot build two servers.
     */
    public synchronized AdHttpProxyCacheServer getCacheServerProxy() {
        if (cacheServerProxy == null) {
            File root = new File(AdFileUtil.FOLDER, "AdVideoCache");
            root.mkdirs();
            cacheServerProxy = new AdHttpProxyCacheServer(root);
        }
        return cacheServerProxy;
    }

    /**
     * Path of the fully cached video of url, or null.
     */
    public String getCompleteFilePath(String url) {
        AdHttpProxyCacheServer server = getCacheServerProxy();
        // Cached means the file exists and is non-empty, so an empty file gives null.
        return server.isCached(url) ? server.getCacheFile(url).getAbsolutePath() : null;
    }
}
