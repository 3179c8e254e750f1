package ctrip.wireless.android.ctz;

/**
 * JNI entry of the CTZ (zstd based) archive library (libctz.so): decompress(src, out) unpacks the
 * archive at src into the folder out.
 */
public class CTZ {
    private static boolean loaded;

    static {
        try {
            System.loadLibrary("ctz");
            loaded = true;
        } catch (Throwable t) {
            loaded = false;
        }
    }

    public static void decompress(String srcPath, String outPath) throws CTZDecompressException {
        if (!loaded) {
            throw new CTZDecompressException("ctz library not loaded");
        }
        int code = nativeDecompress(srcPath, outPath);
        if (code != 0) {
            throw new CTZDecompressException(code, "ctz decompress failed: " + code);
        }
    }

    private static native int nativeDecompress(String srcPath, String outPath);
}
