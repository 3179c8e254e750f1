package qunar.lego.utils.diffpatch;

import android.content.Context;

/**
 * Applies a bsdiff patch: writes newFile from oldFile and patchFile. Bridge to the native
 * "bspatch" library, which is not part of this source tree; without it the calls throw
 * UnsatisfiedLinkError.
 */
public class DiffPatch {

    static {
        try {
            System.loadLibrary("bspatch");
        } catch (Throwable e) {
            android.util.Log.e("DiffPatch", "load bspatch failed: " + e.getMessage());
        }
    }

    /** Patches the installed apk of {@code context}. */
    public static int bspatch(Context context, String newFile, String patchFile) {
        return bspatch(context.getApplicationInfo().sourceDir, newFile, patchFile);
    }

    public static native int bspatch(String oldFile, String newFile, String patchFile);
}
