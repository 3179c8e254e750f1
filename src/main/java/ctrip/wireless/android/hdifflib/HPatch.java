package ctrip.wireless.android.hdifflib;

/**
 * JNI entry of the HDiffPatch library (libhdiffpatch.so): applies an hdiff patch to oldFilePath and
 * writes newFilePath. Returns 0 on success, the library's error code otherwise.
 */
public class HPatch {
    private static boolean loaded;

    static {
        try {
            System.loadLibrary("hdiffpatch");
            loaded = true;
        } catch (Throwable t) {
            loaded = false;
        }
    }

    public static int patch(String oldFilePath, String newFilePath, String patchFilePath) {
        if (!loaded) {
            throw new UnsatisfiedLinkError("hdiffpatch library not loaded");
        }
        return nativePatch(oldFilePath, newFilePath, patchFilePath);
    }

    private static native int nativePatch(String oldFilePath, String newFilePath, String patchFilePath);
}
