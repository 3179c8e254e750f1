/*
 * Receives a device ID request's outcome: identifiers on success, a coded error otherwise.
 */
package ctrip.android.ad.market.oaid.core

interface DeviceIdCallback {
    fun onSuccess(info: DeviceIds)
    fun onFail(error: DeviceIdException)
}
