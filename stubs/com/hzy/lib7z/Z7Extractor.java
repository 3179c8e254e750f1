/* Stand-in for com.hzy.lib7z (7-Zip JNI extractor, native library not served by a registry): called members only. Nothing is extracted: every call returns the error code -1. */
package com.hzy.lib7z;

public class Z7Extractor {
    /** Returned when the native extractor is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    /** Extracts the 7z archive at filePath into outPath; 0 means success. */
    public static int extractFile(String filePath, String outPath, Object callback) {
        return ERROR_NOT_AVAILABLE;
    }
}
