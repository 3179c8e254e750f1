/*
 * Applies a binary patch to an old file to write a new one, and picks the engine from the first
 * four bytes of the patch file. patch reads those bytes through getMagic and tests them with
 * isHDiffPatch: a header of HDIF sends the patch to HPatch, and any other header goes to
 * BsdJNI.bspatch. The chosen engine and the elapsed milliseconds are recorded on the PackageModel
 * when one is given. The engine's return code is passed back unchanged, and an exception turns the
 * result into -1000.
 */
package ctrip.android.pkg.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bsd.BsdJNI;
import ctrip.android.pkg.PackageModel;
import ctrip.foundation.util.LogUtil;
import ctrip.wireless.android.hdifflib.HPatch;

import java.io.FileInputStream;

public class PatchUtils {
    private static String TAG = "HDIFF";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Gives back a 4-byte buffer. If the file is missing, unreadable or shorter than four bytes,
     * the unread bytes stay zero, and errors are only printed, so the patch then falls through to
     * bsdiff.
     */
    private static byte[] getMagic(String patchFilePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{patchFilePath}, null, changeQuickRedirect, true, 25159, new Class[]{String.class});
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        byte[] b = new byte[4];
        FileInputStream fis;
        try {
            fis = new FileInputStream(patchFilePath);
            fis.read(b);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    private static boolean isHDiffPatch(byte[] b) {
        // Needs at least four bytes matching H, D, I, F in order; a null or short array counts as
        // not HDiff.
        if (b != null && b.length >= 4 && b[0] == 'H' && b[1] == 'D' && b[2] == 'I' && b[3] == 'F') {
            return true;
        }
        return false;
    }

    public static int patch(String oldFilePath, String newFilePath, String patchFilePath, PackageModel packageModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{oldFilePath, newFilePath, patchFilePath, packageModel}, null, changeQuickRedirect, true, 25158, new Class[]{String.class, String.class, String.class, PackageModel.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Holds the engine's return code, or -1000 when any exception escapes the steps below.
        int ret = 0;
        try {
            long start = System.currentTimeMillis();
            byte[] patchMagic = getMagic(patchFilePath);
            LogUtil.d(TAG,
                    "patch oldFilePath:" + oldFilePath + " newFilePath:" + newFilePath + " patchFilePath:" + patchFilePath
                            + " patchMagic:" + new String(patchMagic));
            if (isHDiffPatch(patchMagic)) {
                ret = HPatch.patch(oldFilePath, newFilePath, patchFilePath);
                if (packageModel != null) {
                    packageModel.patchType = "hdiff";
                }
            } else {
                ret = BsdJNI.bspatch(oldFilePath, newFilePath, patchFilePath);
                if (packageModel != null) {
                    packageModel.patchType = "bsdiff";
                }
            }
            long end = System.currentTimeMillis();
            if (packageModel != null) {
                // The time covers reading the header, logging and the engine run, not only the
                // engine.
                packageModel.innerMergeTime = (end - start);
            }
            LogUtil.d(TAG, "patch result:" + ret + " cost:" + (end - start) + "ms");
        } catch (Exception e) {
            LogUtil.e(TAG, "patch error:", e);
            ret = -1000;
        }
        return ret;
    }
}
