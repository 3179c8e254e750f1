/*
 * Builds and refreshes the order-summary header of the front payment screen from the shared
 * PaymentCacheBean. initView inflates the layout, binds the child views, and records orderTip when
 * the take-spend pay type is selected. It then fills the title and take-spend price lines through
 * setOrderSummary and setDetailInfo, and shows the tappable detail row. refreshView later replays
 * the amount animation and the take-spend lines after the selection changes. orderTip is set only
 * in initView, so initView must run before refreshView or setOrderSummary for the tip-based
 * branches to apply.
 */
package ctrip.android.pay.view.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayAnimationUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.front.fragment.PayFrontOrderInfoFragment
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.commonview.PayAmountView
import ctrip.android.pay.view.sdk.ordinarypay.OrderInfoDiscountUtil
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.foundation.FoundationContextHolder

import java.math.BigDecimal

class PayFrontOrderInfoViewHolder(private val activity: FragmentActivity?, val context: Context?, var mCacheBean: PaymentCacheBean?) : OrderInfoViewHolder() {
    var payAmountView: PayAmountView? = null
    var tvTotalPrice: TextView? = null
    var llOrderdeitl: LinearLayout? = null
    var tvAddtionInfo: TextView? = null
    var orderAdditionalInfoView: LinearLayout? = null
    var linPriceExplain: LinearLayout? = null
    var tvPriceExplain: TextView? = null
    var tvOrderAmount: TextView? = null
    var tvRepaymentTip: TextView? = null
    /**
     * Zero-first-pay tip copied in initView when take-spend is selected; it stays null otherwise,
     * which sends every branch below to its blank-tip path.
     */
    private var orderTip: String? = null

    /**
     * Refresh-time variant of setDetailInfo: it recomputes the coupon and amounts and redraws only
     * the take-spend lines, not the title.
     */
    private fun setOrderInfo() {
        val couponPair: Pair<Boolean, Long> = getTakeSpendCoupon()
        val orderAmount = mCacheBean?.orderInfoModel?.mainOrderAmount?.priceValue
        val currency = mCacheBean?.orderInfoModel?.mainCurrency
        var formatCurrency = CharsHelper.getFormatCurrency(currency)
        // The amounts are long values scaled like the coupon in getTakeSpendCoupon. For example,
        // an order of 10000 with a coupon of 550 gives 9450, and a missing order amount counts as
        // 0.
        val realOrderAmount = (orderAmount ?: 0L) - couponPair.second
        if (!PaymentType.containPayType(mCacheBean?.selectPayInfo?.selectPayType
                    ?: 0, PaymentType.TAKE_SPEND)) return
        setOrderInfo(orderTip, formatCurrency, orderAmount, couponPair.first, realOrderAmount)
    }

    /**
     * Draws the price explanation, the struck-through original amount and the repayment tip, then
     * expands the container. Callers reach it only when take-spend is selected.
     */
    private fun setOrderInfo(orderTip: String?, formatCurrency: String?, orderAmount: Long?, hasTakeSpendCoupon: Boolean, realOrderAmount: Long) {
        setOrderAmount(orderTip, formatCurrency, realOrderAmount, hasTakeSpendCoupon)
        if (hasTakeSpendCoupon) {
            // The original amount appears only with a cash coupon and a positive amount. If the
            // coupon exists but the amount is null or zero, the line keeps its previous
            // visibility.
            if (orderAmount != null && orderAmount > 0) {
                var orderAmountText = "(" + formatCurrency + PayAmountUtils.toDecimalString(orderAmount) + ")"
                // Parentheses wrap the amount only when a tip is present, so that it reads as an
                // aside after the tip's own total text.
                if (orderTip == null || orderTip.isBlank()) {
                    orderAmountText = formatCurrency + PayAmountUtils.toDecimalString(orderAmount)
                }
                tvOrderAmount?.visibility = View.VISIBLE
                tvOrderAmount?.text = orderAmountText
                // Assigning the flags replaces every earlier paint flag, which leaves just
                // strike-through plus anti-aliasing.
                tvOrderAmount?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }
        } else {
            tvOrderAmount?.visibility = View.GONE
        }
        var repaymentTip = mCacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.repaymentTip
        if (repaymentTip.isNullOrBlank()) {
            tvRepaymentTip?.visibility = View.GONE
        } else {
            tvRepaymentTip?.visibility = View.VISIBLE
            // This check must come after the price-explanation and original-amount lines have been
            // updated. A full-width comma joins the tip to whichever of those lines is visible,
            // and a lone tip is shown bare.
            tvRepaymentTip?.text = if ((tvPriceExplain?.visibility == View.VISIBLE || tvOrderAmount?.visibility == View.VISIBLE)) {
                "，$repaymentTip"
            } else {
                repaymentTip
            }
        }
        PayAnimationUtil.expandAnimation(linPriceExplain, 0, ViewUtil.dp2px(FoundationContextHolder.context, 15))
    }

