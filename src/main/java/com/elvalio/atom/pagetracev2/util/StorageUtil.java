package com.elvalio.atom.pagetracev2.util;

import java.io.File;

import app.torremex.FileUtils2;

/**
 * Where the page trace keeps its files (the trace log directory), and deleting them.
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    public static String getRootDir() {
        return FileUtils2.getLogDirectory();
    }

    /** false when the path is empty or the file could not be deleted. */
    public static boolean deleteFile(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return false;
        }
        File file = new File(filePath);
        return !file.exists() || file.delete();
    }
}
