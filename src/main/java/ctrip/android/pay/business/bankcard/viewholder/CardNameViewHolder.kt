/*
 * Builds a read-only row that shows a bank card's name, its displayed number on a second line when
 * one is present, a discount tag and a foreign-card note. initView inflates the layout and caches
 * its child views, then calls updateCardNameView. That method renders the text and passes the
 * model on to setDiscountInfo and setForeignCardInfo, and it can be called again later to refresh
 * the row. The discount wrapper and foreign-card views are looked up only when the constructor's
 * model has those values, so later calls that touch them do nothing if the values were missing at
 * first. Tapping a discount title fires the optional callback.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.viewmodel.CardNameModel
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.utils.PayCouponUtil
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayCommonUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * 银行卡名称信息viewHolder
 */
class CardNameViewHolder constructor(
        context: Context,
        private val cardNameModel: CardNameModel?,
        logTraceViewModel: LogTraceViewModel?,
        private val callback: CtripDialogHandleEvent? = null
) : CardBaseViewHolder(context, logTraceViewModel) {
    private var mRootView: LinearLayout? = null
    private var mCardNameTv: TextView? = null
    private var mDiscountTitleTv: TextView? = null
    private var mDiscountTitleTv2: TextView? = null
    private var divider: View? = null
    /**
     * Stays null unless the model given at construction carries a discount.
     */
    private var mDiscountView: View? = null
    private var mPayLoadingView: SVGImageView? = null
    /**
     * Stays null unless the model given at construction carries foreign-card info.
     */
    private var mForeignCardView: TextView? = null

    override fun initView(): View? {
        // Returns before inflating when there is no context or model, which leaves every view
        // field null so the other methods have no effect.
        if (context == null || cardNameModel == null) return null
        // Inflated with no parent; the safe cast yields null if the layout root is not a
        // LinearLayout, and then every child lookup below is null too.
        mRootView = LayoutInflater.from(context).inflate(R.layout.pay_cardname_view_layout, null) as? LinearLayout
        mRootView?.minimumHeight = PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dp_58)
        mCardNameTv = mRootView?.findViewById(R.id.pay_tv_card_name)
        mDiscountTitleTv = mRootView?.findViewById(R.id.pay_tv_discount_title)
        mDiscountTitleTv2 = mRootView?.findViewById(R.id.pay_tv_discount_title2)
        divider = mRootView?.findViewById(R.id.pay_discount_split_view)
        mPayLoadingView = mRootView?.findViewById(R.id.pay_discount_loading)
        if (cardNameModel?.discount != null) {
            mDiscountView = mRootView?.findViewById(R.id.pay_discount_wrapper)
        }
        if (cardNameModel?.foreignCardInfo != null) {
            mForeignCardView = mRootView?.findViewById(R.id.pay_tv_foreign_card)
        }
        // Renders the construction-time model into the views just found.
        updateCardNameView(cardNameModel)
        return mRootView
    }

    /**
     * Makes the indicator visible and starts its rotation through Views.rotateView;
     * hideDiscountLoading undoes both.
     */
    fun showDiscountLoading() {
        mPayLoadingView?.run {
            visibility = View.VISIBLE
            Views.rotateView(this)
        }
    }

    /**
     * Clears the animation before hiding, and INVISIBLE keeps the indicator's space so the row
     * does not shift.
     */
    fun hideDiscountLoading() {
        mPayLoadingView?.run {
            clearAnimation()
            visibility = View.INVISIBLE
        }
    }

    /**
     * Puts a refresh back in the single-title state before any styling is applied.
     */
    private fun resetView() {
        mDiscountTitleTv2?.visibility = View.GONE
        divider?.visibility = View.GONE
    }

    /**
     * Fallback look used when backgroudColoring returns false: it removes the wrapper background
     * and gives both titles the pay_color_FF7700 text colour on the rule-back shape.
     */
    private fun setDefaultColors() {
        mDiscountView?.background = null
        mDiscountTitleTv?.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_FF7700))
        mDiscountTitleTv2?.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_FF7700))
        mDiscountTitleTv?.background = PayResourcesUtil.getDrawable(R.drawable.pay_rule_back_shape)
        mDiscountTitleTv2?.background = PayResourcesUtil.getDrawable(R.drawable.pay_rule_back_shape)
    }

    private fun setDiscountInfo(cardNameModel: CardNameModel?) {
        if (cardNameModel == null) return
        // With no discount, the wrapper is hidden, the row content is centred vertically and the
        // styling below is skipped.
        if (cardNameModel.discount == null) {
            mDiscountView?.visibility = View.GONE
            mRootView?.gravity = Gravity.CENTER_VERTICAL
            return
        }
        resetView()
        cardNameModel.discount?.let {
            // The coupon's background extension and the wrapper, titles and divider are handed to
            // backgroudColoring, and its Boolean result decides the branch: true keeps its
            // styling, false applies the defaults.
            val backgroundColored = PayCouponUtil.backgroudColoring(it.couponBackExtendModel, mDiscountView,
                    mDiscountTitleTv, mDiscountTitleTv2, divider, null)
            // In the coloured case both titles get the click callback and no title text is set
            // here.
            if (backgroundColored) {
                mDiscountTitleTv?.setOnClickListener { callback?.callBack() }
                mDiscountTitleTv2?.setOnClickListener { callback?.callBack() }
            } else {
                // Only the first title gets the discount text and a click listener; the second
                // title stays hidden from resetView.
                setDefaultColors()
                mDiscountView?.visibility = View.VISIBLE
                mDiscountTitleTv?.text = cardNameModel.discount?.discountTitle
                mDiscountTitleTv?.setOnClickListener { callback?.callBack() }
            }
        }
    }

    private fun setForeignCardInfo(cardNameModel: CardNameModel?) {
        // A null foreignCardInfo leaves the view as it was, because nothing here hides it.
        cardNameModel?.foreignCardInfo?.let {
            mForeignCardView?.visibility = View.VISIBLE
            mForeignCardView?.text = it
        }
    }

    /**
     * This row has no input model, ignores setDatas arguments, returns the root built in initView
     * (null before that) and always reports itself as not editable.
     */
    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? = null
    override fun setDatas(vararg args: Any) {}
    override fun getView(): View? = mRootView
    override fun isNotEditable(): Boolean = true

    /**
     * The name uses pay_text_16_000000 and the number uses pay_text_15_0779cf. For example,
     * cardName "A" with showCardNumber " " shows only "A", because a blank number is skipped.
     */
    fun updateCardNameView(cardNameModel: CardNameModel?) {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(PayCommonUtil.getSpannable(context, cardNameModel?.cardName, R.style.pay_text_16_000000))
        // On a null model the safe call gives null, which counts as blank, so no second line is
        // added.
        if (cardNameModel?.showCardNumber.isNullOrBlank().not()) {
            spannableStringBuilder.append("\n")
            spannableStringBuilder.append(PayCommonUtil.getSpannable(context, cardNameModel?.showCardNumber, R.style.pay_text_15_0779cf))
        }
        mCardNameTv?.text = spannableStringBuilder
        setDiscountInfo(cardNameModel)
        setForeignCardInfo(cardNameModel)
    }
}
