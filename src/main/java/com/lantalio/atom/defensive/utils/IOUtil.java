package com.lantalio.atom.defensive.utils;

import java.io.Closeable;

/**
 * Stream helpers for the defensive checks.
 */
public final class IOUtil {

    private IOUtil() {
    }

    /** Closes quietly; null is allowed. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
