/*
 * Stores cache entries as one file per key under a root folder. get reads the binary layout back
 * in exactly the order put writes it. All public methods are synchronized on the instance, so
 * reads, writes and pruning never overlap. After each put, if the folder's total size exceeds the
 * limit, files are deleted oldest-modified first until the total is at or below 90% of the limit.
 */
package ctrip.android.adlib.http.toolbox;

import ctrip.android.adlib.http.base.Cache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache that keeps each entry in one file under a root folder, dropping the oldest files when
 * the folder grows past its size limit.
 */
public class DiskBasedCache implements Cache {
    private final File mRootDirectory;
    private final int mMaxCacheSizeInBytes;

    public DiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        mRootDirectory = rootDirectory;
        mMaxCacheSizeInBytes = maxCacheSizeInBytes;
    }

    @Override
    public synchronized void initialize() {
        if (!mRootDirectory.exists()) {
            mRootDirectory.mkdirs();
        }
    }

    @Override
    public synchronized Entry get(String key) {
        File file = getFileForKey(key);
        if (!file.exists()) {
            return null;
        }
        // Any read failure, including a truncated file (EOFException is an IOException), deletes
        // the file and reports a miss.
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            Entry entry = new Entry();
            // The field order must match put exactly: etag, the four longs, the header count and
            // pairs, then the data length and bytes.
            entry.etag = readString(in);
            entry.serverDate = in.readLong();
            entry.lastModified = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int headerCount = in.readInt();
            Map<String, String> headers = new HashMap<String, String>();
            for (int i = 0; i < headerCount; i++) {
                headers.put(readString(in), readString(in));
            }
            entry.responseHeaders = headers;
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            entry.data = data;
            return entry;
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            close(in);
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        // Creates the folder if it is missing, so put works even when initialize has not run yet.
        initialize();
        File file = getFileForKey(key);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(file));
            writeString(out, entry.etag);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.lastModified);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            Map<String, String> headers = entry.responseHeaders;
            // A null header map is written as zero headers and null data as an empty array, so get
            // always finds a complete record.
            out.writeInt(headers == null ? 0 : headers.size());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    writeString(out, header.getKey());
                    writeString(out, header.getValue());
                }
            }
            byte[] data = entry.data == null ? new byte[0] : entry.data;
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            // A failed write deletes the partial file instead of leaving half a record for get.
            file.delete();
        } finally {
            close(out);
        }
        prune();
    }

    @Override
    public synchronized void remove(String key) {
        getFileForKey(key).delete();
    }

    private void prune() {
        File[] files = mRootDirectory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Example: with a 1000-byte limit and 1200 bytes on disk, the oldest files go until 900
        // bytes or fewer remain.
        if (total <= mMaxCacheSizeInBytes) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= mMaxCacheSizeInBytes * 0.9f) {
                break;
            }
            long length = f.length();
            // Only the lengths of files that were actually deleted are subtracted. A file that
            // cannot be deleted is skipped and the loop continues.
            if (f.delete()) {
                total -= length;
            }
        }
    }

    private File getFileForKey(String key) {
        // The file name is the hashCode of the key's first half followed by the hashCode of its
        // second half. With an odd length the second half gets the extra character; for example,
        // length 5 splits into 2 and 3.
        int firstHalfLength = key.length() / 2;
        String name = String.valueOf(key.substring(0, firstHalfLength).hashCode())
                + String.valueOf(key.substring(firstHalfLength).hashCode());
        return new File(mRootDirectory, name);
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        // A presence flag comes before each string, so null survives the round trip. writeUTF
        // throws an IOException past 65535 encoded bytes, and put then deletes the file.
        out.writeBoolean(s != null);
        if (s != null) {
            out.writeUTF(s);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
