/*
 * Saves each response-cache entry as one file and reads it back field by field, in a fixed binary
 * order: key, etag, server date, ttl, soft ttl, the header count and its name/value pairs, then
 * the data length and its bytes. get and put must keep that order in step, or every file already
 * written becomes unreadable. Every public method is synchronized on the cache, so reads, writes
 * and the trim after each put never overlap. put creates the directory if it is missing, so
 * calling initialize first is not required.
 */
package com.melsalio.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Response cache of the request queue kept as files in a directory, one file per cache key;
 * the oldest files are removed when the total size passes maxSizeBytes.
 */
public class DiskCache {
    public final File rootDirectory;
    public final int maxSizeBytes;

    public DiskCache(File rootDirectory, int maxSizeBytes) {
        this.rootDirectory = rootDirectory;
        this.maxSizeBytes = maxSizeBytes;
    }

    public synchronized void initialize() {
        if (!rootDirectory.exists()) {
            rootDirectory.mkdirs();
        }
    }

    private File fileFor(String key) {
        // The name is the hex hash of the key, "_" and its length. Two different keys can get the
        // same name, so the key is also stored inside the file.
        return new File(rootDirectory, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    /** The cached entry for key, or null. */
    public synchronized ResponseCache.Entry get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            // A different stored key means another key shares this file name. That is treated as a
            // miss, and the other key's file is left in place.
            if (!key.equals(in.readUTF())) {
                return null;
            }
            ResponseCache.Entry entry = new ResponseCache.Entry();
            String etag = in.readUTF();
            // put writes a null etag as "", so an empty string read here goes back to null.
            entry.etag = etag.isEmpty() ? null : etag;
            entry.serverDate = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int headerCount = in.readInt();
            entry.responseHeaders = new HashMap<>();
            for (int i = 0; i < headerCount; i++) {
                entry.responseHeaders.put(in.readUTF(), in.readUTF());
            }
            // The length prefix written by put sizes the array. readFully throws EOFException on a
            // truncated file, which is handled below.
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            // An unreadable or truncated file is deleted, so the next get for this key is a plain
            // miss and does not fail again.
            file.delete();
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

    public synchronized void put(String key, ResponseCache.Entry entry) {
        initialize();
        File file = fileFor(key);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(file));
            out.writeUTF(key);
            out.writeUTF(entry.etag == null ? "" : entry.etag);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            // Null headers are written as a count of 0, so get returns an empty map rather than
            // null.
            int headerCount = entry.responseHeaders == null ? 0 : entry.responseHeaders.size();
            out.writeInt(headerCount);
            if (entry.responseHeaders != null) {
                for (java.util.Map.Entry<String, String> header : entry.responseHeaders.entrySet()) {
                    // String.valueOf writes a null header name or value as the text "null".
                    out.writeUTF(String.valueOf(header.getKey()));
                    out.writeUTF(String.valueOf(header.getValue()));
                }
            }
            // Null data is stored as zero bytes, so get returns an empty array rather than null.
            byte[] data = entry.data == null ? new byte[0] : entry.data;
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            // A partly written file is deleted so get never sees a half entry. The caller gets no
            // error.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // trim runs after every put, including one whose write failed.
        trim();
    }

    private void trim() {
        File[] files = rootDirectory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Oldest first by modification time. Example: files of 40, 30 and 50 bytes (oldest to
        // newest) with maxSizeBytes 100 give a total of 120. Only the 40-byte file is deleted,
        // leaving 80.
        java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length && total > maxSizeBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
