/*
 * Stores byte values as files in one folder, each named by the lowercase hex MD5 of its key. Every
 * put writes the file and then calls trim. trim adds up the sizes of all files in the folder and
 * deletes the least recently modified ones until the total is at most maxSize. A read sets the
 * file's modified time to now, so recency means the last read or write. The public methods lock on
 * the instance, so a put and its trim are not interleaved with another call on the same helper.
 */
package ctrip.android.adlib.imageloader.disk;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Disk cache of the ad SDK: one file per key (named by the key's MD5) under a folder; the least
 * recently used files are dropped when the folder passes maxSize bytes.
 */
public class DiskLruCacheHelper {
    private final File directory;
    private final long maxSize;

    public DiskLruCacheHelper(String dir, long maxSize) throws IOException {
        this.directory = new File(dir);
        this.maxSize = maxSize;
        // The folder is created in the constructor, so construction fails with IOException when it
        // can't be made.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("can not create cache dir " + dir);
        }
    }

    public synchronized void put(String key, byte[] value) {
        // A null key or value is ignored rather than stored or removing an entry.
        if (key == null || value == null) {
            return;
        }
        File file = fileFor(key);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value);
        } catch (IOException e) {
            // A failed write deletes the partial file, so a later get finds no entry instead of
            // truncated bytes.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The file just written has the newest modified time, so trim deletes it last.
        trim();
    }

    public void put(String key, String value) {
        put(key, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The cached bytes of key as a stream, or null.
     */
    public synchronized InputStream get(String key) {
        // The whole file is read into memory first, so the stream stays valid after the file is
        // deleted.
        byte[] bytes = getAsBytes(key);
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }

    public String getAsString(String key) {
        byte[] bytes = getAsBytes(key);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public synchronized byte[] getAsBytes(String key) {
        if (key == null) {
            return null;
        }
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length at open time; the loop below stops when the
            // buffer is full or the stream ends.
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += read;
            }
            // Touching the file on each read marks it as recently used, so trim keeps it longer.
            file.setLastModified(System.currentTimeMillis());
            return bytes;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public synchronized boolean isCache(String key) {
        // This checks only that the file exists; it does not read the file or refresh its recency.
        return key != null && fileFor(key).exists();
    }

    public synchronized boolean remove(String key) {
        return key != null && fileFor(key).delete();
    }

    private void trim() {
        // listFiles returns null when the folder can't be listed; trim then does nothing.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Example: with maxSize 100 and files of 60 (oldest) and 50 bytes, total is 110, so the
        // 60-byte file is deleted and 50 remains.
        if (total <= maxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxSize) {
                break;
            }
            long length = f.length();
            // The size is subtracted only when the delete succeeds, so a file that can't be
            // deleted still counts, and the loop goes on to newer files.
            if (f.delete()) {
                total -= length;
            }
        }
    }

    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return new File(directory, sb.toString());
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the file is named by String.hashCode, so different keys can
            // share a file.
            return new File(directory, String.valueOf(key.hashCode()));
        }
    }
}
