/*
 * Builds the discount choices for one payment type from the discounts cached on the payment cache
 * bean. getPayTypeDiscountList makes a single DiscountUtils call against the main order amount and
 * stores the three results in the mutable fields. When wallet, card points or trip points are in
 * use, it then re-judges each item against the still-to-pay amount. The other public methods
 * compute a default or available discount on demand and do not touch those fields. Each method
 * first asks PatchProxy whether a Robust patch handles the call, and if one does, it returns the
 * patch's result instead.
 */
package ctrip.android.pay.presenter

import android.text.TextUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.foundation.http.model.DiscountStatusInfo
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.PayCouponUtilV2
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel
import java.text.DecimalFormat
import java.util.ArrayList

/**
 * Holds the cache bean and pay type passed to the constructor; the three discount fields stay null
 * until getPayTypeDiscountList runs.
 */
class DefaultDiscountPresenter2(cacheBean: PaymentCacheBean, payTypeModel: PayTypeModel) {
    val cacheBean: PaymentCacheBean
    val payTypeModel: PayTypeModel
    /**
     * These are the item models shown for this pay type. They come from the third part of the
     * DiscountUtils triple, and filterDiscount then edits them in place.
     */
    var discountItemModel: java.util.ArrayList<PayDiscountItemModel>? = null
    var discount: ArrayList<PayDiscountInfo>? = null
    var allDiscount: ArrayList<PayDiscountInfo>? = null

    /**
     * 根据剩余待支付金额（扣除积分抵扣后）标记不可用的优惠，并设置不可用提示
     */
    private fun filterDiscount() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 20494, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        // Items were built against the main order amount, but here they are re-judged against the
        // gift-card still-to-pay amount.
        val allAmount = cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue;
        discountItemModel?.forEach {
            // Only items whose status is "000000" are re-judged; every other item keeps the
            // availability it already had.
            if (it.status == "000000") {
                // Used points are subtracted before the check, so 10000 still to pay with 2000
                // points used tests the coupon against 8000.
                if (!PayCouponUtilV2.isCouponCanUsed(it.pDiscountInformationModel, (allAmount - cacheBean.usedPointAmount).toLong())) {
                    it.available = false
                    // A non-empty text from the cached text list replaces the built-in resource
                    // tip. Its "{0}" placeholder receives the minimum amount formatted with two
                    // decimals, so 15 becomes "15.00".
                    var tipStr = cacheBean.getStringFromTextList("31000102-Discount-NotUse-001");
                    if (TextUtils.isEmpty(tipStr)) {
                        it.statusDesc = String.format(PayResourcesUtil.getString(R.string.pay_discount_unavailable_tip), DecimalFormat("0.00").format(PayAmountUtils.formatString2Long(it.pDiscountInformationModel!!.availableMinAmount).toLong()))
                    } else it.statusDesc = tipStr.replace("{0}", DecimalFormat("0.00").format(PayAmountUtils.formatString2Long(it.pDiscountInformationModel!!.availableMinAmount).toLong()))

                } else it.available = true
            }
        }
    }

    private fun uesdWallet() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 20493, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        // If none of these three deductions is active, items keep the availability that
        // DiscountUtils gave them.
        if (PayUtil.isUsedWallet(cacheBean) || payTypeModel.payInfoModel?.selectCardModel?.pointInfo?.switchChecked == true || cacheBean.payTripPointInfo?.tripPointOpen == true) {
            filterDiscount()
        }
    }

    fun getPayTypeDiscountList(): java.util.ArrayList<PayDiscountItemModel>? {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 20491, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) {
            // A patched call returns here without filling allDiscount, discount or
            // discountItemModel.
            return result.result as ArrayList<PayDiscountItemModel>?
        }
        val allAmount = cacheBean.orderInfoModel.mainOrderAmount.priceValue;
        // The triple fills allDiscount, discount and discountItemModel in that order. uesdWallet
        // must run afterwards so that filterDiscount sees the new items.
        val triple = DiscountUtils.getPayTypeDiscount(cacheBean.discountCacheModel?.discountModelList, allAmount, cacheBean, payTypeModel.payInfoModel);
        allDiscount = triple.first
        discount = triple.second
        discountItemModel = triple.third
        uesdWallet()
        return discountItemModel
    }


    fun getDefaultPayTypeDiscount(tripOpen: Boolean? = false): PayDiscountInfo? {
        val result = PatchProxy.proxy(arrayOf<Any?>(tripOpen), this, changeQuickRedirect, false, 20488, arrayOf<Class<*>>(Boolean::class.javaObjectType))
        if (result.isSupported) {
            return result.result as PayDiscountInfo?
        } else {
            // Starts from still-to-pay and subtracts the trip deduction only when tripOpen is
            // true. It also subtracts used points when the card's point switch is on, so 10000
            // with 2000 points used and trip closed leaves 8000.
            var needPayAmount = cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue

            if (tripOpen == true) {
                val deductionAmount = cacheBean?.payTripPointInfo?.infoModelV2?.deductionAmount
                needPayAmount = needPayAmount - PayAmountUtils.formatY2F(deductionAmount)
            }
            payTypeModel.payInfoModel?.let {
                it.selectCardModel?.let {
                    it.pointInfo?.let {
                        if (it.switchChecked) {
                            needPayAmount -= cacheBean?.usedPointAmount ?: 0L
                        }
                    }
                }
            }

            // No discount is returned if payInfoModel is null.
            return DiscountUtils.getPayTypeListDiscount(cacheBean.discountCacheModel?.discountModelList, needPayAmount, (payTypeModel?.payInfoModel ?: return null))
        }
    }

    fun getDefaultAvailableDiscount(discountStatusInfoList: ArrayList<DiscountStatusInfo>?): PayDiscountInfo? {
        val result = PatchProxy.proxy(arrayOf<Any?>(discountStatusInfoList), this, changeQuickRedirect, false, 20490, arrayOf<Class<*>>(ArrayList::class.java))
        if (result.isSupported) {
            return result.result as PayDiscountInfo?
        } else {
            // Delegates wholly to DiscountUtils with the cached discount model list; no payment
            // amount is involved here.
            return DiscountUtils.getPayTypeFirstDiscount(cacheBean.discountCacheModel?.discountModelList, discountStatusInfoList);
        }
    }

    fun getAvailableDiscountList(discountStatusInfoList: ArrayList<DiscountStatusInfo>?): ArrayList<PayDiscountInfo>? {

        val result = PatchProxy.proxy(arrayOf<Any?>(discountStatusInfoList), this, changeQuickRedirect, false, 20492, arrayOf<Class<*>>(ArrayList::class.java))
        if (result.isSupported) {
            return result.result as ArrayList<PayDiscountInfo>?
        } else {
            val allAmount: Long = cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue
            // This reads discountInfoList, not the discountModelList used by the other methods.
            // Because both casts use as?, a list of another type is passed or returned as null.
            return DiscountUtils.getNewCardDiscount(cacheBean.discountCacheModel?.discountInfoList as? ArrayList<PayDiscountInfo>, allAmount, discountStatusInfoList) as? ArrayList<PayDiscountInfo>
        }
    }

    companion object {
        /**
         * Exposed as a plain static field so the patch framework can set it; PatchProxy receives
         * it on every call.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    init {
        this.cacheBean = cacheBean
        this.payTypeModel = payTypeModel
    }
}
