package ctrip.base.ui.emoticonkeyboard.emoticon.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the emoticon package cache: empty or remove a directory, unzip a package.
 */
public class EmoticonUtils {

    /** Deletes everything inside dir (dir itself stays); true when all went. */
    public static boolean deleteAllInDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                ok &= deleteDir(file);
            }
        }
        return ok;
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteDir(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            deleteAllInDir(file);
        }
        return file.delete();
    }

    /**
     * Unzips zipFile into destDir; returns destDir, or null when nothing was extracted. Entries
     * that would land outside destDir are skipped.
     */
    public static File unzipFile(File zipFile, File destDir) throws IOException {
        if (zipFile == null || !zipFile.exists() || destDir == null) {
            return null;
        }
        if (!destDir.exists() && !destDir.mkdirs()) {
            return null;
        }
        String destPath = destDir.getCanonicalPath() + File.separator;
        int count = 0;
        InputStream in = new FileInputStream(zipFile);
        try {
            ZipInputStream zip = new ZipInputStream(in);
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int n;
                    while ((n = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
                count++;
            }
        } finally {
            in.close();
        }
        return count > 0 ? destDir : null;
    }
}
