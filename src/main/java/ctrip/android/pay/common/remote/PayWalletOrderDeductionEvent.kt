/*
 * Routes "bindCardHandler" events from the event bus to the IPayWalletOrderDeductionBindCard
 * handler stored under "wallet_order_deduction", passing along the event's type, state and
 * CardRecordID strings. register subscribes this object and unRegister removes that subscription.
 */
package ctrip.android.pay.common.remote

import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.pay.common.util.PayLogUtil
import ctrip.android.pay.paybase.utils.hybrid.PayCQIManager
import ctrip.android.pay.paybase.utils.hybrid.interfaces.IPayWalletOrderDeductionBindCard

public object PayWalletOrderDeductionEvent {

    public fun register() {
        PayLogUtil.payLogDevTrace("o_pay_bindCardHandler_state", "register")
        // If no handler is stored, the event is dropped; if the event object is null, the handler
        // receives three nulls.
        CtripEventCenter.getInstance().register(this, "bindCardHandler") { eventType, eventObject ->
            (PayCQIManager.get("wallet_order_deduction") as IPayWalletOrderDeductionBindCard?)?.bindCardResult(eventObject?.optString("type")
                    ,eventObject?.optString("state"),eventObject?.optString("CardRecordID"))
        }
    }

    public fun unRegister() {
        PayLogUtil.payLogDevTrace("o_pay_bindCardHandler_state", "unRegister")
        CtripEventCenter.getInstance().unregister(this, "bindCardHandler")
    }
}
