package ctrip.base.ui.videoplayer.cache.file;

import java.io.File;

/**
 * Policy that keeps the video cache folder within its limits.
 */
public interface DiskUsage {

    /** A cache file was just used: marks it as recent and trims the folder it is in. */
    void touch(File file);

    /** Trims the cache folder now, without marking any file. */
    void clear(File cacheDir);
}
