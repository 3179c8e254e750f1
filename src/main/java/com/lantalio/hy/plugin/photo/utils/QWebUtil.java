package com.lantalio.hy.plugin.photo.utils;

import java.io.File;

/**
 * File helpers of the photo plugins.
 */
public class QWebUtil {

    /** Deletes the folder and everything in it; returns whether it is gone. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
