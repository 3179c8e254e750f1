package ctrip.android.pkg.util;

import android.content.Context;

import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extracts 7z archives (packages shipped in the apk assets or downloaded) through the native
 * un7z library. Where the library can't be loaded, extraction reports false.
 */
public class Un7zUtil {

    private static final String TAG = "Un7zUtil";
    private static Boolean libraryLoaded;

    private static synchronized boolean loadLibrary() {
        if (libraryLoaded == null) {
            try {
                System.loadLibrary("un7zip");
                libraryLoaded = true;
            } catch (Throwable e) {
                LogUtil.e(TAG, "load un7zip failed: " + e.getMessage());
                libraryLoaded = false;
            }
        }
        return libraryLoaded;
    }

    private static native int nUn7zip(String filePath, String outPath);

    /** Extracts the 7z file at filePath into outPath; true when it succeeded. */
    public static boolean extract7z(String filePath, String outPath) {
        if (filePath == null || outPath == null || !new File(filePath).exists() || !loadLibrary()) {
            return false;
        }
        File outDir = new File(outPath);
        if (!outDir.exists() && !outDir.mkdirs()) {
            return false;
        }
        try {
            return nUn7zip(filePath, outPath) == 0;
        } catch (Throwable e) {
            LogUtil.e(TAG, "extract7z failed: " + e.getMessage());
            return false;
        }
    }

    /** Copies the 7z asset at assetPath to the cache, then extracts it into outPath. */
    public static boolean extractAssets(Context context, String assetPath, String outPath) {
        if (context == null || assetPath == null || outPath == null) {
            return false;
        }
        File tmp = new File(context.getCacheDir(), "un7z_" + new File(assetPath).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetPath);
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            out = null;
            return extract7z(tmp.getAbsolutePath(), outPath);
        } catch (Exception e) {
            LogUtil.e(TAG, "extractAssets failed: " + e.getMessage());
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
            tmp.delete();
        }
    }
}
