package ctrip.android.pay.thirdpay

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.foundation.controller.IPayController

/**
 * A third-party pay flow hosted by ThirdPayActivity (kept in GlobalDataController under its class
 * name): starts the pay from the activity and, when the user comes back without an answer from
 * the pay app, tells whether the app was invoked and queries the pay result.
 */
interface IThirdPayBaseController : IPayController {

    val isInvokedApp: Boolean

    val isAliPayAuthorization: Boolean

    fun getAliPay(): Boolean

    fun setAliPay(isAliPay: Boolean)

    fun queryPayResult()

    fun execute(activity: CtripBaseActivity?)
}
