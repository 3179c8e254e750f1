/*
 * Builds cache paths for database files and images under a destination folder on external storage.
 * The folder prefix is computed once, at class load, through the firewall proxy. The path getters
 * create their directories on demand through initPath, and the image folder also gets a .nomedia
 * marker. Local image file names are the MD5 of the converted URL, and getLocalImagePath appends
 * that name to the image folder. All methods except externalStoragePath first offer their
 * arguments to the patch dispatcher and return its result when it is supported.
 */
package ctrip.common.util;

import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;

public class PathUtil {

    /**
     * While no patch is installed this stays null, PatchProxy reports unsupported, and the
     * original method bodies run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * This is fixed at class initialization, so a later change in storage permission does not
     * alter it.
     */
    public static final String DESTINATION_CACHE_FOLDER = externalStoragePath() + "/Android/data/ctrip.android.view/destination/";

    private static String externalStoragePath() {
        File dir = PathUtil$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_os_EnvironmentHook_getExternalStorageDirectory();
        // A denied or missing directory becomes "", which turns the folder into the relative path
        // "/Android/data/ctrip.android.view/destination/".
        return dir == null ? "" : dir.getPath();
    }

    // Unhooked call used by the firewall proxy once access is allowed
    static File callGetExternalStorageDirectory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42326, new Class[0]);
        if (result.isSupported) {
            return (File) result.result;
        }
        return Environment.getExternalStorageDirectory();
    }

    private static void createNoMediaScanFile(String path) {
        if (PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 42320, new Class[]{String.class}).isSupported) {
            return;
        }
        // Callers pass folder paths ending in "/", so the marker lands inside the folder, for
        // example ".../image/.nomedia". An IOException is printed and otherwise ignored.
        File file = new File(path + ".nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static final String getCacheDbPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42321, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        String path = DESTINATION_CACHE_FOLDER + "data/";
        // The folder is checked and created on every call, so the returned path exists unless
        // mkdirs failed.
        initPath(path);
        return path;
    }

    public static final String getCacheImagePath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42319, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        String path = DESTINATION_CACHE_FOLDER + "image/";
        initPath(path);
        createNoMediaScanFile(path);
        return path;
    }

    public static final String getImagePath(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 42322, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (StringUtil.emptyOrNull(url)) {
            return "";
        } else {
            // Only the text after the last "?" is cut. For example, "a.jpg?w=10" gives "a.jpg" and
            // "a?b?c" gives "a?b". A null or empty URL gives "".
            int end = url.lastIndexOf("?");
            return end == -1 ? url : url.substring(0, end);
        }
    }

    public static final String getLocalImageFileName(String convertUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{convertUrl}, null, changeQuickRedirect, true, 42324, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null URL throws NullPointerException from getBytes. The bytes use the platform default
        // charset, so the hash depends on it.
        return StringUtil.getMD5(convertUrl.getBytes());
    }

    public static final String getLocalImagePath(String convertUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{convertUrl}, null, changeQuickRedirect, true, 42323, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // As a side effect, this creates the image folder and its .nomedia file.
        return getCacheImagePath() + getLocalImageFileName(convertUrl);
    }

    private static void initPath(String path) {
        if (PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 42325, new Class[]{String.class}).isSupported) {
            return;
        }
        File folder = new File(path);
        if (!folder.exists()) {
            // mkdirs also creates missing parent folders, and its return value is ignored, so a
            // failure is silent.
            folder.mkdirs();
        }
    }
}
