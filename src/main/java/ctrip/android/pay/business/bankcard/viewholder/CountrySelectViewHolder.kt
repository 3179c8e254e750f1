/*
 * Provides the billing-country row as a PayEditableInfoBar whose text field is disabled, so it
 * only displays a value. The default model supplies just the country hint and label resources.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.view.View

import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.foundation.ubt.LogTraceViewModel

class CountrySelectViewHolder(context: Context?, logTraceViewModel: LogTraceViewModel?) : CardBaseViewHolder(context, logTraceViewModel) {

    override fun initView(): View? {
        mPayEditableInfoBar = PayEditableInfoBar(context)
        this.mPayEditableInfoBar = mPayEditableInfoBar
        val mEditText = mPayEditableInfoBar?.getmEditText()
        // Disabling the field blocks typing, so its content never comes from the keyboard.
        mEditText?.isEnabled = false
        return mPayEditableInfoBar
    }

    override fun setDatas(vararg args: Any) {

    }

    /**
     * Sets no input type or max length, since the field is not typed into.
     */
    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        return PayEditableInfoModel().apply {
            editHintStringResId = R.string.pay_bill_country_hint
            titleStringResId = R.string.pay_bill_country_label
        }
    }
}
