/*
 * Builds a bottom recommendation banner for third-party payment methods and shows or hides it as
 * the selected payment changes. The constructor inflates one of two layouts, chosen by an A/B
 * style flag, and picks the discount entry that the banner describes. updateView, called as a
 * PayDataObserver, reads the selected PayInfoModel and then fills, shows and logs the banner, or
 * hides it. A tap logs a trace and sends the stored entry to DiscountAndRecommendPresenter.
 * bottomItemModel and the view references are set once in init and read by every later call.
 */
package ctrip.android.pay.view.viewholder

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.observer.PayDataObserver
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.presenter.DiscountAndRecommendPresenter
import ctrip.android.pay.utils.PayCouponUtilV2
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.foundation.util.StringUtil

class RecommendViewHolder(private val payData: IPayInterceptor.Data) : PayDataObserver(),
    IPayBaseViewHolder {
    private var bottomItemModel: PayDiscountInfo? = null
    private var discountContainer: LinearLayout? = null
    private var recommendTipsTv: TextView? = null
    private var recommendTipsTvStyleB: TextView? = null
    private var recommendUseView: TextView? = null

    init {
        // Without an activity nothing is inflated and no entry is chosen, so getView returns null
        // and updateView only assigns visibility on a null container.
        if (payData.fragmentActivity != null) {
            initRecommendViewStyle()
            getBottomItemModel()
        }
    }

    /**
     * Category 1 needs non-blank retain tips. Category 2 needs a usable take-spend model while the
     * take-spend switch is off. Any other category, or a null entry, gives false.
     */
    private fun bottomDiscountModelAvailabale(): Boolean {
        bottomItemModel?.apply {
            if (category == 1) {
                return thirdRetainTips?.isBlank() == false
            } else if (category == 2 && (payData.paymentCacheBean?.takeSpendViewModel?.info?.isCanUse == true) && payData.paymentCacheBean?.isTakeSpendSwitch == false) {
                return true
            }

        }

        return false
    }

    private fun bottomDiscountModelText(): String {
        return bottomItemModel?.thirdRetainTips ?: ""
    }

    private fun bottomDiscountPromotionid(): String {
        return bottomItemModel?.promotionId ?: ""
    }

    private fun clickUseDiscount() {
        // The cast expects getTraceExt to return a HashMap; any other map type fails here.
        val traceExt =
            PayLogUtil.getTraceExt(payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel)
                    as HashMap<String, Any>
        traceExt["promotionid"] = bottomDiscountPromotionid()
        PayLogUtil.logTrace("c_pay_recommend_promotion", traceExt)
        clickDiscountItem()
    }

    /**
     * The coupon-checked entry wins. The tips-based entry is looked up only when no usable coupon
     * matches, and bottomItemModel stays null if neither matches.
     */
    private fun getBottomItemModel() {
        getDiscountModel()?.let {
            bottomItemModel = it
        } ?: kotlin.run {
            getRecommendModel()?.let {
                bottomItemModel = it
            }
        }

    }

    private fun getDiscountModel(): PayDiscountInfo? {
        // Takes the first entry whose discountKey equals the configured bottom-discount value and
        // whose coupon is usable for the amount still to pay. A missing amount is passed as 0.
        return payData.paymentCacheBean?.discountCacheModel?.discountModelList?.find {
            it.discountKey == payData.paymentCacheBean?.thirdPaySupportBottomDiscount?.value
                    && PayCouponUtilV2.isCouponCanUsed(
                it, payData.paymentCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue
                    ?: 0
            )
        }
    }

    private fun getRecommendModel(): PayDiscountInfo? {
        // Uses the same key match but skips the usability check and requires non-blank retain tips
        // instead.
        return payData.paymentCacheBean?.discountCacheModel?.discountModelList?.find {
            it.discountKey == payData.paymentCacheBean?.thirdPaySupportBottomDiscount?.value && it.thirdRetainTips?.isBlank() == false
        }
    }

    private fun initRecommendViewStyle() {
        val activity = payData.fragmentActivity
        activity?.let {
            // Style B makes the tips text itself clickable. The default style puts the click on a
            // separate use view.
            if (isRecommendViewStyleB()) {
                discountContainer = LayoutInflater.from(activity)
                    .inflate(R.layout.payv2_thirdpay_recommond_layout_b, null) as LinearLayout?
                recommendTipsTvStyleB =
                    discountContainer?.findViewById(R.id.tv_payv2_recommend_tips_b)
                recommendTipsTvStyleB?.setOnClickListener {
                    clickUseDiscount()
                }
            } else {
                discountContainer = LayoutInflater.from(activity)
                    .inflate(R.layout.payv2_thirdpay_recommond_layout, null) as LinearLayout?
                recommendTipsTv = discountContainer?.findViewById(R.id.tv_payv2_recommend_tips)
                recommendUseView = discountContainer?.findViewById(R.id.tv_payv2_recommend_use)
                recommendUseView?.setOnClickListener {
                    clickUseDiscount()
                }
            }
            // The banner starts hidden; only updateView makes it visible.
            discountContainer?.visibility = View.GONE
        }
    }

    private fun isShowRecommendBySelectThirdPay(payInfoModel: PayInfoModel?): Boolean {
        // A missing pay type is passed as 0, and the selected brandId must be non-empty.
        if (OrdinaryPayThirdUtils.isThirdModule(payInfoModel?.selectPayType ?: 0)
            && StringUtil.isNotEmpty(payInfoModel?.brandId)
        ) {
            // The brand must occur in the key of thirdPaySupportBottomDiscount before the entry's
            // own availability is checked.
            if (payData.paymentCacheBean?.thirdPaySupportBottomDiscount?.key?.contains(payInfoModel?.brandId
                    ?: "") == true) {
                return bottomDiscountModelAvailabale()
            }
        }
        return false
    }

    fun clickDiscountItem() {
        val discountAndRecommendPresenter =
            DiscountAndRecommendPresenter(payData)
        // For category 2, the current discount is cleared first. The take-spend model is then
        // passed under key 128 so that the presenter switches to take-spend.
        if (bottomItemModel?.category == 2) {
            payData.paymentCacheBean?.discountCacheModel?.currentDiscountModel = null
            val data = SparseArray<Any>().apply {
                put(
                    128,
                    payData.paymentCacheBean?.takeSpendViewModel
                )
            }
            discountAndRecommendPresenter.thirdAndTakeSpend(data, null)
        } else {
            // Any other category hands the stored entry, which may be null, to the presenter's
            // discount handling.
            discountAndRecommendPresenter.dealWithDiscount(bottomItemModel)
        }
    }

    override fun getView(): View? {
        return discountContainer
    }

    override fun initView(): View? {
        return discountContainer
    }

    fun isRecommendViewStyleB(): Boolean {
        // The comparison ignores case, so "b" also selects style B. A null flag falls back to the
        // default style.
        return "B".equals(payData.paymentCacheBean?.abTestInfo?.RecommendStyle, true)
    }


    override fun refreshView() {
    }

    fun setReecommendTips() {
        if (isRecommendViewStyleB()) {
            // The text template's {0} is replaced by the discount title, ignoring case. If the
            // title is null, tips is null and the text is cleared.
            var tips = bottomItemModel?.discountTitle?.let {
                payData.paymentCacheBean?.getStringFromTextList("31000101-bottom-recommend")
                    ?.replace("{0}", it, true)
            }
            recommendTipsTvStyleB?.text = tips
        } else {
            recommendTipsTv?.text = bottomDiscountModelText()
        }
    }

    override fun updateView(
        o: UpdateSelectPayDataObservable?,
        payInfoModel: PayInfoModel?
    ) {
        // Take-spend loading and stage selection leave the banner's current visibility unchanged.
        if (o?.event == "TAKE_SPEND_LOAD_COMPLETE"
            || o?.event == "TAKE_SPEND_SELECT_STAGES"
        ) {
            return
        }

        if (isShowRecommendBySelectThirdPay(payInfoModel) && bottomItemModel != null) {
            setReecommendTips()

            discountContainer?.visibility =
                View.VISIBLE
            val traceExt =
                PayLogUtil.getTraceExt(payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel)
                        as HashMap<String, Any>
            // Category 1 is logged as "promotion" and every other category as "recommend".
            traceExt["type"] = if (bottomItemModel?.category == 1) "promotion" else "recommend"
            traceExt["promotionid"] = bottomDiscountPromotionid()
            traceExt["brand"] = payInfoModel!!.brandId
            PayLogUtil.logTrace("c_pay_recommend_promotion", traceExt)
        } else {
            discountContainer?.visibility = View.GONE
        }
    }

}
