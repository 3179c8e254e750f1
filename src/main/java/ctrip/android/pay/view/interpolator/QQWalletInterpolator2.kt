/*
 * Starts QQ Wallet payment from a CRN page and reports results through the QQPayResponseListener
 * callbacks instead of numeric codes. Each callback is reached by a safe cast, so a listener of
 * any other type is told nothing.
 */
package ctrip.android.pay.view.interpolator

import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.listener.ICRNThirdPayInterpolator
import ctrip.android.pay.business.listener.QQPayResponseListener
import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.business.utils.PayAppSceneUtil
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.third.PayThirdAPI
import org.json.JSONObject

class QQWalletInterpolator2(listener: ThirdPayResponseListener?, private val mRequestViewModel: ThirdPayRequestViewModel, private val context: FragmentActivity?, isShowToast: Boolean) : ThirdPayInterpolator(listener, isShowToast), ICRNThirdPayInterpolator {

    override fun handleResponse(o: Any) {
    }

    override fun goThirdPay() {
        //加固判空
        if (!mRequestViewModel.jumpUrl.isNotBlank()) {
            (mListener as? QQPayResponseListener)?.signatureParseError()
            return
        }
        PayAppSceneUtil.recordCRNLeaveScene("QQWallet")
        PayThirdAPI.startPay("QQWalletPayTask", context, mRequestViewModel.jumpUrl) {
            val jsonObject = JSONObject(it)
            val errorCode = jsonObject.optInt("third_response_code")
            val errorMessage = jsonObject.optString("third_response_msg")
            val response_code_state = jsonObject.optString("state")
            when (response_code_state) {
                "pay_result" -> {
                    // The code and message from the JSON are passed on; if that call throws, the
                    // no-argument onPayResult is called instead.
                    try {
                        mListener?.let { (it as? QQPayResponseListener)?.onPayResult(errorCode, errorMessage) }
                    } catch (ex: Exception) {
                        mListener?.let { (it as? QQPayResponseListener)?.onPayResult() }
                    }
                }
                "third_not_callback" -> mListener?.let { (it as? QQPayResponseListener)?.onPayResult() }
                "skip_third_failed" -> mListener?.let { (it as? QQPayResponseListener)?.skipThirdPayFail() }
            }
        }
    }

    /**
     * Overrides the base goPay, so the PayThirdUtil flags it sets are not set on this path.
     */
    override fun goPay() {
        goThirdPay()
    }

    override fun execute(activity: CtripBaseActivity?) {

    }
}
