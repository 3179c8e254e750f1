/*
 * Both public entry points call the same recursive copy, so they behave the same. copyFolder
 * checks that the source is a folder, walks it with copyDir and turns the outcome into a Result:
 * code 0 with the number of copied files, -1 when the source is not a folder, or -2 with the
 * exception message on an IO failure. Ignore entries are matched against each entry's bare name at
 * every depth.
 */
package ctrip.wireless.android.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

/**
 * Copies a folder tree, skipping the names in the ignore list. Both variants copy file contents
 * with FileChannel.transferTo, which the platform carries out in the kernel (sendfile/splice)
 * where it can.
 */
public class FileCopier {
    private static final int ERROR_SOURCE = -1;
    private static final int ERROR_IO = -2;

    public static Result copyFolderSplice(String source, String target, List<String> ignoreList) {
        return copyFolder(source, target, ignoreList);
    }

    public static Result copyFolderSendfile(String source, String target, List<String> ignoreList) {
        return copyFolder(source, target, ignoreList);
    }

    private static Result copyFolder(String source, String target, List<String> ignoreList) {
        File src = new File(source);
        if (!src.isDirectory()) {
            return new Result(ERROR_SOURCE, "source is not a folder: " + source, 0);
        }
        try {
            long copied = copyDir(src, new File(target), ignoreList);
            return new Result(0, "", copied);
        } catch (IOException e) {
            return new Result(ERROR_IO, e.getMessage(), 0);
        }
    }

    private static long copyDir(File src, File dst, List<String> ignoreList) throws IOException {
        // Creates the target and any missing parents; an existing target is reused, and files
        // already in it are overwritten.
        if (!dst.exists() && !dst.mkdirs()) {
            throw new IOException("mkdirs failed: " + dst);
        }
        long count = 0;
        File[] children = src.listFiles();
        // listFiles returns null when the folder cannot be listed, and that subtree then counts
        // zero files without an error.
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            if (ignoreList != null && ignoreList.contains(child.getName())) {
                continue;
            }
            File to = new File(dst, child.getName());
            if (child.isDirectory()) {
                count += copyDir(child, to, ignoreList);
            } else {
                copyFile(child, to);
                // Only files are counted; a folder adds the files inside it, so an empty folder
                // adds 0.
                count++;
            }
        }
        return count;
    }

    private static void copyFile(File from, File to) throws IOException {
        try (FileChannel in = new FileInputStream(from).getChannel();
             FileChannel out = new FileOutputStream(to).getChannel()) {
            long size = in.size();
            long position = 0;
            while (position < size) {
                // transferTo may move fewer bytes than asked for, so the loop goes on from the new
                // position until it reaches size.
                position += in.transferTo(position, size - position, out);
            }
        }
    }
}
