/*
 * Update hook carrying a non-null card operation type and an integer verification code.
 */
package ctrip.android.pay.business.bankcard.callback

import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum

interface IUpdateCardEnumAndView {
    fun onUpdate(operateEnum: PayCardOperateEnum, verifyCode: Int)

}
