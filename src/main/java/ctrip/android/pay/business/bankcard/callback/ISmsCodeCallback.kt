/*
 * Callbacks for a failure tied to a bank code and for a discount alert whose dialog events go to
 * the given CtripDialogHandleEvent; result defaults to 34.
 */
package ctrip.android.pay.business.bankcard.callback

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.base.component.dialog.CtripDialogHandleEvent

import java.util.ArrayList

interface ISmsCodeCallback {

    fun associateWithBankOnError(msg: String?, bankCode: String?)

    /**
     * 展示优惠信息弹窗
     */
    fun showDiscountAlertHandler(msg: CharSequence?,
                                 discounts: ArrayList<PDiscountInformationModel>?,
                                 callback: CtripDialogHandleEvent,
                                 result: Int? = 34,)
}
