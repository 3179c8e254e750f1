package ctrip.base.ui.videoplayer.preload.download;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import ctrip.foundation.util.LogUtil;

/**
 * File helpers of the video cache download.
 */
public final class CTVideoCacheDownloadUtil {
    private static final String TAG = "CTVideoCacheDownloadUtil";

    private CTVideoCacheDownloadUtil() {
    }

    /**
     * Marks a cached file as just used, so the LRU clean-up keeps it longer. Where setLastModified
     * is not supported, the last byte is rewritten to update the time.
     */
    public static void setLastModifiedNow(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        long now = System.currentTimeMillis();
        boolean modified = file.setLastModified(now);
        if (!modified) {
            try {
                modify(file);
            } catch (IOException e) {
                LogUtil.e(TAG, "setLastModifiedNow failed: " + e.getMessage());
            }
        }
    }

    private static void modify(File file) throws IOException {
        long size = file.length();
        if (size == 0) {
            // An empty file is recreated, which sets its time.
            if (!file.delete() || !file.createNewFile()) {
                throw new IOException("Error recreate zero-size file " + file);
            }
            return;
        }
        RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
        try {
            accessFile.seek(size - 1);
            byte lastByte = accessFile.readByte();
            accessFile.seek(size - 1);
            accessFile.write(lastByte);
        } finally {
            accessFile.close();
        }
    }
}
