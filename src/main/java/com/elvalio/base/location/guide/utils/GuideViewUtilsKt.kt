package com.elvalio.base.location.guide.utils

import ctrip.foundation.util.DeviceUtil

/**
 * Converts dp to pixels, rounded to an Int.
 */
fun dp2px(dp: Float): Int {
    return DeviceUtil.getPixelFromDip(dp)
}

const val TAB_TYPE_NORMAL = "normal"
const val TAB_TYPE_TAG = "tag"
const val TAB_TYPE_TRAFFIC = "traffic"
const val TAB_TYPE_COLLAPSE = "collapse"

fun getLogMap(extraLog: Map<String, Any>? = null): MutableMap<String, Any> {
    // The caller's map is copied and never modified.
    val map = mutableMapOf<String, Any>()
    extraLog?.let { map.putAll(it) }
    return map
}
