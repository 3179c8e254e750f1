package ctrip.foundation.util;

import android.util.Log;

/**
 * Front for the SOTP body obfuscation of the native encoding library (data handle types 3 and
 * 5): encodeByXor is its own inverse, applied to request bodies before sending and to response
 * bodies before unzipping. The key lives in native code; when the library can't be loaded the
 * call throws UnsatisfiedLinkError.
 */
public class SOTPEncodeUtil {

    private static final String LIBRARY_NAME = "ctripencode";

    static {
        try {
            System.loadLibrary(LIBRARY_NAME);
        } catch (Throwable e) {
            Log.e("SOTPEncodeUtil", "loadLibrary " + LIBRARY_NAME + " error: " + e);
        }
    }

    public static native byte[] encodeByXor(byte[] data);
}
