/*
 * Builds the card view shown after a successful discount payment. The init block inflates the
 * layout, styles the confirm card and the discount line, and shows either the check icon or the
 * union pay icon depending on isUnionPay. Callers then fill the order amount, paid amount and
 * discount line through setters and attach the confirm click listener. setDiscountAmount,
 * setDiscountContent and setDiscountText all write the same TextView, so the last one called wins.
 * setBackBgImg can swap the discount text block for a loaded background image.
 */
package ctrip.android.pay.business.task.impl.discount

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.basebusiness.utils.ResoucesUtils
import ctrip.android.pay.business.R
import ctrip.android.pay.business.utils.ImageUtils
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.paybase.utils.imageloader.DrawableLoadListener

/**
 * The view fields look up children of this layout by id, so they are valid only after the inflate
 * at the start of init.
 */
class PromptSuccessView @JvmOverloads constructor(context: Context, private val isUnionPay: Boolean, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    private val orderAmountLeadingIcon: SVGImageView by PayButterKnife.bindView(this, R.id.discount_amount_leading_icon)

    private val tvDiscountAmount: TextView by PayButterKnife.bindView(this, R.id.pay_tv_discount_minus_amount)

    private val tvOk: CardView by PayButterKnife.bindView(this, R.id.pay_tv_discount_finish)

    private val tvOrderAmount: TextView by PayButterKnife.bindView(this, R.id.pay_tv_discount_order_amount)

    private val tvPaidAmount: TextView by PayButterKnife.bindView(this, R.id.pay_tv_discount_real_amount)

    private val unionPayIcon: ImageView by PayButterKnife.bindView(this, R.id.pay_union_pay_icon)

    //优惠弹框减免信息
    private val payDiscardContext: LinearLayout by PayButterKnife.bindView(this, R.id.pay_discard_context)
    private val payDiscountBackImg: SVGImageView by PayButterKnife.bindView(this, R.id.pay_discount_back_img)


    init {
        LayoutInflater.from(context).inflate(R.layout.pay_success_prompt_layout_new, this, true)
        val resUtil = PayResourcesUtil
            tvOk.setCardBackgroundColor(resUtil.getColor(R.color.pay_color_0086f6))
            tvOk.cardElevation = 0f
            tvOk.radius = ResoucesUtils.getPixelFromDip(6f).toFloat()
        // The two theme lookups pick the discount text color and the check icon paint color.
        tvDiscountAmount.setTextColor(resUtil.getColor(CodeBasedThemeHelper.getResId(1)))
        orderAmountLeadingIcon.setSvgPaintColor(resUtil
            .getColor(CodeBasedThemeHelper.getResId(2)))
        orderAmountLeadingIcon.setSvgSrc(R.raw.pay_success_correct, context)
        // Exactly one of the two leading icons is visible after construction.
        if (isUnionPay) {
            orderAmountLeadingIcon.setVisibility(View.GONE)
            unionPayIcon.setVisibility(View.VISIBLE)
        } else {
            orderAmountLeadingIcon.setVisibility(View.VISIBLE)
            unionPayIcon.setVisibility(View.GONE)
        }
    }

    /**
     * Splits on "**" so that odd-index pieces are highlighted. For example, "Save **10** now"
     * becomes "Save ", "10", " now", and only "10" gets pay_text_15_ff7700. "**5**" yields "",
     * "5", "", so leading and trailing empty pieces are harmless.
     */
    private fun resetDiscountText(text: String): SpannableStringBuilder {
        val builder = CharsHelper.MultiSpanBuilder()
        text.split("**").forEachIndexed { index, s ->
            builder.appendAppearance(s, if (index % 2 == 1) R.style.pay_text_15_ff7700 else R.style.pay_text_16_333333)
        }
        return builder.build()
    }

    /**
     * Affects only the check icon; the union pay icon keeps its state.
     */
    fun hideIcon() {
        orderAmountLeadingIcon.setVisibility(View.GONE)
    }

    fun setBackBgImg(url: String?){
        // A null or blank url leaves the image view and text block exactly as they were.
        if(!url.isNullOrBlank()) {
            payDiscountBackImg.visibility = View.VISIBLE
            payDiscountBackImg.let { imageView ->
                ImageUtils.displayImage(url, imageView, null, object : DrawableLoadListener {
                    override fun onLoadingComplete(
                        imageUri: String?,
                        view: ImageView?,
                        loadedDrawable: Drawable?
                    ) {
                        // A null drawable or view on completion changes nothing, so the text block
                        // stays visible.
                        if (loadedDrawable != null && view != null) {
                            payDiscardContext.visibility = View.GONE
                            view.setImageDrawable(loadedDrawable)
                        }
                    }

                    override fun onLoadingFailed(imageUri: String?, view: ImageView?) {
                        // Falls back to the text block and hides the image that was made visible
                        // before loading.
                        payDiscardContext.visibility = View.VISIBLE
                        imageView.visibility = View.GONE
                    }

                })
            }
        }
    }

    fun setDiscountAmount(amount: CharSequence) {
        val resource = PayResourcesUtil
        val origin = resource.getString(R.string.pay_discount_amount_lead)
        // Union pay swaps the leading label, and the amount is appended unchanged.
        val withDeduction = if (isUnionPay) {
            resource.getString(R.string.pay_discount_amount_lead_union_pay)
        } else {
            origin
        }
        tvDiscountAmount.text = withDeduction + amount
    }

    fun setDiscountContent(content : String){
        // Replaces whatever setDiscountAmount or setDiscountText wrote earlier.
        tvDiscountAmount.text = content.toString()
    }

    fun setDiscountText(text: String?) {
        // Null or empty input keeps the current discount text.
        if (TextUtils.isEmpty(text)) {
            return
        }
        tvDiscountAmount.text = resetDiscountText(text!!)
    }

    fun setOkBtnClickListener(listener: OnClickListener){
        tvOk.setOnClickListener(listener)
    }

    fun setOrderAmount(amount: CharSequence){
        // Pads the amount with four spaces on each side.
        tvOrderAmount.text = "    $amount    "
    }

    fun setPaidAmount(amount: CharSequence){
        // The spans assume pay_rmb is one character. For example, a one-character symbol plus
        // "128.00" styles range 0..1 as text_15_333333 and range 1..7 as pay_text_dp_32_333333.
        val paidText = SpannableString(PayResourcesUtil.getString(R.string.pay_rmb) + amount)
        paidText.setSpan(TextAppearanceSpan(context, R.style.text_15_333333),0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        paidText.setSpan(TextAppearanceSpan(context, R.style.pay_text_dp_32_333333),1,amount.length + 1,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tvPaidAmount.text = paidText
    }

}
