/*
 * Keeps a bounded set of files on disk as cache entries, each made of valueCount numbered files
 * under a key that may include a folder path. open scans the directory to rebuild the in-memory
 * index (lruEntries and the running size), then evicts. get hands out stream snapshots, and edit
 * hands out an Editor whose commit or abort runs completeEdit, which promotes .tmp files, updates
 * size and evicts again. Recency lives in the access-ordered map and, across restarts, in file
 * modification times, which get refreshes. After open, index changes are made while holding the
 * cache's monitor.
 */
package ctrip.foundation.filestorage.lrucache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A size-bounded cache of files on disk. Each entry has valueCount values, each a file
 * "&lt;dir&gt;/[folder/]&lt;name&gt;.&lt;index&gt;". Writes go to ".tmp" files through an Editor and appear
 * atomically on commit; the least recently used entries are deleted when the total size passes
 * maxSize. On open, entries already on disk are taken back, oldest first by modification time.
 * One editor per entry at a time.
 */
public final class DiskLruCache implements Closeable {

    /**
     * readExisting deletes any file with this suffix, so a write interrupted before commit never
     * becomes a value on the next open.
     */
    private static final String TMP_SUFFIX = ".tmp";

    private final File directory;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    /**
     * Sum of the recorded lengths of all committed values in lruEntries, kept in step by
     * readExisting, completeEdit, remove and trimToSize, and compared with maxSize to decide
     * eviction.
     */
    private long size;
    private boolean closed;
    /**
     * With access order (third argument true), each get or put moves an entry to the end, so
     * iteration starts at the least recently used entry, which trimToSize evicts first.
     */
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<>(0, 0.75f, true);

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /** Opens (creating when needed) the cache in directory. */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("can't create cache dir " + directory);
        }
        // The index is rebuilt before trimming, so files left from an earlier run that push the
        // total past maxSize are evicted, oldest first, before the cache is returned.
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        cache.readExisting();
        cache.trimToSize();
        return cache;
    }

    /**
     * Rebuilds lruEntries from the files below directory, visited oldest first by modification
     * time, so inserting them into the access-ordered map leaves the least recently touched
     * entries at the front. Example: with directory /c, the file /c/img/a.0 gives relative path
     * img/a.0, index 0 and key img/a; a file named x.txt, or one with an index >= valueCount, is
     * ignored and left on disk.
     */
    private void readExisting() {
        List<File> files = new ArrayList<>();
        collectFiles(directory, files);
        files.sort((a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : files) {
            String path = file.getAbsolutePath().substring(directory.getAbsolutePath().length() + 1);
            if (path.endsWith(TMP_SUFFIX)) {
                file.delete();
                continue;
            }
            int dot = path.lastIndexOf('.');
            // dot -1 means there is no dot, and dot 0 is a name such as .nomedia with nothing
            // before the dot, so neither yields a key.
            if (dot <= 0) {
                continue;
            }
            int index;
            try {
                index = Integer.parseInt(path.substring(dot + 1));
            } catch (NumberFormatException e) {
                continue;
            }
            if (index < 0 || index >= valueCount) {
                continue;
            }
            String key = path.substring(0, dot).replace(File.separatorChar, '/');
            // Several values of one key arrive as separate files, and this lookup joins them into
            // one Entry; because get counts as an access, the entry ends up ordered by its newest
            // file.
            Entry entry = lruEntries.get(key);
            if (entry == null) {
                entry = new Entry(key);
                lruEntries.put(key, entry);
            }
            entry.lengths[index] = file.length();
            // An entry is readable once any one of its value files is found; if another value's
            // file is absent, get later returns null because opening it fails.
            entry.readable = true;
            size += file.length();
        }
    }

    private static void collectFiles(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, out);
            } else {
                out.add(child);
            }
        }
    }

    /**
     * Builds the map key and relative file path from an optional folder and a name. It rejects
     * names holding / or .., and folders holding .. once cleaned; the folder has backslashes
     * turned into slashes and its leading and trailing slashes stripped. Example: folder \img\ and
     * name a give img/a; folder / gives just a.
     */
    private static String key(String folder, String name) {
        if (name == null || name.length() == 0 || name.contains("/") || name.contains("..")) {
            throw new IllegalArgumentException("bad cache name: " + name);
        }
        if (folder == null || folder.length() == 0) {
            return name;
        }
        String f = folder.replace('\\', '/');
        while (f.startsWith("/")) {
            f = f.substring(1);
        }
        while (f.endsWith("/")) {
            f = f.substring(0, f.length() - 1);
        }
        if (f.contains("..")) {
            throw new IllegalArgumentException("bad cache folder: " + folder);
        }
        return f.length() == 0 ? name : f + "/" + name;
    }

    public File getDirectory() {
        return directory;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public synchronized long getMaxSize() {
        return maxSize;
    }

    /** Bytes stored. */
    public synchronized long size() {
        return size;
    }

    public synchronized Snapshot get(String key) throws IOException {
        return get(null, key);
    }

    /** A snapshot of the entry, or null when it doesn't exist or isn't complete. */
    public synchronized Snapshot get(String folder, String name) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key(folder, name));
        if (entry == null || !entry.readable) {
            return null;
        }
        // Every stream is opened before anything is returned; if one value file is missing, the
        // streams already opened are closed and the call returns null instead of a partial
        // snapshot.
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(entry.cleanFile(i));
            }
        } catch (FileNotFoundException e) {
            for (InputStream in : ins) {
                closeQuietly(in);
            }
            return null;
        }
        for (int i = 0; i < valueCount; i++) {
            // Touching the files makes this read count as recent after a restart too, since
            // readExisting orders by modification time; the map lookup above has already moved the
            // entry in memory.
            entry.cleanFile(i).setLastModified(System.currentTimeMillis());
        }
        // The lengths are cloned so a later commit to the entry doesn't change what this snapshot
        // reports; the caller must close the snapshot to release its streams.
        return new Snapshot(entry.key, ins, entry.lengths.clone());
    }

    public Editor edit(String key) throws IOException {
        return edit(null, key);
    }

    /** An editor for the entry, or null when another edit of it is in progress. */
    public synchronized Editor edit(String folder, String name) throws IOException {
        checkNotClosed();
        String key = key(folder, name);
        Entry entry = lruEntries.get(key);
        // A new key gets an unreadable Entry at once, so a second edit of it returns null until
        // this one ends; if this edit is aborted or incomplete, completeEdit removes the entry
        // again.
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        Editor editor = new Editor(entry);
        entry.currentEditor = editor;
        return editor;
    }

    public synchronized boolean remove(String key) throws IOException {
        return remove(null, key);
    }

    /** Deletes the entry; false when it doesn't exist or is being edited. */
    public synchronized boolean remove(String folder, String name) throws IOException {
        checkNotClosed();
        String key = key(folder, name);
        Entry entry = lruEntries.get(key);
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File file = entry.cleanFile(i);
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            // size drops by each value's recorded length, whether or not that value's file was
            // present.
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }
        lruEntries.remove(key);
        return true;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /** Evicts down to the size bound. */
    public synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
    }

    @Override
    public synchronized void close() throws IOException {
        if (closed) {
            return;
        }
        // Iterates over a copy because abort runs completeEdit, which can remove never-committed
        // entries from lruEntries. Because currentEditor is cleared, a later commit on any of
        // these editors throws.
        for (Entry entry : new ArrayList<>(lruEntries.values())) {
            if (entry.currentEditor != null) {
                entry.currentEditor.abort();
            }
        }
        trimToSize();
        closed = true;
    }

    /** Closes the cache and deletes every file in its directory. */
    public void delete() throws IOException {
        // close runs first, so pending edits are aborted and their .tmp files deleted before the
        // directory is emptied.
        close();
        deleteContents(directory);
        synchronized (this) {
            lruEntries.clear();
            size = 0;
        }
    }

    /**
     * Depth first: a subfolder's contents are deleted before the folder itself, because
     * File.delete removes only empty directories.
     */
    private static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete " + file);
            }
        }
    }

    /**
     * Evicts from the least recently used end until size is within maxSize or no entries remain;
     * entries being edited are skipped, so the loop may end above the bound. Example: maxSize 100,
     * size 130 and an oldest entry of 40 bytes: its files are deleted, size becomes 90 and the
     * loop stops.
     */
    private void trimToSize() throws IOException {
        Iterator<Map.Entry<String, Entry>> it = lruEntries.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            Entry entry = it.next().getValue();
            if (entry.currentEditor != null) {
                continue;
            }
            for (int i = 0; i < valueCount; i++) {
                entry.cleanFile(i).delete();
                size -= entry.lengths[i];
                entry.lengths[i] = 0;
            }
            // Removing through the iterator keeps the iteration valid, where lruEntries.remove
            // here would make the next step throw ConcurrentModificationException.
            it.remove();
        }
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /**
     * Ends an edit: success true commits and false aborts. Only the editor still registered on the
     * entry may finish it, so a second commit or abort throws.
     */
    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        if (entry.currentEditor != editor) {
            throw new IllegalStateException("edit already finished");
        }
        // A first write must supply every value, or the whole edit turns into an abort; an entry
        // that is already readable may update just some values and keep the rest.
        if (success && !entry.readable) {
            for (int i = 0; i < valueCount; i++) {
                if (!editor.written[i] || !entry.dirtyFile(i).exists()) {
                    success = false;
                    break;
                }
            }
        }
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.dirtyFile(i);
            if (success && editor.written[i] && dirty.exists()) {
                File clean = entry.cleanFile(i);
                // The old file is deleted first because File.renameTo is not guaranteed to replace
                // an existing target.
                if (clean.exists()) {
                    clean.delete();
                }
                if (!dirty.renameTo(clean)) {
                    throw new IOException("failed to commit " + clean);
                }
                long newLength = clean.length();
                // size changes by the difference only. Example: old length 30, new length 50 and
                // size 200 give 220.
                size = size - entry.lengths[i] + newLength;
                entry.lengths[i] = newLength;
            } else {
                dirty.delete();
            }
        }
        // Cleared before trimToSize so this entry can be evicted like any other, since trimToSize
        // skips entries that have an editor.
        entry.currentEditor = null;
        if (success) {
            entry.readable = true;
        } else if (!entry.readable) {
            lruEntries.remove(entry.key);
        }
        // A commit may take size past maxSize, so eviction runs after every edit.
        trimToSize();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The values of an entry as read at one moment. */
    public static final class Snapshot implements Closeable {
        private final String key;
        /**
         * Opened by get and closed by close; the snapshot owns them until then.
         */
        private final InputStream[] ins;
        private final long[] lengths;

        private Snapshot(String key, InputStream[] ins, long[] lengths) {
            this.key = key;
            this.ins = ins;
            this.lengths = lengths;
        }

        public String getKey() {
            return key;
        }

        public InputStream getInputStream(int index) {
            return ins[index];
        }

        public long getLength(int index) {
            return lengths[index];
        }

        @Override
        public void close() {
            for (InputStream in : ins) {
                closeQuietly(in);
            }
        }
    }

    /** Writes the values of an entry; commit or abort ends it. */
    public final class Editor {
        private final Entry entry;
        /**
         * Records which values this edit opened a stream for; completeEdit promotes only those, so
         * unopened values keep their committed files.
         */
        private final boolean[] written;

        private Editor(Entry entry) {
            this.entry = entry;
            this.written = new boolean[valueCount];
        }

        /** A stream writing value index; the value appears on commit. */
        public OutputStream newOutputStream(int index) throws IOException {
            synchronized (DiskLruCache.this) {
                if (entry.currentEditor != this) {
                    throw new IllegalStateException("edit already finished");
                }
                // Marked before the stream opens, and FileOutputStream creates the .tmp file, so a
                // value that is opened but never written commits as an empty file.
                written[index] = true;
                File dirty = entry.dirtyFile(index);
                File parent = dirty.getParentFile();
                // Keys with a folder part live in subdirectories, which may not exist yet for a
                // new folder.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                return new FileOutputStream(dirty);
            }
        }

        public void commit() throws IOException {
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }
    }

    /**
     * In-memory record of one key: the committed length of each value, whether it has committed
     * data, and the editor holding it, if any.
     */
    private final class Entry {
        private final String key;
        private final long[] lengths;
        private boolean readable;
        private Editor currentEditor;

        private Entry(String key) {
            this.key = key;
            this.lengths = new long[valueCount];
        }

        /**
         * The key's slashes become the platform separator, so key img/a maps to directory/img/a.0
         * for value 0.
         */
        File cleanFile(int i) {
            return new File(directory, key.replace('/', File.separatorChar) + "." + i);
        }

        /**
         * Same path with .tmp appended, e.g. img/a.0.tmp.
         */
        File dirtyFile(int i) {
            return new File(directory, key.replace('/', File.separatorChar) + "." + i + TMP_SUFFIX);
        }
    }
}
