package ctrip.android.pay.view

import android.text.TextUtils
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.CardDiscountUtil
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.http.model.MarketingDisplayInfo
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.PayCouponUtilV2
import ctrip.android.pay.view.utils.PayDiscountTransUtils
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel
import java.text.DecimalFormat

/**
 * Turns the cached marketing display entries into PayTypeModel rows and checks each discount
 * against the amount still to pay. With isHome true, only entries marked not hidden are built;
 * otherwise every entry is built, and entries that hide the change-payway option are moved into
 * the cache bean.
 */
class PayTypeMarketModule(val mCacheBean: PaymentCacheBean?, val isHome: Boolean = false) {

    /**
     * Creates the type-0 row that createPayTypeModelList appends after the visible rows when it
     * moves hide-change-payway entries out.
     */
    private fun addMoveViewModel(): PayTypeModel {
        return PayTypeModel(0)
    }

    /**
     * Prefers the cached "31000102-Discount-NotUse-001" text with "{0}" replaced by the minimum
     * amount. If that text is empty, it falls back to the resource tip through String.format. The
     * amount is parsed and then printed with two decimals, so a parsed value of 5000 shows as
     * "5000.00". Both mCacheBean and the discount must be non-null here.
     */
    private fun discountDontNotUseDesc(mDiscountInformationModel: PayDiscountInfo?): String {
        val nouseInfo = mCacheBean!!.getStringFromTextList("31000102-Discount-NotUse-001")
        return if (TextUtils.isEmpty(nouseInfo)) {
            String.format(PayResourcesUtil.getString(R.string.pay_discount_unavailable_tip),
                DecimalFormat("0.00").format(
                    PayAmountUtils.formatString2Long(mDiscountInformationModel!!.availableMinAmount)))
        } else {
            nouseInfo.replace("{0}", DecimalFormat("0.00").format(
                PayAmountUtils.formatString2Long(mDiscountInformationModel!!.availableMinAmount)))
        }
    }

    /**
     * A match in invalidDiscount wins: it sets the rule from that status and returns before the
     * usability check. Otherwise an unusable coupon gets the not-use text as its rule. Only a
     * usable coupon is stored as discountInformationModel.
     */
    private fun filterDiscount(model: PayTypeModel, discountInfo: PayDiscountInfo) {
        if (mCacheBean!!.invalidDiscount.size != 0 && mCacheBean?.invalidDiscount != null) {
            for (item in mCacheBean!!.invalidDiscount) {
                if (item.key == discountInfo.discountKey) {
                    model.rule = CardDiscountUtil.matchStatusDesc(item.status)
                    return
                }
            }
        }
        // The threshold is checked against the gift-card page's still-to-pay amount, or against 0
        // when any link in that chain is null.
        if (!PayCouponUtilV2.isCouponCanUsed(discountInfo,
                mCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0)) {
            model.rule = discountDontNotUseDesc(discountInfo)
        } else {
            model.discountInformationModel = discountInfo
        }
    }

    /**
     * Changes the items in place and returns nothing.
     */
    private fun filterDiscountList(discountInfoList: ArrayList<PayDiscountItemModel>?) {
        val amount = mCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0L
        discountInfoList?.forEach {
            // Only items with status "000000" have their usability recomputed. Points already used
            // are taken off first: if 10000 is still to pay and 2000 is in points, the coupon is
            // checked against 8000.
            if (it.status == "000000") {
                if (!PayCouponUtilV2.isCouponCanUsed(it.pDiscountInformationModel,
                        amount - mCacheBean?.usedPointAmount!!)) {
                    it.available = false
                    val nouseInfo = mCacheBean?.getStringFromTextList("31000102-Discount-NotUse-001")
                    val statusDesc = if (TextUtils.isEmpty(nouseInfo)) {
                        String.format(PayResourcesUtil.getString(R.string.pay_discount_unavailable_tip),
                            DecimalFormat("0.00").format(
                                PayAmountUtils.formatString2Long(it.pDiscountInformationModel!!.availableMinAmount)))
                    } else {
                        nouseInfo?.replace("{0}", DecimalFormat("0.00").format(
                            PayAmountUtils.formatString2Long(it.pDiscountInformationModel!!.availableMinAmount)))
                    }
                    it.statusDesc = statusDesc
                } else {
                    it.available = true
                }
            }
            // This runs after the usability check and applies to every status. A matching invalid
            // entry therefore overrides an available = true set just above, and the item takes the
            // invalid status.
            if (mCacheBean!!.invalidDiscount.size != 0 && mCacheBean?.invalidDiscount != null) {
                for (item in mCacheBean!!.invalidDiscount) {
                    if (item.key == it.key) {
                        it.available = false
                        it.statusDesc = CardDiscountUtil.matchStatusDesc(item.status)
                        it.status = item.status
                    }
                }
            }
        }
    }

