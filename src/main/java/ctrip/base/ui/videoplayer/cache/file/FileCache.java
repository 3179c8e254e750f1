/*
 * Stores one video in a file. A completed file is opened read-only. Otherwise, a file named with
 * the ".download" suffix is opened for reading and writing, and downloaded bytes are appended to
 * it. complete renames it to drop the suffix and reopens it read-only. The suffix alone decides
 * isCompleted. The disk usage policy is told when the file is closed and when it is completed. The
 * methods share one RandomAccessFile and are synchronized, so readers and the writer take turns
 * moving its file pointer.
 */
package ctrip.base.ui.videoplayer.cache.file;

import ctrip.base.ui.videoplayer.cache.Cache;
import ctrip.base.ui.videoplayer.cache.ProxyCacheException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Cache of one video in a file: bytes are appended to "&lt;name&gt;.download" while the video
 * downloads, and the file is renamed to "&lt;name&gt;" when it is complete. Each use is reported to
 * the disk usage policy.
 */
public class FileCache implements Cache {
    public static final String TEMP_POSTFIX = ".download";

    private final DiskUsage diskUsage;
    private File file;
    private RandomAccessFile dataFile;
    private boolean closed;

    public FileCache(File file, DiskUsage diskUsage) throws ProxyCacheException {
        if (diskUsage == null) {
            throw new NullPointerException("diskUsage");
        }
        this.diskUsage = diskUsage;
        try {
            File directory = file.getParentFile();
            if (directory != null && !directory.exists()) {
                directory.mkdirs();
            }
            // Whether the final name already exists decides the mode: read-only for a complete
            // video, read-write for a partial one.
            boolean completed = file.exists();
            this.file = completed ? file : new File(file.getParentFile(), file.getName() + TEMP_POSTFIX);
            this.dataFile = new RandomAccessFile(this.file, completed ? "r" : "rw");
        } catch (IOException e) {
            throw new ProxyCacheException("Error using file " + file + " as disc cache", e);
        }
    }

    @Override
    public synchronized long available() throws ProxyCacheException {
        try {
            // The file length is the count of bytes cached so far. These bytes always start at
            // byte 0 of the video.
            return dataFile.length();
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading length of file " + file, e);
        }
    }

    @Override
    public synchronized int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        try {
            // Reads move the shared file pointer, which is why append seeks to the end itself.
            dataFile.seek(offset);
            return dataFile.read(buffer, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading " + length + " bytes with offset " + offset + " from file " + file, e);
        }
    }

    @Override
    public synchronized void append(byte[] data, int length) throws ProxyCacheException {
        if (isCompleted()) {
            throw new ProxyCacheException("Error append cache: cache file " + file + " is completed!");
        }
        try {
            dataFile.seek(dataFile.length());
            dataFile.write(data, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException("Error writing " + length + " bytes to " + file, e);
        }
    }

    @Override
    public synchronized void close() throws ProxyCacheException {
        // Repeated closes do nothing, so close can follow complete or another close.
        if (closed) {
            return;
        }
        try {
            closed = true;
            dataFile.close();
            diskUsage.touch(file);
        } catch (IOException e) {
            throw new ProxyCacheException("Error closing file " + file, e);
        }
    }

    @Override
    public synchronized void complete() throws ProxyCacheException {
        if (isCompleted()) {
            return;
        }
        close();
        String name = file.getName();
        // Strips the suffix. For example, "abc.download" becomes "abc".
        File completedFile = new File(file.getParentFile(), name.substring(0, name.length() - TEMP_POSTFIX.length()));
        if (!file.renameTo(completedFile)) {
            throw new ProxyCacheException("Error renaming file " + file + " to " + completedFile);
        }
        file = completedFile;
        try {
            dataFile = new RandomAccessFile(file, "r");
            // The reopened file counts as open again, so a later close releases it.
            closed = false;
            diskUsage.touch(file);
        } catch (IOException e) {
            throw new ProxyCacheException("Error opening " + file + " as disc cache", e);
        }
    }

    @Override
    public synchronized boolean isCompleted() {
        // For example, "abc" counts as complete, while "abc.download" does not.
        return !file.getName().endsWith(TEMP_POSTFIX);
    }

    public synchronized File getFile() {
        return file;
    }
}
