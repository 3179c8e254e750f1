/*
 * Supplies the email input row for the bank-card form: the default model carries only the email
 * hint and label resources, and initView builds a plain PayEditableInfoBar, passes it to
 * setPayEditableInfoBar and returns it as the row's view.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.view.View

import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.foundation.ubt.LogTraceViewModel

class EmailViewHolder(context: Context?, logTraceViewModel: LogTraceViewModel?) : CardBaseViewHolder(context, logTraceViewModel) {
    override fun getDefaultPayEditableInfoModel():PayEditableInfoModel? {
        val infoModel = PayEditableInfoModel()
        infoModel.editHintStringResId = R.string.pay_bill_email_hint
        infoModel.titleStringResId = R.string.pay_bill_email_label
        return infoModel
    }

    /**
     * Takes no data, so any arguments passed in are ignored.
     */
    override fun setDatas(vararg args: Any) {
    }

    override fun initView(): View? {
        mPayEditableInfoBar = PayEditableInfoBar(context)
        setPayEditableInfoBar(mPayEditableInfoBar)
        return mPayEditableInfoBar
    }
}
