/*
 * Keeps open output streams in a concurrent map keyed by numeric handles. A caller creates a file
 * to get a handle, writes through it any number of times, then closes it. Close removes the
 * handle, so later writes or a second close return -2. Handles start at 1 and are not reused.
 */
package ctrip.wireless.android.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Backs {@link NativeFileWriter}: files are opened for writing and addressed by a handle.
 */
class FileWriterImpl {
    private static final int ERROR_IO = -1;
    private static final int ERROR_BAD_HANDLE = -2;

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, FileOutputStream> openFiles = new ConcurrentHashMap<>();

    /** Creates (or truncates) the file; the result holds its handle. */
    static Result create(String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is not checked; if the folder is still missing, the stream
                // constructor below throws and create returns -1.
                parent.mkdirs();
            }
            // The handle is taken before the stream opens, so a failed open uses up a number:
            // after one failure the handles run 1, 3.
            long handle = nextHandle.getAndIncrement();
            openFiles.put(handle, new FileOutputStream(file, false));
            return new Result(0, "", handle);
        } catch (IOException e) {
            return new Result(ERROR_IO, "create " + path + " failed: " + e.getMessage(), 0);
        }
    }

    static Result write(long handle, byte[] buffer, int count) {
        FileOutputStream out = openFiles.get(handle);
        if (out == null) {
            return new Result(ERROR_BAD_HANDLE, "no open file for handle " + handle, 0);
        }
        try {
            out.write(buffer, 0, count);
            return new Result(0, "", count);
        } catch (IOException e) {
            return new Result(ERROR_IO, "write failed: " + e.getMessage(), 0);
        }
    }

    /** Flushes the file to disk and closes it. */
    static Result close(long handle) {
        FileOutputStream out = openFiles.remove(handle);
        if (out == null) {
            return new Result(ERROR_BAD_HANDLE, "no open file for handle " + handle, 0);
        }
        try {
            // The handle is already removed at this point, so a sync or close failure still leaves
            // it invalid.
            out.getFD().sync();
            out.close();
            return new Result(0, "", 0);
        } catch (IOException e) {
            return new Result(ERROR_IO, "close failed: " + e.getMessage(), 0);
        }
    }
}
