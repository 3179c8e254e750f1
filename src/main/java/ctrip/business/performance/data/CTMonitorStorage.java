/*
 * Wraps CTKVStorage so that every key is stored under the single "CTMonitorDomain" domain, keeping
 * monitor data apart from other domains. The data manager uses it to cache a system ANR payload
 * until the server responds.
 */
package ctrip.business.performance.data;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.storage.CTKVStorage;

public class CTMonitorStorage {
    /**
     * Removes the key in this domain only; other domains with the same key are untouched.
     */
    public static void clear(String key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 39382, new Class[]{String.class}).isSupported) {
            return;
        }
        CTKVStorage.getInstance().remove("CTMonitorDomain", key);
    }

    /**
     * True only if the key exists in this domain.
     */
    public static boolean contains(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 39381, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return CTKVStorage.getInstance().contains("CTMonitorDomain", key);
    }

    /**
     * Returns "" for a missing key, so callers cannot tell a missing key from a stored empty
     * string without contains.
     */
    public static String getString(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 39380, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return CTKVStorage.getInstance().getString("CTMonitorDomain", key, "");
    }

    /**
     * Overwrites any earlier value under the same key in this domain.
     */
    public static void set(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, null, changeQuickRedirect, true, 39379, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        CTKVStorage.getInstance().setString("CTMonitorDomain", key, value);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
