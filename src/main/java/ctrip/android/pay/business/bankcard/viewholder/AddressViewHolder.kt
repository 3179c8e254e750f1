/*
 * Builds the multi-line address input for the credit card bill detail form. initView creates a
 * PayEditableInfoBar and hands it to the base class, which styles it from the model that
 * getDefaultPayEditableInfoModel supplies. It then links the edit text to the title through a text
 * watcher. setDatas takes no input, so the field holds only what the user types.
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

/**
 * 信用卡账单信息界面中账单地址输入框
 */
class AddressViewHolder(context: Context?, logTraceViewModel: LogTraceViewModel?) : CardBaseViewHolder(context, logTraceViewModel) {

    /**
     * The base class caches this on the first getPayEditableInfoModel call, so it is built once
     * per holder unless setPayEditableInfoModel replaces it.
     */
    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        return  PayEditableInfoModel().apply {
            this.editHintStringResId = R.string.pay_bill_detail_address_hint
            this.titleStringResId = R.string.pay_bill_detail_address_label
            this.inputType = InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
        }
    }

    /**
     * Any arguments are ignored.
     */
    override fun setDatas(vararg args: Any) {
    }

    override fun initView(): View? {

        mPayEditableInfoBar = PayEditableInfoBar(this.context)
        // Must follow the bar's creation, because setPayEditableInfoBar returns at once on null;
        // it applies the model, divider, padding and white background.
        this.setPayEditableInfoBar(mPayEditableInfoBar)
        mPayEditableInfoBar?.setLabelWidthByLine(PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_100))
        mPayEditableInfoBar?.setMoreLine()
        val title = mPayEditableInfoBar?.getTitleTextView()
        val editText = mPayEditableInfoBar?.getmEditText()
        // The watcher receives both the edit text and the title view.
        editText?.addTextChangedListener(EditTextMoreLineTextWatcher(editText, title))
        return mPayEditableInfoBar
    }
}
