/*
 * Provides an editable row for typing a new bank card number. initView creates a
 * PayEditableInfoBar, attaches BusinessCardUtil.fillBankNumSpace to its edit text with a limit of
 * 23, and stores the bar in mPayEditableInfoBar for the base class. The default model asks for
 * numeric input, and getContent strips spaces from the entered text.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.text.InputType
import android.view.View

import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.foundation.ubt.LogTraceViewModel

class CardNoViewHolder(context: Context, logTraceViewModel: LogTraceViewModel?) : CardBaseViewHolder(context, logTraceViewModel) {

    override fun initView(): View {
        return initNewBankCard()
    }

    override fun setDatas(vararg args: Any) {}

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        return PayEditableInfoModel().apply {
            // Uses the same 23 that initNewBankCard passes to fillBankNumSpace, so the two should
            // be kept in step.
            editMaxLength = 23
            editHintStringResId = R.string.pay_input_card_num
            inputType = InputType.TYPE_CLASS_NUMBER
            titleStringResId = R.string.pay_creditcard_number
        }
    }

    /**
     * 初始化新卡布局
     */
    private fun initNewBankCard(): View {
        val bankCardNO = PayEditableInfoBar(context)
        BusinessCardUtil.fillBankNumSpace(bankCardNO.getmEditText(), 23, false)
        mPayEditableInfoBar = bankCardNO
        mPayEditableInfoBar = bankCardNO
        return bankCardNO
    }

    override fun getContent(): String {
        // Removes every space from the base content, so "6222 0000 1111" becomes "622200001111".
        return super.getContent().replace(" ", "")
    }
}
