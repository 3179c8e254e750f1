/*
 * Launches the CMB payment and turns its JSON callback into calls on the IThirdPayResult hooks
 * that subclasses override. goThirdPay runs verifySignature, registers a CmbPayController, then
 * starts CmbPayTask with the request's jumpUrl; the callback's state field picks payResult,
 * thirdPayNotCallback or skipThirdPayFailed.
 */
package ctrip.android.pay.view.interpolator

import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.listener.IThirdPayResult
import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.data.GlobalDataController
import ctrip.android.pay.third.PayThirdAPI
import org.json.JSONObject

abstract class CmbBusinessInterpolator(
    listener: ThirdPayResponseListener?,
    private val mRequestViewModel: ThirdPayRequestViewModel,
    private val mContext: FragmentActivity?,
    isShowToast: Boolean
) : ThirdPayInterpolator(listener, isShowToast), IThirdPayResult {

    override fun handleResponse(o: Any) {
    }

    open fun verifySignature() {}

    override fun goThirdPay() {
        verifySignature()
        // Registered before the task starts, with this object as receiver, so the controller's
        // handleResponse reports back into payResult.
        GlobalDataController.putPayController(CmbPayController(mRequestViewModel, this))
        PayThirdAPI.startPay("CmbPayTask", mContext, mRequestViewModel.jumpUrl) {
            // JSONObject throws on invalid JSON; a missing or unknown state matches no branch and
            // is ignored, and missing numeric fields default to -1.
            val jsonRes = JSONObject(it)
            val state: String = jsonRes.optString("state", "")
            when (state) {
                "pay_result" -> {
                    val respCode = jsonRes.optInt("third_response_code", -1)
                    val statusMsg = jsonRes.optString("third_response_msg", "")
                    val statusCode = jsonRes.optInt("result", -1)
                    payResult(respCode, statusCode, statusMsg)
                }
                "third_not_callback" -> {
                    thirdPayNotCallback()
                }
                "skip_third_failed" -> {
                    skipThirdPayFailed("")
                }
            }

        }
    }
}
