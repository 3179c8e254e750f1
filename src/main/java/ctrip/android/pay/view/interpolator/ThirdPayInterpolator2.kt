/*
 * Bare base class holding a listener and a toast switch, with only handleResponse declared for
 * subclasses to fill in.
 */
package ctrip.android.pay.view.interpolator

import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.thirdpay.IThirdPayController

abstract class ThirdPayInterpolator2(@JvmField protected val mListener: ThirdPayResponseListener?,var mIsSholdToast: Boolean = false) : IThirdPayController {
    abstract fun handleResponse(o: Any)
}
