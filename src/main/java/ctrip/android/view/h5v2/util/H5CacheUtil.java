/*
 * Keeps one process-wide map of schemes for caching, which callers add to or remove from while
 * holding a lock on the map itself. getCachingSupportedSchemes returns the live field rather than
 * a copy, so holders of the returned map see every later change.
 */
package ctrip.android.view.h5v2.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public class H5CacheUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected static final HashMap<String, String> cachingSupportedSchemes = new HashMap<>();

    public static void addSupportedSchemes(HashMap<String, String> hashMap) {
        // A null map is ignored and leaves the stored schemes unchanged.
        if (!PatchProxy.proxy(new Object[]{hashMap}, null, changeQuickRedirect, true, 29891, new Class[]{HashMap.class}).isSupported && hashMap != null) {
            HashMap<String, String> hashMap2 = cachingSupportedSchemes;
            synchronized (hashMap2) {
                hashMap2.putAll(hashMap);
            }
        }
    }

    public static HashMap<String, String> getCachingSupportedSchemes() {
        return cachingSupportedSchemes;
    }

    /**
     * A null argument clears every entry. Otherwise only the keys of the given map are removed,
     * whatever their values.
     */
    public static void removeSupportedSchemes(HashMap<String, String> hashMap) {
        if (!PatchProxy.proxy(new Object[]{hashMap}, null, changeQuickRedirect, true, 29892, new Class[]{HashMap.class}).isSupported) {
            HashMap<String, String> hashMap2 = cachingSupportedSchemes;
            synchronized (hashMap2) {
                if (hashMap != null) {
                    for (String key : hashMap.keySet()) {
                        cachingSupportedSchemes.remove(key);
                    }
                    return;
                }
                hashMap2.clear();
            }
        }
    }
}
