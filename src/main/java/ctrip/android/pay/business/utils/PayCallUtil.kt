/*
 * Helpers for the consult/call widget: a dev trace for widget events, a guarded two-button prompt
 * that offers to change the pay type, and an asynchronous bus call that opens the widget.
 */
package ctrip.android.pay.business.utils

import android.content.Context

import androidx.fragment.app.FragmentActivity

import ctrip.android.bus.Bus
import ctrip.android.bus.BusObject
import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent

object PayCallUtil {


    fun printCallWidgetTrace(keyId: String?, logTraceViewModel: LogTraceViewModel?, reason: String?) {
        // The reason is added to a fixed prefix, so "timeout" becomes "reasontimeout". A null
        // reason is templated as "reasonnull".
        val logReason = "reason$reason"
        PayLogUtil.logDevTrace(
                keyId ?: "",
                logTraceViewModel?.mOrderID ?: 0L,
                logTraceViewModel?.mRequestID,
                logTraceViewModel?.mMerchantId,
                logTraceViewModel?.mPayToken,
                logReason ?: "")

    }


    fun showBankPrompt(activity: FragmentActivity?, msg: String?, callBack: CtripDialogHandleEvent?,
                       cancelCallBack: CtripDialogHandleEvent? = null) {
        // No dialog is shown on a finishing or destroyed activity, and neither callback runs.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        AlertUtils.showExcute(activity,
                msg,
                PayResourcesUtil.getString(R.string.pay_change_pay_type),
                PayResourcesUtil.getString(R.string.pay_cancel),
                {
                    // Both callbacks are optional, so a null one just closes the dialog.
                    callBack?.callBack()
                }, {
            cancelCallBack?.callBack()
        }, false, "")
    }

    fun startCallWidget(context: Context, listener: BusObject.AsyncCallResultListener?, param: String?) {
        // The result comes back later through listener, not as a return value.
        Bus.asyncCallData(context, "call/consultwidget", listener, param);
    }


}