    /**
     * Reads the marketing display list from the cache bean's discount model; a null cache or model
     * yields an empty list.
     */
    fun buildMarketData(hasNewCardPay : Boolean? = false) : List<PayTypeModel> {
        val discountCacheModel = mCacheBean?.discountCacheModel
        discountCacheModel?.discountInfoList
        return createPayTypeModelList(discountCacheModel?.marketingDisplayInfoList, hasNewCardPay)
    }

    fun createPayTypeModelList(
        discountList: List<MarketingDisplayInfo>?,
        hasNewCardPay : Boolean? = false): List<PayTypeModel> {
        var result = ArrayList<PayTypeModel>()
        var hideChangePayWay = false
        discountList?.let {
            for (discountInfo in it) {
                // By operator precedence this is (isHome && isHide == false) || !isHome. On the
                // home view an entry whose isHide is null is skipped, just like one that is true.
                if (isHome && discountInfo?.isHide == false || !isHome) {
                    val model = PayTypeModel(2)
                    model.discountInfoList = PayDiscountTransUtils.transDiscountItemList(mCacheBean, discountInfo.payDiscountInfos)
                    filterDiscountList(model.discountInfoList)
                    val discountModel = discountInfo.payDiscountInfo
                    // Only category 1 goes through the invalid and threshold checks. Any other or
                    // missing category copies its title and model without checks, and the title
                    // becomes "" when there is no model.
                    if (discountModel != null && discountModel.category != null && discountModel.category == 1) {
                        filterDiscount(model, discountModel)
                    } else {
                        val discountTitle = discountModel?.discountTitle ?: ""
                        model.subTitle = discountTitle
                        model.discountInformationModel = discountModel
                    }
                    // Each extra discount is sorted into the usable or the not-available list.
                    // Each list is created only when its first entry arrives, so it stays null if
                    // nothing falls into it.
                    val discountInformationModelMultiple = discountInfo.multiplePayDiscountInfos
                    discountInformationModelMultiple?.let {
                        for (discountInfo in it) {
                            if (PayCouponUtilV2.isCouponCanUsed(discountInfo, mCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0)) {
                                if (model.discountInformationModels == null)
                                    model.discountInformationModels = ArrayList()
                                model.discountInformationModels?.add(discountInfo)
                            } else {
                                if (model.notAvailableDiscounts == null)
                                    model.notAvailableDiscounts = ArrayList()
                                model.notAvailableDiscounts?.add(discountInfo)
                            }
                        }
                    }
                    model.brandId = discountInfo.brandId
                    model.bankCode = discountInfo.bankCode
                    model.title = discountInfo.title
                    model.isHideChangePayway = discountInfo.isHideChangePayway
                    result.add(model)
                }
                // Latches to true once any entry asks to hide the change-payway option; later
                // false values cannot reset it.
                if (!isHome && !hideChangePayWay)
                    hideChangePayWay = discountInfo.isHideChangePayway
            }
        }
        // Visible rows keep their order, and the move row goes last. For entries A(false),
        // B(true), C(false), the result is [A, C, move] and the cache's hideDiscountList becomes
        // [B].
        if (!isHome && hideChangePayWay){
            try {
                var showList =  ArrayList<PayTypeModel>()
                var hideChangeList=  ArrayList<PayTypeModel>()

                showList.addAll(result.filterNot { it.isHideChangePayway })
                hideChangeList.addAll(result.filter { it.isHideChangePayway })

                // Entries that hide the change-payway option are kept in the cache bean;
                // the visible list is followed by a move entry.
                mCacheBean?.hideDiscountList?.clear()
                mCacheBean?.hideDiscountList?.addAll(hideChangeList)
                showList.add(addMoveViewModel())
                result = showList
            }catch (e : Exception){
                // On failure, the unsplit list built above is returned.
                PayLogUtil.logExceptionWithDevTrace(e, "o_pay_recommend_parse_fail")
            }
        }
        return result
    }
}
