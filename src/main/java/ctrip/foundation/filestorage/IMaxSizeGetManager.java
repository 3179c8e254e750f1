package ctrip.foundation.filestorage;

/**
 * Gives the size limits, in MB, of the app's cache areas (0 or less: use the built-in default).
 * The app supplies one that reads the limits from its mobile config.
 */
public interface IMaxSizeGetManager {

    long getNormalCacheMaxSize();

    long getHttpCacheMaxSize();

    long getPictureCacheMaxSize();

    long getVideoCacheMaxSize();

    long getVideoTemplateCacheMaxSize();

    long getHomeVideoCacheMaxSize();

    long getADCacheMaxSize();
}
