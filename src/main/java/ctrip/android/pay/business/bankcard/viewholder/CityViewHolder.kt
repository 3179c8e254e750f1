/*
 * Provides an editable multi-line row for the billing city. initView creates a PayEditableInfoBar,
 * sets its label width from the DP_100 dimension, switches it to multi-line mode, attaches an
 * EditTextMoreLineTextWatcher and stores the bar in mPayEditableInfoBar. The default model
 * supplies the city hint and label resources and the multi-line IME flag.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.text.InputType
import android.view.View

import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.callback.EditTextMoreLineTextWatcher
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayResourcesUtil

class CityViewHolder(context: Context?, logTraceViewModel: LogTraceViewModel?) : CardBaseViewHolder(context, logTraceViewModel) {

    override fun initView(): View? {
        mPayEditableInfoBar = PayEditableInfoBar(context)
        this.mPayEditableInfoBar = mPayEditableInfoBar
        mPayEditableInfoBar?.setLabelWidthByLine(PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_100))
        mPayEditableInfoBar?.setMoreLine()
        val mTitleTv = mPayEditableInfoBar?.getTitleTextView()
        val mEditText = mPayEditableInfoBar?.getmEditText()
        // The watcher receives both the edit field and the title view, and it runs on every text
        // change.
        mEditText?.addTextChangedListener(EditTextMoreLineTextWatcher(mEditText, mTitleTv))
        return mPayEditableInfoBar
    }

    /**
     * Ignores its arguments, so this row gets no extra data that way.
     */
    override fun setDatas(vararg args: Any) {

    }

    /**
     * Sets no editMaxLength, so the model leaves the length unlimited.
     */
    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        return PayEditableInfoModel().apply {
            editHintStringResId = R.string.pay_bill_city_hint
            titleStringResId = R.string.pay_bill_city_label
            inputType = InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
        }
    }
}
