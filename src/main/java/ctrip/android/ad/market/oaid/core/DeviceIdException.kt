/*
 * Describes a failed device ID request as an error code, a message and the elapsed milliseconds.
 */
package ctrip.android.ad.market.oaid.core

data class DeviceIdException(val code: Int, val msg: String, val costTime: Long)
