/*
 * Builds a single-line, centred TextView describing one card installment plan. The text has two
 * styled segments: the per-installment due amount in one style, then the installment count and a
 * fee in another. When the model type is "P", the fee is dueFee with a per-issue suffix; for any
 * other type it is totalFee. The text is set once in initView, and refreshView does nothing, so
 * the text is built only from the model passed to the constructor.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.server.model.CardInstallmentDetailModel
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayCommonUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil

class PayInstallmentDescViewHolder(
    val context: Context,
    val cardInstallmentDetailModel: CardInstallmentDetailModel
) : IPayBaseViewHolder {
    companion object

    private var mPayInstallmentDescView: TextView? = null
    override fun refreshView() {

    }

    override fun initView(): View? {
        mPayInstallmentDescView = TextView(context)
        mPayInstallmentDescView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f)
        // Because the view is single-line, long descriptions are cut off instead of wrapping.
        mPayInstallmentDescView?.setSingleLine()
        mPayInstallmentDescView?.setGravity(Gravity.CENTER)
        mPayInstallmentDescView?.setText(createInstallmentDesc(cardInstallmentDetailModel))

        return mPayInstallmentDescView
    }

    /**
     * Each segment is a separate spannable from PayCommonUtil.getSpannable, appended in order, so
     * the amount and the trailing text keep their own styles. Amounts are formatted with
     * PayAmountUtils.toDecimalString from priceValue.
     */
    private fun createInstallmentDesc(cardInstallmentDetailModel: CardInstallmentDetailModel): CharSequence{
        // ￥160 x 3期，共￥480
        // ￥160 x 3期，手续费 ￥480/月
        val spannableStringBuilder = SpannableStringBuilder()
        // The comparison is an exact string match, so any other value, including null, takes the
        // totalFee branch.
        if(cardInstallmentDetailModel.type=="P"){
            spannableStringBuilder.append(
                PayCommonUtil.getSpannable(
                    context,
                    PayResourcesUtil.getString(R.string.pay_rmb)+ PayAmountUtils.toDecimalString(cardInstallmentDetailModel.dueAmt.priceValue),
                    R.style.pay_text_14_ff6600
                )
            )

            // Concatenation order: " x ", insNum, the dueFee label, currency sign, formatted
            // dueFee, then the per-issue suffix.
            spannableStringBuilder.append(
                PayCommonUtil.getSpannable(
                    context,
                    " x "+cardInstallmentDetailModel.insNum
                            + PayResourcesUtil.getString(R.string.pay_halfscreen_installment_dueFee)
                            + PayResourcesUtil.getString(R.string.pay_rmb)
                            + PayAmountUtils.toDecimalString(cardInstallmentDetailModel.dueFee.priceValue)
                            + PayResourcesUtil.getString(R.string.pay_installment_per_issue),
                    R.style.pay_text_14_666666
                )
            )
        }else {
            // The first segment is identical in both branches; only the second segment differs.
            spannableStringBuilder.append(
                PayCommonUtil.getSpannable(
                    context,
                    PayResourcesUtil.getString(R.string.pay_rmb)+PayAmountUtils.toDecimalString(cardInstallmentDetailModel.dueAmt.priceValue),
                    R.style.pay_text_14_ff6600
                )
            )

            // Concatenation order: " x ", insNum, the totalFee label, currency sign, then
            // formatted totalFee, with no suffix.
            spannableStringBuilder.append(
                PayCommonUtil.getSpannable(
                    context,
                    " x "+cardInstallmentDetailModel.insNum+
                            PayResourcesUtil.getString(R.string.pay_halfscreen_installment_totalFee)
                            + PayResourcesUtil.getString(R.string.pay_rmb)
                            + PayAmountUtils.toDecimalString(cardInstallmentDetailModel.totalFee.priceValue),
                    R.style.pay_text_14_666666
                )
            )
        }

        return spannableStringBuilder
    }

    fun hideView(){
        // Nothing in this class sets the view visible again after this.
        mPayInstallmentDescView?.visibility = View.GONE
    }

    override fun getView(): View? {
        return mPayInstallmentDescView
    }
}
