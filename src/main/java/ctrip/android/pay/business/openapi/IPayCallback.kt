/*
 * Payment callback that receives its result as a non-null String.
 */
package ctrip.android.pay.business.openapi

interface IPayCallback {
    fun onCallback(data: String)
}
