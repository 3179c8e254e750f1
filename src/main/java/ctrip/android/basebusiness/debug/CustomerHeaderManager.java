/*
 * Holds the extra request headers that a debug setting can inject into HTTP and SOTP traffic, with
 * one map for each channel. Each getter fills its map lazily from CTKVStorage under the store name
 * network_customer_header_config. It parses the stored "key^value|key^value" text and, when that
 * text is non-empty, schedules a one-time toast. The setters replace a map in memory only, and
 * saveHeaderInfoToSP writes raw entries to storage without touching the maps. Stored changes
 * therefore reach a getter only once its map is null or empty.
 */
package ctrip.android.basebusiness.debug;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class CustomerHeaderManager {
    public static final String LocationSPKey = "Location";
    public static final String HTTPHeaderInfoSPKey = "HTTPHeaderInfo";
    public static final String SOTPHeaderInfoSPKey = "SOTPHeaderInfo";
    public static final String NetworkDebugSPNAME = "network_customer_header_config";
    public static final String CloseTag = "关闭堡垒测试";
    /**
     * Set by the first toast run so that later delayed runnables skip the toast; being static, it
     * is shared by the HTTP and SOTP paths.
     */
    private static boolean hasAlertInfo;

    /**
     * Robust hot-patch hook: when a patch is registered for a method, PatchProxy.proxy reports
     * isSupported and the method returns the patched result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both maps start empty, so the first getter call loads from storage; a null or empty map is
     * always treated as not yet loaded.
     */
    private Map<String, String> targetHttpHeaderMap = new HashMap<>();
    private Map<String, String> targetSotpHeaderMap = new HashMap<>();

    private static volatile CustomerHeaderManager instance = null;

    public static CustomerHeaderManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6759, new Class[0]);
        if (proxyResult.isSupported) {
            return (CustomerHeaderManager) proxyResult.result;
        }
        // Double-checked locking: the volatile field makes an instance built inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (CustomerHeaderManager.class) {
                if (instance == null) {
                    instance = new CustomerHeaderManager();
                }
            }
        }
        return instance;
    }

    public Map<String, String> getTargetHttpHeaderMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6760, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map<String, String>) proxyResult.result;
        }
        // Because emptiness means not loaded, storage that holds no usable pairs is read and
        // parsed again on every call.
        if (targetHttpHeaderMap == null || targetHttpHeaderMap.isEmpty()) {
            String httpHeaderInfo = CTKVStorage.getInstance().getString(NetworkDebugSPNAME, HTTPHeaderInfoSPKey, "");
            // Runs before parsing, so the toast is scheduled even when the stored text yields no
            // valid pairs.
            debugAlter(httpHeaderInfo);
            targetHttpHeaderMap = formatHeaderMap(httpHeaderInfo);
        }
        return targetHttpHeaderMap;
    }

    public Map<String, String> getTargetSotpHeaderMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6761, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map<String, String>) proxyResult.result;
        }
        if (targetSotpHeaderMap == null || targetSotpHeaderMap.isEmpty()) {
            String sotpHeaderInfo = CTKVStorage.getInstance().getString(NetworkDebugSPNAME, SOTPHeaderInfoSPKey, "");
            debugAlter(sotpHeaderInfo);
            targetSotpHeaderMap = formatHeaderMap(sotpHeaderInfo);
        }
        return targetSotpHeaderMap;
    }

    /**
     * Each entry is stored under its own key, so only entries keyed HTTPHeaderInfo or
     * SOTPHeaderInfo feed the getters, and their values must already be in the "key^value|..."
     * form. The cached maps are not cleared here, so a non-empty map keeps its old contents until
     * a setter empties it.
     */
    public void saveHeaderInfoToSP(Map<String, String> headers) {
        if (PatchProxy.proxy(new Object[]{headers}, this, changeQuickRedirect, false, 6763, new Class[]{Map.class}).isSupported) {
            return;
        }
        if (headers == null || headers.isEmpty()) return;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            CTKVStorage.getInstance().setString(NetworkDebugSPNAME, entry.getKey(), entry.getValue());
        }
    }

    private void debugAlter(String value) {
        if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 6764, new Class[]{String.class}).isSupported) {
            return;
        }
        // Null or empty text means no headers are configured, so nothing is scheduled.
        if (TextUtils.isEmpty(value)) return;
        // Every call posts a runnable delayed by 3000 ms, but only the first run to see the static
        // flag unset shows the toast.
        ThreadUtils.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6765, new Class[0]).isSupported) {
                    return;
                }
                if (!hasAlertInfo) {
                    CommonUtil.showToast("堡垒测试已开启，如需关闭请查看: http://canary.example/#!/mobile");
                    hasAlertInfo = true;
                }
            }
        }, 3000);
    }

    // Parses "key^value|key^value" into a map; malformed pairs are skipped.
    private Map<String, String> formatHeaderMap(String headerInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{headerInfo}, this, changeQuickRedirect, false, 6762, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Map<String, String>) proxyResult.result;
        }
        Map<String, String> result = new HashMap<>();
        if (!TextUtils.isEmpty(headerInfo)) {
            String[] parts = headerInfo.split("\\|");
            for (int i = 0; i < parts.length; i++) {
                // Example: "a^1|b^2|c^|d" gives {a=1, b=2}. "c^" splits into a single element
                // because String.split drops trailing empty strings, and "d" has no separator.
                // Both sides are trimmed, and a repeated key keeps its last value.
                String[] item = parts[i].split("\\^");
                if (item == null || item.length != 2) continue;
                String key = item[0].trim();
                String value = item[1].trim();
                result.put(key, value);
            }
        }
        return result;
    }

    /**
     * Replaces the in-memory map only; passing null or an empty map makes the next getter reload
     * from storage.
     */
    public void setTargetHttpHeaderMap(Map<String, String> targetHeaderMap) {
        this.targetHttpHeaderMap = targetHeaderMap;
    }

    public void setTargetSotpHeaderMap(Map<String, String> targetHeaderMap) {
        this.targetSotpHeaderMap = targetHeaderMap;
    }
}
