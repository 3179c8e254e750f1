/*
 * Base for third-party payment controllers: it keeps an optional result listener and a toast flag,
 * and each subclass must parse raw payment responses.
 */
package ctrip.android.pay.business.interpolator

import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.foundation.controller.IPayController

abstract class ThirdPayInterpolator(@JvmField protected val mListener: ThirdPayResponseListener?,
var mIsSholdToast: Boolean): IPayController {
    abstract fun handleResponse(`object`: Any)
}
