/*
 * Sends UBT trace events for the location guide: show, open-button click, permission granted and
 * close click. Every event carries the same "biztype" and "pageid" parameters taken from the
 * config.
 */
package com.elvalio.base.location.guide

import android.util.ArrayMap

import com.elvalio.base.location.guide.bean.CTLocationGuideConfig

import ctrip.foundation.util.UBTLogUtil

internal object CTLocationGuideTraceManager {
    /**
     * A new map is built per call, so events never share parameter state. Null bizType or pageId
     * values are passed through as they are.
     */
    private fun genetateCommonParams(config: CTLocationGuideConfig): MutableMap<String?, String?> {
        val param: MutableMap<String?, String?> = ArrayMap<String?, String?>(4)
        param.put("biztype", config.bizType)
        param.put("pageid", config.pageId)
        return param
    }

    fun traceShow(config: CTLocationGuideConfig) {
        UBTLogUtil.logTrace("o_location_window_show", genetateCommonParams(config))
    }

    fun traceOpenClick(config: CTLocationGuideConfig) {
        UBTLogUtil.logTrace("c_location_window_button_click", genetateCommonParams(config))
    }

    fun tracePermissionGranted(config: CTLocationGuideConfig) {
        UBTLogUtil.logTrace("c_location_window_yes_click", genetateCommonParams(config))
    }

    fun traceCloseClick(config: CTLocationGuideConfig) {
        UBTLogUtil.logTrace("c_location_window_close_click", genetateCommonParams(config))
    }
}
