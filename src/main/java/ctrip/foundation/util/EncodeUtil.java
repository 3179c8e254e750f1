package ctrip.foundation.util;

import android.content.Context;
import android.util.Log;

/**
 * Front for the app's native encoding library: Encode/Decode transform byte buffers (network
 * bodies, stored values, manifest values), GenCode makes a local client id, setInfo hands the
 * library the app context and whether the build is debuggable. The work is done in native code;
 * when the library can't be loaded, every call throws UnsatisfiedLinkError.
 */
public class EncodeUtil {

    private static final String LIBRARY_NAME = "ctripencode";

    static {
        try {
            System.loadLibrary(LIBRARY_NAME);
        } catch (Throwable e) {
            Log.e("EncodeUtil", "loadLibrary " + LIBRARY_NAME + " error: " + e);
        }
    }

    /** Passes whether the apk is debuggable and the app context to the library, once at start. */
    public static native void setInfo(boolean isDebuggable, Context context);

    public static native byte[] Encode(byte[] data);

    public static native byte[] Decode(byte[] data);

    /** A locally generated client id. */
    public static native String GenCode();
}
