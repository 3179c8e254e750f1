/*
 * Resets WebView on-disk state at most once, guarded by a flag. cleanWebViewDirIfNeed checks a
 * boolean in the cleanWebViewDirSP preferences and, if it is unset, calls obliterate and then
 * deleteRootDir. obliterate clears the preferences file named by CHROMIUM_PREFS_NAME and deletes
 * the GPU cache under app_webview. deleteRootDir removes app_webview itself, but only on newly
 * installed Huawei devices running API 29. Each method first asks the patch proxy whether the call
 * is handled elsewhere, and returns early if so.
 */
package ctrip.business.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.utils.AppBootUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.io.File;

public final class Abi64WebViewCompat {
    private static final String CHROMIUM_PREFS_NAME = "WebViewChromiumPrefs";
    private static final String GPU_CACHE_DIR_NAME = "GPUCache";
    private static final String APP_WEB_VIEW_DIR_NAME = "app_webview";
    /**
     * Patch hook passed to PatchProxy at the top of every method; when the proxy reports a call as
     * supported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void obliterate() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42150,
                new Class[0]).isSupported) {
            return;
        }
        try {
            Context context = FoundationContextHolder.getContext();
            // apply writes asynchronously, so the cleared file reaches disk after this call
            // returns.
            context.getSharedPreferences(CHROMIUM_PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .apply();
            // The parent of getFilesDir() is the app's private data directory, so for
            // /data/user/0/<pkg>/files this yields /data/user/0/<pkg>/app_webview/GPUCache.
            File file = new File(context.getFilesDir().getParent() + File.separator + APP_WEB_VIEW_DIR_NAME + File.separator + GPU_CACHE_DIR_NAME);
            deleteRecursive(file);
        } catch (Exception ignored) {

        }
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete only removes
     * empty directories; a plain file or a missing path goes straight to delete, and its boolean
     * result is ignored.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (PatchProxy.proxy(new Object[]{fileOrDirectory}, null, changeQuickRedirect, true, 42151,
                new Class[]{File.class}).isSupported) {
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    // Runs the WebView cleanup only once, remembered by a flag in preferences
    public static void cleanWebViewDirIfNeed() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                42152, new Class[0]).isSupported) {
            return;
        }
        final String CLEAN_FLAG = "cleanFlag";
        SharedPreferences sharedPreferences = FoundationContextHolder.getContext().getSharedPreferences("cleanWebViewDirSP", Context.MODE_PRIVATE);
        // The default of false means a fresh preferences file runs the cleanup.
        if (!sharedPreferences.getBoolean(CLEAN_FLAG, false)) {
            obliterate();
            deleteRootDir();
            // Set even when a step failed, because both steps swallow their exceptions, so the
            // cleanup is not retried on later calls.
            sharedPreferences.edit().putBoolean(CLEAN_FLAG, true).apply();
        }
    }

    /**
     * 仅对新安装、华为品牌且系统版本为 API 29 的设备删除 app_webview 目录
     */
    private static void deleteRootDir() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                42153, new Class[0]).isSupported) {
            return;
        }
        try {
            // All three conditions must hold or nothing is deleted; short-circuit evaluation means
            // getDataDir, which needs API 24, is only reached when SDK_INT is 29.
            if (AppBootUtil.isNewInstall() && android.os.Build.BRAND.equalsIgnoreCase("huawei") && Build.VERSION.SDK_INT == 29) {
                Context context = FoundationContextHolder.getContext();
                File appWebViewDir = new File(context.getDataDir() + File.separator + APP_WEB_VIEW_DIR_NAME);
                LogUtil.d("Abi64WebViewCompat", "appWebViewDir:" + appWebViewDir.getAbsolutePath());
                if (appWebViewDir.exists()) {
                    // The boolean result is only logged, not acted on.
                    boolean delete = appWebViewDir.delete();
                    LogUtil.d("Abi64WebViewCompat", "appWebViewDir, delete" + delete);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
