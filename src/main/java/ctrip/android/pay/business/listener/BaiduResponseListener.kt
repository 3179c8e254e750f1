/*
 * Callback for a Baidu payment result, given as a response code and description text.
 */
package ctrip.android.pay.business.listener

interface BaiduResponseListener : CRNThirdPayResponseListener {
    fun onBaiduPayResult(responseCode: Int?, payDescs: String?)
}
