/*
 * Holds the identifiers and flags from a successful request, plus how many milliseconds it took.
 */
package ctrip.android.ad.market.oaid.core

data class DeviceIds(
    val isSupport: Boolean, // 是否支持
    val isLimited: Boolean, // 是否受限
    val oaid: String, // OAID
    val aaid: String,
    val vaid: String,
    val costTime: Long
)
