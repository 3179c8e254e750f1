/*
 * A RecyclerView adapter that lists card instalment plans, one row per plan, with the bank icon,
 * the bank name plus a credit-card label, and a description line. Callers set the order amount and
 * card type before rows bind. The amount decides whether a plan is below its minimum or above its
 * maximum, and a status bit can also disable it. Disabled rows are dimmed to half alpha, shown
 * without the badge background and given no click listener. Enabled rows pass clicks to the
 * selection listener. Because holders are recycled, every bind sets alpha, background, padding and
 * listener in both branches, so nothing carries over from an earlier row.
 */
package ctrip.android.pay.installment.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.foundation.server.model.CardInstallmentModel
import ctrip.android.pay.foundation.util.getDimensionPixelOffset
import ctrip.android.pay.foundation.util.getDrawable
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.toDecimalString
import ctrip.android.pay.installment.listener.OnInstallmentTypeSelectedListener

/**
 * A null list gives zero items.
 */
open class PayInstallmentTypeAdapter(private val cardInstallments: List<CardInstallmentModel>?, private val context: Context) : RecyclerView.Adapter<PayInstallmentTypeAdapter.VH>() {
    
    /**
     * This is compared directly with priceValue. Until setOrderAmount is called it stays 0, so any
     * plan with a positive minimum shows as unavailable.
     */
    private var orderAmount: Long = 0
    private var cardType: String? = null
    private var installmentTypeSelectedListener: OnInstallmentTypeSelectedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(context).inflate(R.layout.pay_layout_selectinfo_item, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int {
        return cardInstallments?.size ?: 0
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // A null element returns early and leaves the holder showing whatever it last bound.
        val cardInstallment = cardInstallments?.get(position) ?: return
        
        setBankNameText(cardInstallment, holder.getCardTypeName())
        loadBankIcon(cardInstallment, holder.getCardIcon())
        // The description step runs first because its result picks both the alpha and the click
        // behaviour below.
        val isUnavailable = applyDescriptionAndAvailability(cardInstallment, holder.getDiscountTitle(), holder.getDiscountWrapper())
        
        if (isUnavailable) {
            dimViews(holder.getCardIcon(), holder.getCardTypeName(), holder.getDiscountTitle())
            bindClickListener(holder.itemView, cardInstallment, true)
        } else {
            restoreViewAlpha(holder.getCardIcon(), holder.getCardTypeName(), holder.getDiscountTitle())
            bindClickListener(holder.itemView, cardInstallment, false)
        }
    }

    fun setCardType(cardType: String?) {
        // A null card type is stored as an empty string before it reaches the icon lookup.
        this.cardType = cardType ?: ""
    }

    fun setOrderAmount(orderAmount: Long) {
        this.orderAmount = orderAmount
    }

    private fun loadBankIcon(cardInstallment: CardInstallmentModel, cardIcon: SVGImageView?) {
        val payLogo: PayLogo = CardIconUtil.getCardPayLogo(cardInstallment.bankCode, cardType)
        CardIconUtil.setBankCardIcon(context, payLogo, cardIcon)
    }

    private fun setBankNameText(cardInstallment: CardInstallmentModel, cardTypeName: TextView?) {
        cardTypeName?.setText(cardInstallment.bankName + " " + getString(R.string.guarantee_creditcard))
    }

    private fun applyDescriptionAndAvailability(cardInstallment: CardInstallmentModel, discountTitle: TextView?, discountWrapper: LinearLayout?): Boolean {
        var desc = cardInstallment.desc
        var isUnavailable = false

        // With a minimum of 50000 and an order of 30000, the row gets the below-minimum message
        // and becomes unavailable.
        if (cardInstallment.minAmount != null && cardInstallment.minAmount.priceValue > orderAmount) {
            desc = getString(R.string.pay_unable_to_use_stage, toDecimalString(cardInstallment.minAmount.priceValue))
            isUnavailable = true
        }

        // A maximum of 0 sets no upper limit. This check runs after the minimum one, so its
        // message wins if both fail.
        if (cardInstallment.maxAmount != null && cardInstallment.maxAmount.priceValue < orderAmount && cardInstallment.maxAmount.priceValue != 0L) {
            desc = getString(R.string.pay_order_over_limit, toDecimalString(cardInstallment.maxAmount.priceValue))
            isUnavailable = true
        }

        // Status is parsed as a decimal integer, and null or blank counts as 0. When bit 0x01 is
        // set (for example status "3"), switchTxt replaces any earlier message and the row is
        // disabled.
        val status = parseStatus(cardInstallment)
        if ((status and 0x01) == 0x01) {
            desc = cardInstallment.switchTxt
            isUnavailable = true
        }

        // The wrapper is hidden whenever the chosen text is blank, including an unavailable row
        // whose switchTxt is null.
        if (!desc.isNullOrBlank()) {
            discountTitle?.setText(desc)
            discountWrapper?.setVisibility(View.VISIBLE)
        } else {
            discountWrapper?.setVisibility(View.GONE)
        }

        // Unavailable rows show plain text. Available rows get the badge drawable with 6dp
        // horizontal and 2dp vertical padding.
        if (isUnavailable) {
            discountTitle?.background = null
            discountTitle?.setPadding(0, 0, 0, 0)
        } else {
            discountTitle?.background = getDrawable(R.drawable.pay_stage_instruction_drawable)
            discountTitle?.setPadding(
                getDimensionPixelOffset(R.dimen.DP_6),
                getDimensionPixelOffset(R.dimen.DP_2),
                getDimensionPixelOffset(R.dimen.DP_6),
                getDimensionPixelOffset(R.dimen.DP_2)
            )
        }
        return isUnavailable
    }

    private fun parseStatus(cardInstallment: CardInstallmentModel): Int {
        val statusStr = cardInstallment.status
        return if (!statusStr.isNullOrBlank()) {
            statusStr.toInt()
        } else 0
    }

    private fun dimViews(cardIcon: SVGImageView?, cardTypeName: TextView?, discountTitle: TextView?) {
        cardIcon?.alpha = 0.5f
        cardTypeName?.alpha = 0.5f
        discountTitle?.alpha = 0.5f
    }

    private fun restoreViewAlpha(cardIcon: SVGImageView?, cardTypeName: TextView?, discountTitle: TextView?) {
        cardIcon?.alpha = 1.0f
        cardTypeName?.alpha = 1.0f
        discountTitle?.alpha = 1.0f
    }

    private fun bindClickListener(itemView: View?, cardInstallment: CardInstallmentModel, isUnavailable: Boolean) {
        if (isUnavailable) {
            // The listener is cleared explicitly, since a recycled holder may still hold one from
            // an enabled row.
            itemView?.setOnClickListener(null)
        } else {
            itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The listener field is read at click time, so a listener set after binding
                    // still receives clicks from rows already shown.
                    installmentTypeSelectedListener?.onInstallmentTypeSelected(cardInstallment)
                }
            })
        }
    }

    fun setOnInstallmentTypeSelectedListener(listener: OnInstallmentTypeSelectedListener?) {
        installmentTypeSelectedListener = listener
    }

    /**
     * Looks up the row's views once, hides the info and selected-mark views, and zeroes the right
     * margins of the title and body. The row also gets a small top padding and a single-line,
     * end-ellipsized title.
     */
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var cardIcon: SVGImageView? = null
        private var cardTypeName: TextView? = null
        private var discountTitle: TextView? = null
        private var discountWrapper: LinearLayout? = null
        private var typeSelectedView: SVGImageView? = null

        init {
            cardIcon = itemView.findViewById(R.id.pay_cardicon)
            cardTypeName = itemView.findViewById(R.id.pay_cardtype_name)
            discountTitle = itemView.findViewById(R.id.pay_card_discount_title)

            itemView.findViewById<View>(R.id.pay_info_view).setVisibility(View.GONE)
            itemView.findViewById<View>(R.id.pay_type_selected_view).setVisibility(View.GONE)
            itemView.findViewById<View>(R.id.pay_info_view).setVisibility(View.GONE)

            discountWrapper = itemView.findViewById(R.id.pay_rl_discount_wrapper)
            discountWrapper?.setPadding(0, getDimensionPixelOffset(R.dimen.DP_3), 0, 0)
            discountTitle?.setSingleLine()
            discountTitle?.setEllipsize(TextUtils.TruncateAt.END)
            
            // The `as?` casts skip the margin change when the params are of another type.
            val discountTitleParams = discountTitle?.layoutParams as? LinearLayout.LayoutParams
            discountTitleParams?.rightMargin = 0
            discountTitle?.layoutParams = discountTitleParams

            val typeBody = itemView.findViewById<ViewGroup>(R.id.pay_type_body)
            val typeBodyParams = typeBody?.layoutParams as? RelativeLayout.LayoutParams
            typeBodyParams?.rightMargin = 0
            typeBody.layoutParams = typeBodyParams
            
            typeSelectedView = itemView.findViewById(R.id.pay_type_selected_view)
        }

        fun getCardIcon(): SVGImageView? = cardIcon

        fun getCardTypeName(): TextView? = cardTypeName

        fun getDiscountTitle(): TextView? = discountTitle

        fun getDiscountWrapper(): LinearLayout? = discountWrapper
    }
}
