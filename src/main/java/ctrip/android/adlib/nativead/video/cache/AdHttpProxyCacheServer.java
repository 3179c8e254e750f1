package ctrip.android.adlib.nativead.video.cache;

import android.net.Uri;

import java.io.File;

/**
 * Gives the URL a player should open for an ad video: the cached file when it has been fully
 * downloaded into the cache folder, otherwise the source URL itself (played from the network).
 */
public class AdHttpProxyCacheServer {
    private final File cacheRoot;

    public AdHttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
    }

    public String getProxyUrl(String url) {
        File cached = getCacheFile(url);
        if (cached.exists() && cached.length() > 0) {
            return Uri.fromFile(cached).toString();
        }
        return url;
    }

    public boolean isCached(String url) {
        File cached = getCacheFile(url);
        return cached.exists() && cached.length() > 0;
    }

    /**
     * File of a video in the cache folder, named by the URL's hash.
     */
    public File getCacheFile(String url) {
        String name = Integer.toHexString(url == null ? 0 : url.hashCode());
        String path = url == null ? "" : Uri.parse(url).getLastPathSegment();
        if (path != null) {
            int dot = path.lastIndexOf('.');
            if (dot >= 0 && path.length() - dot <= 5) {
                name += path.substring(dot);
            }
        }
        return new File(cacheRoot, name);
    }
}
