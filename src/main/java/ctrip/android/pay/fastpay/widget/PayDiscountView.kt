/*
 * Shows a vertical list of discount rows. refreshDiscounts creates one DiscountView per
 * DiscountItemViewModel, styles it from the model's isEnable flag and passes each tap, with that
 * row's model, to the caller. changeDiscountStatus later restyles only the rows whose stored model
 * equals the one passed in, so a model's fields can be edited and then re-applied in place. Each
 * row keeps a reference to its model, and that reference links the list to the data.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.business.ViewModel

class PayDiscountView : LinearLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
    }

    fun changeDiscountStatus(discount: DiscountItemViewModel?) {
        if (childCount == 0) return
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child != null && child is DiscountView) {
                // The match uses ==, so DiscountItemViewModel's equals decides which rows update.
                // A null argument matches only rows whose model was never set, and those rows are
                // then treated as enabled through the ?: true default.
                if (child.discount == discount) {
                    child.changeDiscountStatus(discount?.isEnable?:true, discount)
                }
            }
        }

    }


    fun refreshDiscounts(datas: List<DiscountItemViewModel>?, clickListener: ((DiscountItemViewModel) -> Unit)?) {
        // A null list adds nothing. New rows are appended in list order after any children already
        // present.
        datas?.forEach { disc ->
                val discountView = DiscountView(context)
                // Every row, including the first, gets an 8dp top margin.
                val lpLl = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lpLl.topMargin = ViewUtil.dp2px(8.0f)
                // The lambda captures this row's model, so each tap reports the item the row was
                // built from.
                discountView.setOnClickListener {
                    clickListener?.invoke(disc)
                }
                discountView.changeDiscountStatus(disc.isEnable, disc)
                addView(discountView, lpLl)
        }
    }

    inner class DiscountView : FrameLayout {

        private var discountLable: TextView? =null
        private var discountTitle: TextView? =null
        var discount: DiscountItemViewModel? =null
        constructor(context: Context) : this(context, null)

        constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
            // Attaches the inflated layout directly to this FrameLayout, so view is the row itself
            // and both lookups search inside it.
            val view = LayoutInflater.from(context).inflate(R.layout.pay_discount_item_emphasize_layout, this, true)
            discountLable = view?.findViewById(R.id.tv_discount_label)
            discountTitle = view?.findViewById(R.id.tv_discount_desc)
        }

        fun changeDiscountStatus(isEnable: Boolean, discount: DiscountItemViewModel?) {
            // Stored before styling because the helpers below and the parent's matching both read
            // this field.
            this.discount = discount
            if (isEnable) {
                enableDiscount()
                // An enabled row shows its label only when categoryTitle has non-blank text (for
                // example, null or "  " hides it) and shows discountTitle as the main text.
                setDisocunt()
            } else {
                disableDiscount()
            }
        }

        /**
         * A disabled row greys the text, removes its background, hides the label and, when a model
         * is set, replaces the text with notSupportText.
         */
        private fun disableDiscount() {
            discountTitle?.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_999999))
            discountTitle?.alpha = alpha
            discountTitle?.background = null
            discountLable?.visibility = GONE
            discount?.let { discountTitle?.text = it.notSupportText }
        }

        private fun enableDiscount() {
            discountTitle?.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_FF7700))
            // Resets the text to full opacity, replacing the alpha that the disabled state copies
            // from the row.
            discountTitle?.alpha = 1f
        }

        private fun setDisocunt() {
            discount?.let {
                if (it.categoryTitle.isNullOrBlank()) {
                    discountLable?.visibility = GONE
                } else {
                    discountLable?.visibility = VISIBLE
                    discountLable?.text = it.categoryTitle
                }
                discountTitle?.text = it.discountTitle
            }
        }

    }

    /**
     * Mutable data for one row. isEnable defaults to true, so a new item renders as enabled unless
     * it is changed.
     */
    class DiscountItemViewModel : ViewModel() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }


        var categoryTitle: CharSequence? = null
        var discountTitle: CharSequence? = null
        var isEnable: Boolean = true
        var notSupportText: CharSequence? = null
        var discount: PDiscountInformationModel? = null
    }

}
