/*
 * Counts, per hybrid module, how many times its local pages are currently in use, and gives access
 * to the "PackageDownloaderSP" shared preferences. A module name is derived from each URL by
 * PackageUtil.getHybridModuleNameByURL, and URLs for which isOnlineHTTPURL is true are skipped.
 * Increase and decrease calls must be paired for isProductInUse to report correctly.
 */
package ctrip.android.pkg.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class PackageCacheUtil {
    /**
     * Maps a module name to its open-use count; a module is removed rather than stored with a
     * count below 1.
     */
    private static HashMap<String, Integer> g_h5UsedDict = new HashMap<String, Integer>();
    private static final String packageSPName = "PackageDownloaderSP";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static synchronized void decreaseProductUsedCount(String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 24998, new Class[]{String.class}).isSupported) {
            return;
        }
        // URLs for which isOnlineHTTPURL is true are never counted.
        if (CtripURLUtil.isOnlineHTTPURL(url))
            return;
        String moduleName = PackageUtil.getHybridModuleNameByURL(url);
        if (!StringUtil.emptyOrNull(moduleName)) {
            Integer value = g_h5UsedDict.get(moduleName);
            if (value != null) {
                // 当等于1的时候，说明已经要把这个模块从map中移除了。
                if (value <= 1) {
                    g_h5UsedDict.remove(moduleName);
                } else {
                    g_h5UsedDict.put(moduleName, value - 1);
                }
            }
        }
    }

    /**
     * Reads FoundationContextHolder.context, which must already be set.
     */
    public static SharedPreferences getPackageDownloaderSP() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24999, new Class[0]);
        if (result.isSupported) {
            return (SharedPreferences) result.result;
        }
        return FoundationContextHolder.context.getSharedPreferences(packageSPName
                , Context.MODE_PRIVATE);
    }

    public static synchronized void increaseProductUsedCount(String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 24996, new Class[]{String.class}).isSupported) {
            return;
        }
        if (CtripURLUtil.isOnlineHTTPURL(url))
            return;
        String moduleName = PackageUtil.getHybridModuleNameByURL(url);
        if (!StringUtil.emptyOrNull(moduleName)) {
            // The first use stores 1; each later use adds 1.
            Integer value = g_h5UsedDict.get(moduleName);
            if (value != null) {
                value = value + 1;
            } else {
                value = 1;
            }
            g_h5UsedDict.put(moduleName, value);
        }
    }

    public static boolean isProductInUse(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 24997, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (CtripURLUtil.isOnlineHTTPURL(url))
            return false;
        String moduleName = PackageUtil.getHybridModuleNameByURL(url);
        // The lookup runs even for names that increaseProductUsedCount would reject; since such
        // names are never stored, the result is false.
        Integer value = g_h5UsedDict.get(moduleName);
        if (value != null) {
            return value < 1 ? false : true;
        }
        return false;
    }
}