    /**
     * Returns whether a usable cash coupon applies to take-spend, together with its value
     * multiplied by 100. Any other pay type, a missing coupon, a non-positive value or another
     * activityType gives (false, 0).
     */
    private fun getTakeSpendCoupon(): Pair<Boolean, Long> {
        var hasTakeSpendCoupon = false
        var takeSpendCoupon = 0L
        if (PaymentType.containPayType(mCacheBean?.selectPayInfo?.selectPayType
                    ?: 0, PaymentType.TAKE_SPEND)) {
            val couponItem: FncCouponInfoModel? = mCacheBean?.stageInfoModel?.fetchSelectedCoupon()
            val value = couponItem?.value
            if (couponItem != null && !value.isNullOrEmpty()) {
                // BigDecimal scales the decimal string without float rounding; "5.5" becomes 550.
                // toLong then drops any digits beyond two decimals.
                val couponValue = BigDecimal(value!!).multiply(BigDecimal(100)).toLong()
                if (couponValue > 0 && couponItem.activityType == "CASH_COUPON") {
                    hasTakeSpendCoupon = true
                    takeSpendCoupon = couponValue
                }
            }
        }
        return Pair(hasTakeSpendCoupon, takeSpendCoupon)
    }

    private val orderDetailKeyClickListener: (() -> Unit) = {
        jumpToDetailInfoDialog()
    }

    /**
     * Opens the order-detail half-screen fragment for the current order's common model. With a
     * null activity, the call goes through a null fragment manager.
     */
    private fun jumpToDetailInfoDialog() {
        activity?.supportFragmentManager.go2HalfFragment(PayFrontOrderInfoFragment.getInstance(mCacheBean?.orderInfoModel?.payOrderCommModel))
    }

    /**
     * The title is drawn for every pay type. The take-spend lines follow only when take-spend is
     * selected.
     */
    private fun setDetailInfo() {
        val couponPair: Pair<Boolean, Long> = getTakeSpendCoupon()
        val orderAmount = mCacheBean?.orderInfoModel?.mainOrderAmount?.priceValue
        val currency = mCacheBean?.orderInfoModel?.mainCurrency
        var formatCurrency = CharsHelper.getFormatCurrency(currency)
        val realOrderAmount = (orderAmount ?: 0L) - couponPair.second

        setOrderTitle(orderTip, formatCurrency, realOrderAmount)

        if (!PaymentType.containPayType(mCacheBean?.selectPayInfo?.selectPayType
                    ?: 0, PaymentType.TAKE_SPEND)) return
        setOrderInfo(orderTip, formatCurrency, orderAmount, couponPair.first, realOrderAmount)
    }

    /**
     * With a blank tip, the label alone precedes the struck-through amount, and only when a coupon
     * applies. With a tip, the label carries the discounted total, and only if that total is
     * positive; otherwise visibility is left as it was.
     */
    private fun setOrderAmount(orderTip: String?, formatCurrency: String?, realOrderAmount: Long, hasTakeSpendCoupon: Boolean) {
        if (orderTip.isNullOrBlank()) {
            if (hasTakeSpendCoupon) {
                tvPriceExplain?.visibility = View.VISIBLE
                tvPriceExplain?.text = "订单总额 "
            } else {
                tvPriceExplain?.visibility = View.GONE
            }
        } else if (realOrderAmount > 0) {
            tvPriceExplain?.visibility = View.VISIBLE
            val amountText = "订单总额 $formatCurrency" + PayAmountUtils.toDecimalString(realOrderAmount)
            tvPriceExplain?.text = amountText
        }
    }

    /**
     * A CREDIT selection always uses the animated amount view. Otherwise a non-blank tip is
     * rendered as text in tvTotalPrice, which matches the visibility choice made in initView.
     */
    private fun setOrderTitle(orderTip: String?, formatCurrency: String, amount: Long) {
        val amountBlock = {
            payAmountView?.initAmountView(amount, formatCurrency, R.style.pay_text_20_333333_bold, R.style.pay_text_34_333333_bold, R.style.pay_text_34_333333_bold)
        }
        if (PaymentType.containPayType(mCacheBean?.selectPayInfo?.selectPayType
                    ?: 0, PaymentType.CREDIT)) {
            amountBlock()
        } else {
            if (!orderTip.isNullOrBlank()) {
                // The tip is split on "**" into three pieces, for example "A**B**C" into A, B and
                // C. These go to setFrontConvexShow with a regular style and a large bold style. A
                // tip with fewer than three pieces leaves tvTotalPrice unset.
                val texts = orderTip.split("**")
                if (texts.size >= 3) {
                    PayUtil.setFrontConvexShow(context, tvTotalPrice, texts[0], texts[1], texts[2], R.style.pay_text_17_333333, R.style.pay_text_34_333333_bold)
                }
            } else {
                amountBlock()
            }
        }
    }

    override fun getView(): View? {
        return orderAdditionalInfoView
    }

