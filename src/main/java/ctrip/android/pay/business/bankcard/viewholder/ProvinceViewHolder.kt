/*
 * Supplies the province row of the bank card form. The default model sets the hint and title
 * resources and a multi-line input flag. initView builds a PayEditableInfoBar with a fixed label
 * width in multi-line mode and attaches a text watcher to it. setDatas accepts no data.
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
 * 省份的ViewHolder
 */

class ProvinceViewHolder(context: Context?, logTraceViewModel: LogTraceViewModel?) : CardBaseViewHolder(context, logTraceViewModel) {


    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        val model = PayEditableInfoModel()
        model.editHintStringResId = R.string.pay_bill_province_hint
        model.titleStringResId = R.string.pay_bill_province_label
        // Only the multi-line IME flag is set, with no input class bits combined.
        model.inputType = InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
        return model
    }

    override fun setDatas(vararg args: Any) {
    }

    override fun initView(): View? {
        mPayEditableInfoBar = PayEditableInfoBar(context)
        this.mPayEditableInfoBar = mPayEditableInfoBar
        mPayEditableInfoBar?.setLabelWidthByLine(PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_100))
        mPayEditableInfoBar?.setMoreLine()
        val labelTv = mPayEditableInfoBar?.titleTextView
        val editText = mPayEditableInfoBar?.getmEditText()
        // The watcher receives both the edit text and the title label. If the bar has no edit
        // text, no watcher is attached.
        editText?.addTextChangedListener(EditTextMoreLineTextWatcher(editText, labelTv))
        return mPayEditableInfoBar
    }
}
