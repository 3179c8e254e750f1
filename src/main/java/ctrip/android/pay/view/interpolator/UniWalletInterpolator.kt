/*
 * Launches a digital-currency wallet payment by sending a scheme built from the request's jump
 * URL, then reports a single outcome to the listener. When the scheme is sent, a result controller
 * is registered in RNGlobalDataController under the IUniWalletResultController class name, and its
 * callback reports result 0. handleResponse reports an error instead. Both paths share
 * isUniWalletPayResult, so only the first of them reaches the listener, and both mark a
 * third-party response as received.
 */
package ctrip.android.pay.view.interpolator

import android.net.Uri
import android.text.TextUtils

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.interpolator.IUniWalletResultController
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.data.RNGlobalDataController
import ctrip.android.pay.foundation.util.PayCommonUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.third.PayThirdUtil
import ctrip.android.pay.view.listener.UniWalletResponseListener

class UniWalletInterpolator(private val listener: UniWalletResponseListener?,
                            private val mRequestViewModel: ThirdPayRequestViewModel,
                            mIsSholdToast: Boolean) : ThirdPayInterpolator2(listener, mIsSholdToast) {

    /**
     * Captured in execute and passed to the listener from both result paths; it stays null if
     * execute returned early on a missing jump URL.
     */
    private var mActivity: CtripBaseActivity? = null
    //是否完成支付
    private var isUniWalletPayResult: Boolean = false

    /**
     * Called only from the send-success lambda in execute, so no result controller exists unless
     * the scheme was actually sent.
     */
    private fun registCallback() {
        RNGlobalDataController.putPayController(object : IUniWalletResultController {
            override fun onUniWalletResult(resultStr: String?) {
                PayThirdUtil.setHAS_THIRD_PAY_RESP(true)
                // Whichever of this callback or handleResponse runs first sets the flag; any later
                // call is only logged, so the listener hears at most one outcome.
                if (!isUniWalletPayResult) {
                    PayLogUtil.payLogDevTrace("o_pay_uniWalletPay_callback_result")
                    listener?.onResult(0, resultStr, mActivity)
                    isUniWalletPayResult = true
                } else {
                    PayLogUtil.payLogDevTrace("o_pay_uniWalletPay_repeat_result")
                }
            }

        }, IUniWalletResultController::class.java.name)
    }

    override fun execute(activity: CtripBaseActivity?) {
        // Without a jump URL nothing can be opened, so the listener gets signatureError and
        // neither the flags nor mActivity are touched.
        if (TextUtils.isEmpty(mRequestViewModel.jumpUrl)) {
            PayLogUtil.payLogDevTrace("o_pay_uniWalletPay_signature_null")
            listener?.signatureError(activity)
            return
        }
        PayLogUtil.payLogDevTrace("o_pay_start_uniWalletPay")
        // The response flag is reset to false for this attempt before sending; both result paths
        // set it back to true.
        PayThirdUtil.setIS_FROM_THIRD_PAY(true)
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false)
        mActivity = activity
        // checkString is given a default for each of app name, key and source; the first lambda
        // runs on send success and registers the callback, the second reports onErrorResult.
        PayCommonUtil.sendScheme(activity, Uri.parse(mRequestViewModel.jumpUrl), ViewUtil.checkString(mRequestViewModel.appName, "数字人民币"),
                ViewUtil.checkString(mRequestViewModel.ijaakey, "payment_sbzf1"), ViewUtil.checkString(mRequestViewModel.source, "pay"),
                { registCallback() }, { listener?.onErrorResult(activity) })
    }

    /**
     * The response object o is never inspected: anything arriving here counts as an error unless a
     * result was already reported.
     */
    override fun handleResponse(o: Any) {
        PayThirdUtil.setHAS_THIRD_PAY_RESP(true)
        if (!isUniWalletPayResult) {
            PayLogUtil.payLogDevTrace("o_pay_uniWalletPay_callback_error")
            listener?.onErrorResult(mActivity)
            isUniWalletPayResult = true
        } else {
            PayLogUtil.payLogDevTrace("o_pay_uniWalletPay_repeat_result")
        }
    }
}
