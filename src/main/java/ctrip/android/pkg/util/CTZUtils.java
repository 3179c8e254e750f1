/*
 * Unpacks a bundled asset archive into a target directory. The asset is first copied to a uniquely
 * named temporary zip inside that directory, then handed to ZstdUtil.decompressCTZV2 together with
 * a module name taken from the asset's file name. The temporary copy is deleted whether
 * decompression succeeds or fails.
 */
package ctrip.android.pkg.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;

public class CTZUtils {
    private static final String TAG = "CTZUtils";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns false for an empty argument, a copy that did not produce a regular file, or any
     * Throwable thrown along the way.
     */
    public static boolean decompressAssetFile(String assetFile, String targetDirPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{assetFile, targetDirPath}, null, changeQuickRedirect, true, 24984, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (TextUtils.isEmpty(assetFile) || TextUtils.isEmpty(targetDirPath)) {
            return false;
        }
        // The nanoTime suffix makes it unlikely that two calls writing into the same directory
        // share a temporary path.
        String tmpPath = targetDirPath + "/tmp_" + System.nanoTime() + ".zip";
        boolean success = false;
        try {
            File tmpFile = new File(tmpPath);
            if (!tmpFile.exists()) {
                // Missing parent directories are created so that the copy has a location to write
                // into.
                if (tmpFile.getParentFile() != null && !tmpFile.getParentFile().exists())
                    tmpFile.getParentFile().mkdirs();
                tmpFile.createNewFile();
            }
            FileUtil.copyAssetFile(assetFile, tmpPath);
            File cachedzipFile = new File(tmpPath);
            // The result is checked after copying, because the copy may fail without throwing.
            if (!cachedzipFile.exists() || cachedzipFile.isDirectory()) {
                return false;
            }
            success = ZstdUtil.decompressCTZV2(tmpPath, targetDirPath, genModuleName(assetFile));
            LogUtil.d(TAG, "解压ctz asset文件结束：" + success);
            return success;

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the early return false, so the temporary zip
            // never outlives the call.
            FileUtil.delFile(tmpPath);
        }
        return false;
    }

    private static String genModuleName(String filePathName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePathName}, null, changeQuickRedirect, true, 24985, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        String moduleName = "";
        try {
            // For example, "assets/rn_hotel-12.ctz" gives "rn_hotel-12.ctz", and then "rn_hotel"
            // before the first dash; a path without "/" is used whole, because lastIndexOf returns
            // -1 and -1 + 1 is 0. A null path throws inside the try and yields "".
            String fileName = filePathName.substring(filePathName.lastIndexOf("/") + 1);
            if (StringUtil.isNotEmpty(fileName)) {
                if (fileName.contains("-")) {
                    moduleName = fileName.substring(0, fileName.indexOf("-"));
                } else {
                    moduleName = fileName;
                }
            }
        } catch (Exception e) {
        }
        return moduleName;
    }
}
