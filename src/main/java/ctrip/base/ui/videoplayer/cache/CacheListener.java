/*
 * Reports how much of a URL's cache file is available, as a percentage.
 */
package ctrip.base.ui.videoplayer.cache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
