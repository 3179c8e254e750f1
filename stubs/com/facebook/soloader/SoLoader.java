// Stand-in for SoLoader (as the private React Native fork uses it), not the real thing: only the members the app calls.
package com.facebook.soloader;

import android.content.Context;
import java.io.IOException;

/**
 * Loads native libraries. The React Native libraries are built for Android only; on other
 * platforms System.loadLibrary fails with UnsatisfiedLinkError, which reaches the caller.
 */
public class SoLoader {

    private static Context sContext;

    /** Thrown when a library exists only for another ABI. */
    public static final class WrongAbiError extends UnsatisfiedLinkError {
        WrongAbiError(Throwable cause) {
            super("APK was built for a different platform");
            initCause(cause);
        }
    }

    public static void init(Context context, int flags) throws IOException {
        sContext = context;
    }

    public static void init(Context context, boolean nativeExopackage) {
        sContext = context;
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    public static boolean loadLibrary(String shortName) {
        System.loadLibrary(shortName);
        return true;
    }
}
