/*
 * Keeps a cache folder within a file-count and byte-size limit by deleting its oldest entries on
 * one background thread. touch() refreshes a file's time and then trims its parent folder. clear()
 * trims a given folder. Both only queue work, so the caller returns at once, and passes run one
 * after another in submit order. maxSize and the one-shot listener may be set from any thread and
 * are read by the next pass.
 */
package ctrip.base.ui.videoplayer.cache.file;

import ctrip.base.ui.videoplayer.cache.log.VideoCacheLog;
import ctrip.base.ui.videoplayer.player.CTVideoCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Least-recently-used limit on the video cache folder by both file count and total size: the
 * oldest files (by last-modified time) are deleted until the folder is within both limits. Files
 * whose cache name is in the keep set (complete or still downloading) are never deleted. Work runs
 * on one background thread.
 */
public class TotalCountAndSizeLruDiskUsage implements DiskUsage {
    /**
     * With a single worker, two trim passes never run at once, so the listing, totals and
     * deletions of one pass are not interleaved with another.
     */
    private final ExecutorService workerThread = Executors.newSingleThreadExecutor();
    private final int maxCount;
    private volatile long maxSize;
    private final Set<String> keepNames;
    private volatile CTVideoCacheManager.OneVideoCacheClearListener oneVideoCacheClearListener;

    public TotalCountAndSizeLruDiskUsage(int maxCount, long maxSize, Set<String> keepNames) {
        this.maxCount = maxCount;
        this.maxSize = maxSize;
        this.keepNames = keepNames != null ? keepNames : Collections.<String>emptySet();
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    /** Listener told once, after the next trim pass ends. */
    public void setOneVideoCacheClearListener(CTVideoCacheManager.OneVideoCacheClearListener listener) {
        this.oneVideoCacheClearListener = listener;
    }

    @Override
    public void touch(final File file) {
        if (file == null) {
            return;
        }
        workerThread.submit(new Runnable() {
            @Override
            public void run() {
                if (file.exists()) {
                    file.setLastModified(System.currentTimeMillis());
                }
                // The parent is trimmed even when the file no longer exists.
                trim(file.getParentFile());
            }
        });
    }

    @Override
    public void clear(final File cacheDir) {
        workerThread.submit(new Runnable() {
            @Override
            public void run() {
                trim(cacheDir);
            }
        });
    }

    private void trim(File dir) {
        try {
            File[] listed = dir != null ? dir.listFiles() : null;
            if (listed != null) {
                List<File> files = new ArrayList<>(Arrays.asList(listed));
                // Ascending last-modified order puts the least recently touched files first, so
                // they are deleted first.
                Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(a.lastModified(), b.lastModified());
                    }
                });
                // The totals count every entry, including kept files and directories. Those
                // entries are skipped below but still weigh against the limits, so a pass can end
                // while the folder is still over them.
                long totalSize = 0;
                for (File f : files) {
                    totalSize += f.length();
                }
                int totalCount = files.size();
                // Example: maxCount 3, maxSize 100, four 40-byte files. The count 4 > 3 deletes
                // the oldest, giving 3 and 120. 120 > 100 deletes the next, giving 2 and 80. Then
                // the loop stops.
                for (File f : files) {
                    if (!exceeds(totalCount, totalSize)) {
                        break;
                    }
                    if (!f.isFile() || isKept(f)) {
                        continue;
                    }
                    long length = f.length();
                    // The totals drop only on a successful delete, so a file that cannot be
                    // removed leaves the pass trying newer files.
                    if (f.delete()) {
                        totalCount--;
                        totalSize -= length;
                        VideoCacheLog.d("Cache file " + f + " is deleted because it exceeds cache limit");
                    } else {
                        VideoCacheLog.e("Error deleting file " + f + " for trimming cache");
                    }
                }
            }
        } catch (Exception e) {
            VideoCacheLog.e("Error trimming video cache", e);
        } finally {
            // The listener is read and cleared in one place, so it fires once for the pass that
            // ends next. This holds even when the folder is null, unlistable or trimming throws.
            CTVideoCacheManager.OneVideoCacheClearListener listener = oneVideoCacheClearListener;
            oneVideoCacheClearListener = null;
            if (listener != null) {
                listener.onClearComplete();
            }
        }
    }

    /** A count limit of 0 or less means no count limit. */
    private boolean exceeds(int count, long size) {
        // The size limit always applies. With maxSize 0, any non-empty folder is over the limit.
        return (maxCount > 0 && count > maxCount) || size > maxSize;
    }

    private boolean isKept(File file) {
        String name = file.getName();
        // A file still being written carries the temp suffix, so it is matched against keepNames
        // by its final name.
        if (name.endsWith(FileCache.TEMP_POSTFIX)) {
            name = name.substring(0, name.length() - FileCache.TEMP_POSTFIX.length());
        }
        return keepNames.contains(name);
    }
}
