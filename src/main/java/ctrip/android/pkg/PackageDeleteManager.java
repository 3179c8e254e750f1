/*
 * Keeps a persisted set of module names removed by cleanup, stored as a name-to-name map in
 * CTKVStorage under PackageDeleteManager/DeleteMap. PackageCleanManager adds names during a
 * cleanup pass and calls updateLocalInfo once at the end to persist them. hasDelete reports a name
 * once, then drops it and persists the removal. initMap loads the stored copy only while the
 * in-memory map is empty, so entries already in memory are never overwritten.
 */
package ctrip.android.pkg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PackageDeleteManager {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static Map<String, String> deleteMap = new ConcurrentHashMap<>();

    public static String DOMAIN = "PackageDeleteManager";
    public static String KEY_DELETE_MAP = "DeleteMap";

    /**
     * Loads the stored map first, so a later updateLocalInfo does not replace the stored entries
     * with just this one. The new entry lives only in memory until updateLocalInfo runs.
     */
    public static void addDeteleItem(String module) {
        if (PatchProxy.proxy(new Object[]{module}, null, changeQuickRedirect, true, 24638, new Class[]{String.class}).isSupported) {
            return;
        }

        initMap();
        if (deleteMap != null) {
            deleteMap.put(module, module);
        }
    }

    public static void initMap() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24637, new Class[0]).isSupported) {
            return;
        }

        // A non-empty map is left as it is, so repeated calls stop reading storage once anything
        // is in memory.
        if (deleteMap == null || deleteMap.size() == 0) {
            if (CTKVStorage.getInstance().contains(DOMAIN, KEY_DELETE_MAP)) {
                String cache = CTKVStorage.getInstance().getString(DOMAIN, KEY_DELETE_MAP, "");
                if (StringUtil.isNotEmpty(cache)) {
                    deleteMap = JSON.parseObject(cache, new TypeReference<Map<String, String>>() {
                    });
                }
            }
        }
    }

    public static void updateLocalInfo() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24639, new Class[0]).isSupported) {
            return;
        }

        if (deleteMap == null) {
            return;
        }

        // Writes the whole map as JSON, replacing the stored copy.
        CTKVStorage.getInstance().setString(DOMAIN, KEY_DELETE_MAP, JSON.toJSONString(deleteMap));
    }

    /**
     * Does not load from storage itself, so it relies on initMap having run earlier in the
     * process. A true result consumes the entry, so a second call for the same name returns false.
     */
    public static boolean hasDelete(String module) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{module}, null, changeQuickRedirect, true, 24640, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (deleteMap != null && deleteMap.size() > 0) {
            boolean has = deleteMap.containsKey(module);
            if (has) {
                removeDeteleItem(module);
            }
            return has;
        }
        return false;
    }

    /**
     * Unlike addDeteleItem, this persists the change at once.
     */
    private static void removeDeteleItem(String module) {
        if (PatchProxy.proxy(new Object[]{module}, null, changeQuickRedirect, true, 24641, new Class[]{String.class}).isSupported) {
            return;
        }

        initMap();
        if (deleteMap != null) {
            if (deleteMap.containsKey(module)) {
                deleteMap.remove(module);
                updateLocalInfo();
            }
        }
    }
}
