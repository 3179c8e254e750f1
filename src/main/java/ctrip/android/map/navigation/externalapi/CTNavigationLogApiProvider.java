/*
 * Forwards metric, dev-trace and trace events to UBTLogUtil. Each tag map first passes through one
 * helper that stamps it with a navigation version marker.
 */
package ctrip.android.map.navigation.externalapi;

import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志上报api
 */
public class CTNavigationLogApiProvider {

    /**
     * logMetric
     *
     * @param metricName
     * @param value
     * @param tags
     */
    public static void logMetric(String metricName, Number value, Map<String, Object> tags) {
        UBTLogUtil.logMetric(metricName, value, wrapperAdapterMapLog(tags));
    }

    /**
     * logDevTrace
     *
     * @param logTrace
     * @param value
     */
    public static void logDevTrace(String logTrace, Map<String, Object> value) {
        UBTLogUtil.logDevTrace(logTrace, wrapperAdapterMapLog(value));
    }

    /**
     * logTrace
     *
     * @param logTrace
     * @param value
     */
    public static void logTrace(String logTrace, Map<String, Object> value) {
        UBTLogUtil.logTrace(logTrace, wrapperAdapterMapLog(value));
    }

    /**
     * A null map is replaced with a fresh one. A non-null map is changed in place, so the caller's
     * map keeps the added entry. Any existing NavigateVer value is overwritten: for example, {a=1,
     * NavigateVer=v2} becomes {a=1, NavigateVer=v3}.
     */
    private static Map<String, Object> wrapperAdapterMapLog(Map<String, Object> value) {
        if (value == null) {
            value = new HashMap<>();
        }
        Map<String, Object> tempValue = new HashMap<>();
        // 标记导航版本
        tempValue.put("NavigateVer", "v3");
        value.putAll(tempValue);
        return value;
    }
}
