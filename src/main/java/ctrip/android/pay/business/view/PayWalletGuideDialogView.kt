/*
 * Builds a wallet-guide dialog body with a highlighted title, two grey tip lines, and a list of
 * amount rows split into a gift-card group and a second group. The init block inflates the layout
 * and caches the child views. setContent then fills the text with parseText, which turns
 * "**"-delimited segments into highlighted or styled spans, and rebuilds the amount list. Each row
 * comes from buildAmountDeductionView, and a thin divider separates the two groups. The close icon
 * is wired separately through setOnCloseListener.
 */
package ctrip.android.pay.business.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.viewmodel.PayWalletGuideDialogModel
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.IntegralInfoModel

class PayWalletGuideDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ConstraintLayout(context, attrs, defStyle) {

    private var mLinearLayout: LinearLayout? = null
    private var tvTitle: TextView? = null
    private var tvTip: TextView? = null
    private var tvVoucherTip: TextView? = null
    private var ivClose: View? = null

    init {
        // Full width and wrap-content height are applied before inflation; a parent may still
        // replace these params when it adds the view.
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    /**
     * Inflates one name/amount row without a parent, so the caller must supply LayoutParams when
     * adding it. Gift-card rows are orange only when isFullDeduction is true and dark grey
     * otherwise, while other rows are always orange.
     */
    private fun buildAmountDeductionView(model: IntegralInfoModel?, isFullDeduction:Boolean, isGiftCard:Boolean): View? {
        val inflate = LayoutInflater.from(context).inflate(R.layout.pay_wallet_guide_item, null)
        inflate?.run {
            findViewById<TextView>(R.id.tv_name)?.setText(model?.name)
            val amountView = findViewById<TextView>(R.id.tv_amount)
            amountView?.run {
                if(isGiftCard) {
                    setTextColor(PayResourcesUtil.getColor(if (isFullDeduction) R.color.pay_color_F67602 else R.color.pay_color_333333))
                } else {
                    setTextColor(PayResourcesUtil.getColor(R.color.pay_color_F67602))
                }
                // The text is a "-" for negative amounts, then the currency string, then the
                // absolute value formatted by toDecimalString. A null amount counts as 0 and gets
                // no sign.
                text = """${if ((model?.amount ?: 0L) >= 0L) "" else "-"}${PayResourcesUtil.getString(R.string.pay_rmb)}${PayAmountUtils.toDecimalString(Math.abs(model?.amount ?: 0L))}"""
            }

            return this
        }
        return null
    }

    private fun initView() {
        View.inflate(context, R.layout.pay_wallet_guide_dialog_view_layout, this)
        mLinearLayout = findViewById(R.id.ll_amount_detailed)
        tvTitle = findViewById(R.id.pay_tv_title)
        tvTip = findViewById(R.id.pay_tv_tip)
        tvVoucherTip = findViewById(R.id.pay_tv_voucher_tip)
        ivClose = findViewById(R.id.pay_wallet_guide_close)
    }

    // 相同字体高亮, 需要转义符 '**'
    private fun parseText(text:String, @ColorRes defaultColor:Int, @ColorRes highlightColor:Int, isBold:Boolean = false):CharSequence {
        if (text.contains("**")) {
            val split = text.split("**")
            val builder = CharsHelper.MultiSpanBuilder()
            split.forEachIndexed { index, subText ->
                if(isBold){
                    if (index % 2 == 1) {
                        builder.appendStyleSpan(subText)
                    } else {
                        builder.append(subText)
                    }
                }else {
                    val color = if (index % 2 == 1) highlightColor else defaultColor
                    builder.appendForegroundColor(subText, color)
                }
            }
            return builder.build()
        } else {
            // Text without any marker is returned unchanged, with no color span applied.
            return text
        }
    }

    /**
     * A null model leaves every view untouched. Otherwise the three text views are reset, and the
     * amount list is cleared and rebuilt, so repeated calls do not stack rows.
     */
    fun setContent(model:PayWalletGuideDialogModel?){
        model?.run model@{
            tvTip?.run {
                val tip = this@model.remark1.orEmpty()
                // The default and highlight colors are the same here, so the markers only change
                // the style, not the color.
                val color = R.color.pay_color_848484_transparent_66
                text = parseText(tip, color, color, true)
            }

            tvVoucherTip?.run {
                val voucherTip = this@model.remark2.orEmpty()
                val color = R.color.pay_color_848484_transparent_66
                text =  parseText(voucherTip, color, color, true)
            }

            tvTitle?.run {
                val title = this@model.title.orEmpty()
                val defaultColorSchema = R.color.pay_color_333333
                val highlightColorSchema = R.color.pay_color_F67602
                text = parseText(title, defaultColorSchema, highlightColorSchema)
            }

            mLinearLayout?.removeAllViews()

            // firstList rows are built as gift cards, and they count as full deduction when
            // secondList is null or empty. With one row, that row gets both the 15dp top margin
            // and the 15dp bottom margin; with more rows, the later ones get a 12dp top margin.
            firstList?.forEachIndexed { index, it ->
                val isFullDeduction = CommonUtil.isListEmpty(secondList)
                val view = buildAmountDeductionView(it, isFullDeduction, true)
                if (view !== null) {
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams.topMargin = if (index == 0) ViewUtil.dp2px(context, 15) else ViewUtil.dp2px(
                        context,
                        12
                    )
                    if (index == firstList!!.size - 1) {
                        layoutParams.bottomMargin = ViewUtil.dp2px(context, 15)
                    }
                    mLinearLayout?.addView(view, layoutParams)
                }
            }
            //分割线
            if (!CommonUtil.isListEmpty(secondList)) {
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ViewUtil.dp2px(context, 0.5f).toInt())
                layoutParams.topMargin = ViewUtil.dp2px(context, 2)
                mLinearLayout?.addView(View(context).apply {
                    setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_C0E0FC))
                }, layoutParams)
            }
            // These rows pass false for gift card, so their amounts are always orange whatever the
            // second argument is. Spacing is 13dp top for the first row, 6dp for the others, and
            // 13dp bottom for the last.
            secondList?.forEachIndexed { index, it ->
                val view = buildAmountDeductionView(it, CommonUtil.isListEmpty(secondList), false)
                if (view !== null) {
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams.topMargin = if (index == 0) ViewUtil.dp2px(context, 13) else ViewUtil.dp2px(
                        context,
                        6
                    )
                    if (index == secondList!!.size - 1) {
                        layoutParams.bottomMargin = ViewUtil.dp2px(context, 13)
                    }
                    mLinearLayout?.addView(view, layoutParams)
                }
            }
        }
    }

    /**
     * Has no effect if the close view was not found during initView.
     */
    fun setOnCloseListener(onCLoseListener:OnClickListener) {
        ivClose?.setOnClickListener(onCLoseListener)
    }
}
