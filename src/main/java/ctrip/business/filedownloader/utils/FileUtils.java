/*
 * File helpers for the downloader: one preallocates a file of an exact byte length, creating its
 * parent directories, and the other closes streams without throwing. createFixedLengthFile calls
 * close in its finally block, so its RandomAccessFile is released whether the write succeeds or
 * fails, and it reports failures as LocalFileException.
 */
package ctrip.business.filedownloader.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.filedownloader.LocalFileException;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    private FileUtils() {
    }

    /**
     * Null is accepted and ignored. An IOException from close is printed and swallowed, so callers
     * never see it.
     */
    public static void close(Closeable closeable) {
        if (PatchProxy.proxy(new Object[]{closeable}, null, changeQuickRedirect, true, 38353, new Class[]{Closeable.class}).isSupported) {
            return;
        }
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void createFixedLengthFile(File file, long j) throws LocalFileException {
        if (PatchProxy.proxy(new Object[]{file, new Long(j)}, null, changeQuickRedirect, true, 38352, new Class[]{File.class, Long.TYPE}).isSupported) {
            return;
        }
        Precondition.checkArgument(j > 0);
        Precondition.checkNotNull(file);
        File parentFile = file.getParentFile();
        // mkdirs runs only when the directory is missing; if it still cannot be made, code 6 is
        // thrown.
        if (parentFile.exists() || parentFile.mkdirs()) {
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(file, "rw");
                // writing one byte at the last position grows the file to the requested length
                randomAccessFile.seek(j - 1);
                randomAccessFile.write(new byte[]{0}, 0, 1);
                // An existing longer file is cut back. For j = 1024 over a 2048-byte file, the
                // write at offset 1023 leaves the length at 2048, so truncate brings it down to
                // 1024.
                if (file.length() > j) {
                    randomAccessFile.getChannel().truncate(j);
                }
            } catch (IOException e) {
                // Any IO failure is rethrown as code 2 with the original message.
                throw new LocalFileException(2, String.format("create temp file error:%s", e.getMessage()));
            } finally {
                close(randomAccessFile);
            }
        } else {
            throw new LocalFileException(6, "dir not exists and mkdirs failed");
        }
    }
}
