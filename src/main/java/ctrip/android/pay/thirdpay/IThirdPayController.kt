package ctrip.android.pay.thirdpay

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.foundation.controller.IPayController

/**
 * A third-party pay channel controller kept in GlobalDataController while the pay app is open;
 * execute starts the payment from the host activity.
 */
interface IThirdPayController : IPayController {

    fun execute(activity: CtripBaseActivity?)
}
