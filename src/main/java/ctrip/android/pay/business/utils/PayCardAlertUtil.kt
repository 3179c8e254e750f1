package ctrip.android.pay.business.utils

import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * The alert shown when the chosen bank card cannot pay: the server's message with "change pay
 * type" (which runs callBack) and "cancel". The alert is traced with the order's trace model,
 * the message and the bank code.
 */
class PayCardAlertUtil {

    companion object {
        fun showCardAlert(activity: FragmentActivity?, errorMessage: String?, bankCode: String?,
                          callBack: CtripDialogHandleEvent?, logTraceViewModel: LogTraceViewModel?) {
            PayLogTraceUtil.logTrace(logTraceViewModel, "o_pay_card_alert", errorMessage ?: "", bankCode ?: "")
            PayCallUtil.showBankPrompt(activity, errorMessage, callBack)
        }
    }
}
