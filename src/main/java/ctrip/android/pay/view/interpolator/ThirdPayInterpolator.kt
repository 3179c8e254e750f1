/*
 * Base class for third-party payment steps: subclasses supply goThirdPay and handleResponse, and
 * goPay resets the PayThirdUtil flags before starting. It holds the result listener and the toast
 * switch.
 */
package ctrip.android.pay.view.interpolator

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.foundation.controller.IPayController
import ctrip.android.pay.third.PayThirdUtil

/**
 * 三方支付处理方法
 */
abstract class ThirdPayInterpolator(@JvmField protected val mListener: ThirdPayResponseListener?, var mIsSholdToast: Boolean) : IPayController {

    companion object {
        val SUCCESS = 0
        val FAIL = -1
        val CANCEL = 8
        val UNKNOWN = -3

    }

    abstract fun goThirdPay()

    abstract fun handleResponse(o: Any)

    /**
     * Both flags are set before goThirdPay, so they are in place before the payment starts.
     */
    open fun goPay() {
        PayThirdUtil.setIS_FROM_THIRD_PAY(true)
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false)
        goThirdPay()
    }

    /**
     * Does nothing unless mIsSholdToast is true.
     */
    fun toast(toastString: String): Unit {
        if (mIsSholdToast) {
            CommonUtil.showToast(toastString)
        }
    }
}
