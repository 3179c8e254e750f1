/*
 * Sends three trace events for the report dialog: opened, closed without a choice, and item
 * chosen. backLog and clickItemLog add their key to the caller's map in place and log nothing when
 * the map is null, while callLog passes its map through unchanged.
 */
package ctrip.base.ui.report.util;

import ctrip.foundation.util.UBTLogUtil;

import java.util.Map;

public class CTReportLogUtil {
    public static void callLog(Map map) {
        UBTLogUtil.logTrace("o_platform_report_call", map);
    }

    public static void backLog(Map map, int backType) {
        if (map != null) {
            // The map is changed in place. CTReportView.getBaseMap builds a new map on every call,
            // so these keys do not carry over into later events.
            map.put("backType", backType);
            UBTLogUtil.logTrace("o_platform_report_back", map);
        }
    }

    public static void clickItemLog(Map map, String reportType) {
        if (map != null) {
            map.put("reportType", reportType);
            UBTLogUtil.logTrace("c_platform_report", map);
        }
    }
}
