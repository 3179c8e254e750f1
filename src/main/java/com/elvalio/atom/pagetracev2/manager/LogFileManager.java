package com.elvalio.atom.pagetracev2.manager;

import talnelio.cache.TraceFileHelper;

/**
 * Writes packed page-trace logs to a cache file in the trace directory, where the uploader finds
 * them.
 */
public final class LogFileManager {

    private LogFileManager() {
    }

    /** The new file's path, or null when nothing was written. */
    public static String saveLogFile(String content) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        return TraceFileHelper.createCacheFile(content);
    }
}
