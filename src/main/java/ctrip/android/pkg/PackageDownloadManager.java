/*
 * Tracks a download source for each rn_ product except rn_common, derived from the queue priority
 * of its latest download and persisted as JSON in CTKVStorage under LAST_DOWNLOAD_INFO.
 * updateDownload merges into the in-memory map and rewrites storage on each call.
 * getDownloadInfoMap reads the stored map and deletes the key, so each stored snapshot goes to one
 * caller.
 */
package ctrip.android.pkg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PackageDownloadManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * When empty, this is replaced wholesale by the stored copy; volatile makes the new reference
     * visible to other threads.
     */
    static volatile Map<String, String> downloadInfoMap = new ConcurrentHashMap<>();
    public static String DOMAIN = "PackageDownloadManager";
    public static String KEY_DOWNLOAD = "LAST_DOWNLOAD_INFO";

    /**
     * Reads from storage only, not from downloadInfoMap, and returns an empty HashMap when nothing
     * is stored. The in-memory map keeps its entries, so the next updateDownload writes them back
     * under the key.
     */
    public static Map<String, String> getDownloadInfoMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24642, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }

        Map<String, String> map = new HashMap<>();
        if (CTKVStorage.getInstance().contains(DOMAIN, KEY_DOWNLOAD)) {
            String cache = CTKVStorage.getInstance().getString(DOMAIN, KEY_DOWNLOAD, "");
            if (StringUtil.isNotEmpty(cache)) {
                map = JSON.parseObject(cache, new TypeReference<Map<String, String>>() {
                });
            }
        }
        CTKVStorage.getInstance().remove(DOMAIN, KEY_DOWNLOAD);
        return map;
    }

    public static void updateDownload(String productName, PackageModel.QueuePriority priority) {
        if (PatchProxy.proxy(new Object[]{productName, priority}, null, changeQuickRedirect, true, 24643, new Class[]{String.class, PackageModel.QueuePriority.class}).isSupported) {
            return;
        }


        if (StringUtil.isEmpty(productName)) {
            return;
        }
        // Only names starting with rn_ are tracked, and rn_common is excluded.
        if (!productName.startsWith("rn_") || productName.equals("rn_common")) {
            return;
        }

        // Loads the stored map while memory is empty, so the write below keeps entries from
        // earlier runs.
        if (downloadInfoMap == null || downloadInfoMap.size() == 0) {
            if (CTKVStorage.getInstance().contains(DOMAIN, KEY_DOWNLOAD)) {
                String cache = CTKVStorage.getInstance().getString(DOMAIN, KEY_DOWNLOAD, "");
                if (StringUtil.isNotEmpty(cache)) {
                    downloadInfoMap = JSON.parseObject(cache, new TypeReference<Map<String, String>>() {
                    });
                }
            }
        }

        if (downloadInfoMap == null) {
            return;
        }

        // Removing and then putting replaces any earlier source for this product with the one for
        // the current priority.
        if (downloadInfoMap.containsKey(productName)) {
            downloadInfoMap.remove(productName);
        }
        downloadInfoMap.put(productName, PackageLogUtil.getDownloadSourceByPriority(priority, productName));
        // The whole map is rewritten on every call.
        CTKVStorage.getInstance().setString(DOMAIN, KEY_DOWNLOAD, (JSON.toJSONString(downloadInfoMap)));
    }
}
