package com.alipay.sdk.m.environment;

import android.os.Environment;

import java.io.File;

/**
 * Direct access to the platform's external storage state and directory, used by the firewall hooks
 * once the privacy check lets the call through.
 */
public class ExternalStorageChecker {

    private ExternalStorageChecker() {
    }

    /**
     * True when external storage is mounted read-write. Any failure of the lookup counts as not
     * available.
     */
    public static boolean isAvailable() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Throwable t) {
            return false;
        }
    }

    /** The platform's external storage directory. */
    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }
}