    /**
     * Must run once before the other methods. Every view field stays null until this inflates the
     * layout, and the null-safe calls elsewhere silently do nothing before then.
     */
    override fun initView(): View? {
        val inflater = LayoutInflater.from(context)
        orderAdditionalInfoView = inflater.inflate(R.layout.pay_front_orderdetail_layout_v2, null) as LinearLayout?
        tvTotalPrice = orderAdditionalInfoView?.findViewById(R.id.payv2_tvTotalPrice)
        llOrderdeitl = orderAdditionalInfoView?.findViewById(R.id.payv2_llOrderdeitl)
        tvAddtionInfo = orderAdditionalInfoView?.findViewById(R.id.payv2_tvAddtionInfo)
        linPriceExplain = orderAdditionalInfoView?.findViewById(R.id.payv2_pay_linear)
        tvPriceExplain = orderAdditionalInfoView?.findViewById(R.id.payv2_tv_amount)
        tvOrderAmount = orderAdditionalInfoView?.findViewById(R.id.payv2_tv_order_amount)
        tvRepaymentTip = orderAdditionalInfoView?.findViewById(R.id.payv2_tv_order_repaymentTip)
        payAmountView = orderAdditionalInfoView?.findViewById(R.id.payv2_tvTotalPrice_amount)
        payAmountView?.setAmountModel()
        // For take-spend, a non-blank tip swaps the animated amount for the text title. Without
        // take-spend, the price-explanation block is hidden entirely.
        if (PaymentType.containPayType(mCacheBean?.selectPayInfo?.selectPayType
                    ?: 0, PaymentType.TAKE_SPEND)) {
            orderTip = mCacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.zeroFirstPayTip
            linPriceExplain?.visibility = View.VISIBLE
            if (!orderTip.isNullOrBlank()) {
                tvTotalPrice?.visibility = View.VISIBLE
                payAmountView?.visibility = View.GONE
            } else {
                tvTotalPrice?.visibility = View.GONE
                payAmountView?.visibility = View.VISIBLE
            }
        } else {
            linPriceExplain?.visibility = View.GONE
            tvTotalPrice?.visibility = View.GONE
            payAmountView?.visibility = View.VISIBLE
        }

        // Order matters here: orderTip and the visibilities above are read by setOrderSummary, and
        // the detail row is shown last.
        setOrderSummary()
        setPayOrderAdditionalInfoView()
        return orderAdditionalInfoView
    }

    /**
     * The detail row needs both a display title and a displayable order price. If either is empty,
     * the row is hidden and false is returned.
     */
    override fun judgePayOrderAdditionalInfo(): Boolean {
        val isShowInfo: Boolean = when (true) {
            !mCacheBean?.displayTitle.isNullOrEmpty() -> {
                !mCacheBean?.orderInfoModel?.mainOrderAmount?.getPriceValueForDisplay().isNullOrEmpty()
            }
            else -> false
        }
        if (!isShowInfo) {
            refreshAdditionalInfoViewVisibility(View.GONE)
            return false
        }

        return true
    }

    /**
     * A click listener is attached only when the row is made visible. Hiding the row does not
     * remove a listener set earlier.
     */
    override fun refreshAdditionalInfoViewVisibility(visibility: Int) {
        llOrderdeitl?.visibility = visibility

        if (visibility == View.VISIBLE) {
            llOrderdeitl?.setOnClickListener {
                // The summary is saved and the click is traced before the half-screen detail
                // fragment opens.
                PayTypeFragmentUtil.saveOrderSummaryInfo(mCacheBean)
                PayLogUtil.logTrace("c_pay_prepose_detail_click", PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel))
                orderDetailKeyClickListener.invoke()
            }
        }
    }

    /**
     * Without take-spend, a deduction puts the original formatted amount above the reduced amount.
     * With take-spend and no tip, only the amount view animates, and then the price lines are
     * redrawn.
     */
    override fun refreshView() {
        if (PaymentType.containPayType(mCacheBean?.selectPayInfo?.selectPayType
                    ?: 0, PaymentType.TAKE_SPEND)) {
            // With a tip, the amount view is hidden, so only the text lines are refreshed.
            if (orderTip.isNullOrBlank()) payAmountView?.excuteAmountChangeAnim(OrderInfoDiscountUtil(mCacheBean).getReducedOrderAmount(), "")
            setOrderInfo()
        } else {
            var payAmountTopTip = ""
            if (OrderInfoDiscountUtil(mCacheBean).isDeductionsAmount()) {
                payAmountTopTip = CharsHelper.getFormatCurrency(mCacheBean?.orderInfoModel?.mainCurrency) + PayAmountUtils.toDecimalString(mCacheBean?.orderInfoModel?.mainOrderAmount?.priceValue!!)
            }
            payAmountView?.excuteAmountChangeAnim(OrderInfoDiscountUtil(mCacheBean).getReducedOrderAmount(), payAmountTopTip)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setOrderSummary() {
        setDetailInfo()

        if (tvAddtionInfo != null) {
            var orderTitle = mCacheBean?.orderInfoModel?.orderTitle
            if (orderTitle == null) orderTitle = ""
            tvAddtionInfo?.text = orderTitle
        }
    }

    /**
     * Shows the tappable detail row only when judgePayOrderAdditionalInfo passes; on failure, that
     * method has already hidden the row.
     */
    fun setPayOrderAdditionalInfoView() {
        if (judgePayOrderAdditionalInfo()) {
            refreshAdditionalInfoViewVisibility(View.VISIBLE)
        }
    }
}
