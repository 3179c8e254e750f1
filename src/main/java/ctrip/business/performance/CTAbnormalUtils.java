/*
 * Reports an abnormal event as the o_app_abnormal_happened metric, with the given value and extra
 * data.
 */
package ctrip.business.performance;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CTAbnormalUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void collect(String abnormalType, Number value, Map<String, ?> extendMap) {
        if (PatchProxy.proxy(new Object[]{abnormalType, value, extendMap}, null, changeQuickRedirect, true, 39217,
                new Class[]{String.class, Number.class, Map.class}).isSupported) {
            return;
        }
        // Copies into a new map so the caller's map is not modified. The abnormalType key is put
        // last, so it overrides the same key in extendMap, and a null extendMap yields a map
        // holding only that key.
        Map map = new HashMap<String, Object>();
        if (extendMap != null) {
            map.putAll(extendMap);
        }
        map.put("abnormalType", abnormalType);
        UBTLogUtil.logMetric("o_app_abnormal_happened", value, map);
    }

}
