/*
 * A debug switch that lets an incoming string force which map provider is used.
 * onDebugForceMapTypeResult matches the string against the close key or the enum's provider keys,
 * and stores the matched key in one CTKVStorage slot (a fixed domain and key). getMapTypeFroDebug
 * later reads that slot back and resolves it to a MapType, or to null when nothing valid is
 * stored. A close request overwrites the slot with an empty string, which the lookup rejects. Each
 * accepted string and each successful fetch is logged through CTMapLogUtil.
 */
package ctrip.android.map.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.model.MapType;
import ctrip.foundation.storage.CTKVStorage;

public class CMapDebugSwitchMapUtil {

    // DEBUG
    // 强制清空MapType
    private static final String FORCE_MAP_TYPE_CLOSE = "com_ctrip_map_dev_tool_type_force_key_close";
    /**
     * The provider keys are matched case-insensitively against input and stored values.
     */
    private static final String FORCE_MAP_TYPE_BAIDU = "com_ctrip_map_dev_tool_type_force_key_baidu";
    private static final String FORCE_MAP_TYPE_GOOGLE = "com_ctrip_map_dev_tool_type_force_key_google";
    /**
     * This domain and key name the single storage slot shared by every read and write in this
     * class.
     */
    private static final String DEV_TOOL_FORCE_MAP_DOMAIN = "com_ctrip_map_dev_tool_type_force_domain";
    private static final String DEV_TOOL_FORCE_MAP_KEY = "com_ctrip_map_dev_tool_type_force_key";
    public static ChangeQuickRedirect changeQuickRedirect;

    private static void clearDebugForceMapTypeKey() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12430, new Class[0]).isSupported) {
            return;
        }
        // The value is cleared by writing "" rather than removing the entry; the lookup's
        // TextUtils.isEmpty check turns it into "no override".
        saveDebugForceMapTypeKey("");
    }

    private static String getDebugForceMapTypeKey() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12431, new Class[0]);
        // Returns null when nothing has ever been stored.
        return proxyResult.isSupported ? (String) proxyResult.result : CTKVStorage.getInstance().getString(DEV_TOOL_FORCE_MAP_DOMAIN,
                DEV_TOOL_FORCE_MAP_KEY, null);
    }

    public static MapType getMapTypeFroDebug() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12432, new Class[0]);
        if (proxyResult.isSupported) {
            return (MapType) proxyResult.result;
        }
        String debugForceMapTypeKey = getDebugForceMapTypeKey();
        // The stored key is checked against the enum again, so an unknown stored value yields null
        // instead of a provider.
        CMapDebugForceMapType adapterMapType = CMapDebugForceMapType.getAdapterMapTypeByForceMapTypeKey(debugForceMapTypeKey);
        if (adapterMapType != null) {
            // The enum's own key spelling is logged, which matches the stored value apart from
            // letter case.
            CTMapLogUtil.logDebugForceMapTypeScanFetch(adapterMapType.forceMapTypeKey);
            return adapterMapType.mapType;
        } else {
            return null;
        }
    }


    /**
     * 开关地图
     *
     * @param debugForceMapType data
     */
    public static DebugForceMapKeyResult onDebugForceMapTypeResult(String debugForceMapType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{debugForceMapType}, null, changeQuickRedirect, true, 12428, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (DebugForceMapKeyResult) proxyResult.result;
        }
        DebugForceMapKeyResult debugForceMapKeyResult = new DebugForceMapKeyResult();
        // The close key is tested first; calling equalsIgnoreCase on the constant means a null
        // input simply fails to match.
        if (FORCE_MAP_TYPE_CLOSE.equalsIgnoreCase(debugForceMapType)) {
            debugForceMapKeyResult.isDebugForceMapKey = true;
            clearDebugForceMapTypeKey();
        } else {
            // Only strings equal, ignoring case, to an enum key are accepted, and the enum's
            // spelling is saved. Unrecognised input leaves storage untouched and the flag false.
            CMapDebugForceMapType adapterMapType = CMapDebugForceMapType.getAdapterMapTypeByForceMapTypeKey(debugForceMapType);
            if (adapterMapType != null) {
                debugForceMapKeyResult.isDebugForceMapKey = true;
                saveDebugForceMapTypeKey(adapterMapType.forceMapTypeKey);
            }
        }

        if (debugForceMapKeyResult.isDebugForceMapKey) {
            // The raw input string is logged, and only when it was accepted.
            CTMapLogUtil.logDebugForceMapTypeScan(debugForceMapType);
        }
        return debugForceMapKeyResult;
    }


    private static void saveDebugForceMapTypeKey(String debugForceMapTypeKey) {
        if (PatchProxy.proxy(new Object[]{debugForceMapTypeKey}, null, changeQuickRedirect, true, 12429, new Class[]{String.class}).isSupported) {
            return;
        }
        CTKVStorage.getInstance().setString(DEV_TOOL_FORCE_MAP_DOMAIN, DEV_TOOL_FORCE_MAP_KEY, debugForceMapTypeKey);
    }

    public static class DebugForceMapKeyResult {
        /**
         * True when the input was recognised as either the close key or a provider key.
         */
        public boolean isDebugForceMapKey;
    }

    public enum CMapDebugForceMapType {
        /**
         * Each constant pairs its storage key with the MapType it forces.
         */
        BAIDU(FORCE_MAP_TYPE_BAIDU, MapType.BAIDU),
        GOOGLE(FORCE_MAP_TYPE_GOOGLE, MapType.GOOGLE);

        public static ChangeQuickRedirect changeQuickRedirect;
        private final String forceMapTypeKey;
        private final MapType mapType;

        CMapDebugForceMapType(String forceMapTypeKey, MapType adapterMapType) {
            this.forceMapTypeKey = forceMapTypeKey;
            this.mapType = adapterMapType;
        }

        private static CMapDebugForceMapType getAdapterMapTypeByForceMapTypeKey(String forceMapTypeKey) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{forceMapTypeKey}, null, changeQuickRedirect, true, 12435, new Class[]{String.class});
            if (proxyResult.isSupported) {
                return (CMapDebugForceMapType) proxyResult.result;
            }
            // Null or empty keys match nothing.
            if (TextUtils.isEmpty(forceMapTypeKey)) {
                return null;
            }
            CMapDebugForceMapType[] types = CMapDebugForceMapType.values();
            for (CMapDebugForceMapType type : types) {
                // Linear, case-insensitive search; the first matching constant is returned.
                if (forceMapTypeKey.equalsIgnoreCase(type.forceMapTypeKey)) {
                    return type;
                }
            }
            return null;
        }
    }

}
