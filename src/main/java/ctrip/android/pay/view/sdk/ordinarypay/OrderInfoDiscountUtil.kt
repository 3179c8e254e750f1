/*
 * Computes the order amount after a discount, and the matching discount text, from the payment
 * state in mCacheBean. Both public entry points first check whether the selected pay type includes
 * TAKE_SPEND. In that case only a cash coupon on the selected stage coupon can lower the amount,
 * and card discounts are ignored. Otherwise a discount model is chosen: the one from
 * DiscountUtils.isNewCard when its flag is set, else the cached current one. That model applies
 * only if its type and minimum-amount threshold pass. Every method first offers the call to
 * PatchProxy and returns the patched result when it is supported.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.utils.PayABTest
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.DiscountUtils

/**
 * The takeSpend members and getReduceDesc dereference mCacheBean with !!, so they throw on a null
 * bean. getReducedOrderAmount returns 0 and isDeductionsAmount returns false instead.
 */
class OrderInfoDiscountUtil(var mCacheBean: PaymentCacheBean?) {
    fun getReducedOrderAmount(): Long {
        // When a Robust patch supports this method, its result replaces the body below; the same
        // guard opens every method in this class.
        val patchMetho = PatchProxy.proxy(
                arrayOf<Any>(),
                this, changeQuickRedirect, false, 23328,
                arrayOfNulls<Class<*>?>(0)
        )
        if (patchMetho.isSupported) {
            return patchMetho.result as Long
        }
        if (mCacheBean == null) {
            return 0
        }
        // TAKE_SPEND wins over card discounts: main amount 50000 with a 5000 cash coupon returns
        // 45000.
        val takeSpend = takeSpendDiscount
        if (takeSpend.first!!) return takeSpend.second
        var reducedOrderAmount: Long = mCacheBean!!.orderInfoModel.mainOrderAmount.priceValue

        val discountModel = mCacheBean!!.discountCacheModel.currentDiscountModel
        val discountUtils: DiscountUtils = DiscountUtils
        // A flagged new-card discount replaces the cached current discount for both the amount and
        // the description.
        val takeSpendDiscountModel: Pair<Boolean, PayDiscountInfo?> = discountUtils.isNewCard(mCacheBean);
        val currentDiscountModel: PayDiscountInfo?
        if (takeSpendDiscountModel.first!!) {
            currentDiscountModel = takeSpendDiscountModel.second
        } else {
            currentDiscountModel = discountModel
        }
        if (currentDiscountModel != null && isFixedDiscountAmount(currentDiscountModel)) {
            // The deduction is computed from the actual amount (still to pay, less used points)
            // but subtracted from the main order amount: main 10000 with deduction 1000 gives
            // 9000.
            val deduction = discountUtils.getDiscountAmount(getActualAmount(), currentDiscountModel)
            reducedOrderAmount -= deduction
        }

        return reducedOrderAmount
    }

    private fun isFixedDiscountAmount(currentDiscountModel: PayDiscountInfo): Boolean {
        val patchMetho = PatchProxy.proxy(arrayOf<Any>(currentDiscountModel), this, changeQuickRedirect,
                false, 23333, arrayOfNulls<Class<*>?>(1).apply { this[0] = PayDiscountInfo::class.java })
        if (patchMetho.isSupported) {
            return patchMetho.result as Boolean
        }
        // Requires type 1 or 3, a positive discount amount after formatY2F, and the minimum-amount
        // threshold from isFixedDiscount.
        return (currentDiscountModel.discountType == 1
                || currentDiscountModel.discountType == 3) && PayAmountUtils.formatY2F(currentDiscountModel.discountAmount) > 0 && isFixedDiscount(currentDiscountModel)
    }

    private fun isFixedDiscount(currentDiscountModel: PayDiscountInfo): Boolean {
        val patchMetho = PatchProxy.proxy(arrayOf<Any>(currentDiscountModel),
                this, changeQuickRedirect, false, 23334,
                arrayOfNulls<Class<*>?>(1).apply { this[0] = PayDiscountInfo::class.java })
        if (patchMetho.isSupported) {
            return patchMetho.result as Boolean
        }
        // A missing pay type becomes 0, so the credit branch is not taken.
        val paymentType = mCacheBean?.selectPayInfo?.selectPayType ?: 0
        // With CREDIT and used points, points are subtracted before the threshold test. For
        // example, stillNeedToPay 10000, points 3000 and minimum 8000 gives 7000, which fails;
        // without points, 10000 passes.
        return if (PaymentType.containPayType(paymentType, PaymentType.CREDIT) && (mCacheBean?.usedPointAmount ?: 0L) > 0) {
            (mCacheBean!!.giftCardViewPageModel.stillNeedToPay.priceValue - (mCacheBean?.usedPointAmount ?: 0L) >= PayAmountUtils.formatY2F(currentDiscountModel.availableMinAmount))
        } else {
            (mCacheBean!!.giftCardViewPageModel.stillNeedToPay.priceValue >= PayAmountUtils.formatY2F(currentDiscountModel.availableMinAmount))
        }

    }

    private fun isFixedDiscountDesc(currentDiscountModel: PayDiscountInfo): Boolean {
        val patchMetho = PatchProxy.proxy(arrayOf<Any>(currentDiscountModel),
                this, changeQuickRedirect, false, 23336,
                arrayOfNulls<Class<*>?>(1).apply { this[0] = PayDiscountInfo::class.java })
        if (patchMetho.isSupported) {
            return patchMetho.result as Boolean
        }
        // Types 1 and 3 follow the same rule as isFixedDiscountAmount. Other types qualify only
        // when PayABTest.isDeductCopyB is on and the threshold is met.
        return if (currentDiscountModel.discountType == 1 || currentDiscountModel.discountType == 3) {
            PayAmountUtils.formatY2F(currentDiscountModel.discountAmount) > 0 && isFixedDiscount(currentDiscountModel) //满减
        } else {
            PayABTest.isDeductCopyB && isFixedDiscount(currentDiscountModel) // 固定优惠
        }
    }

    fun getReduceDesc(): String {
        val patchMetho = PatchProxy.proxy(
                arrayOf<Any>(),
                this, changeQuickRedirect, false, 23332,
                arrayOfNulls<Class<*>?>(0)
        )
        if (patchMetho.isSupported) {
            return patchMetho.result as String
        }
        // The TAKE_SPEND text is returned even when empty, so no card discount text can follow it.
        val takeSpend: Pair<Boolean, String> = takeSpendDesc
        if (takeSpend.first!!) {
            return takeSpend.second!!
        }
        val discountModel: PayDiscountInfo? = mCacheBean?.discountCacheModel?.currentDiscountModel
        val discountUtils: DiscountUtils = DiscountUtils
        val takeSpendDiscountModel: Pair<Boolean, PayDiscountInfo?> = discountUtils.isNewCard(mCacheBean);
        val currentDiscountModel: PayDiscountInfo?
        if (takeSpendDiscountModel.first!!) {
            currentDiscountModel = takeSpendDiscountModel.second
        } else {
            currentDiscountModel = discountModel
        }
        if (currentDiscountModel != null && isFixedDiscountDesc(currentDiscountModel)) {
            // Type 3 text carries a "{0}" placeholder, which is filled with the computed discount
            // formatted by toDecimalString2. Other types return amountChangeText unchanged, and no
            // qualifying discount yields "".
            if (currentDiscountModel.discountType == 3) {
                val currentFlowFreeAmount = discountUtils.getDiscountAmount(getActualAmount(), currentDiscountModel)
                return currentDiscountModel.amountChangeText.replace("{0}", PayAmountUtils.toDecimalString2(currentFlowFreeAmount))
            }
            return currentDiscountModel.amountChangeText
        }
        return ""
    }

    private fun getActualAmount(): Long {
        val patchMetho = PatchProxy.proxy(
                arrayOf<Any>(),
                this, changeQuickRedirect, false, 23335,
                arrayOfNulls<Class<*>?>(0)
        )
        if (patchMetho.isSupported) {
            return patchMetho.result as Long
        }
        // This is the same base amount that isFixedDiscount tests against the minimum; a missing
        // value counts as 0.
        var actualAmount: Long = mCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0
        val paymentType = mCacheBean?.selectPayInfo?.selectPayType ?: 0
        if (PaymentType.containPayType(paymentType, PaymentType.CREDIT)
                && (mCacheBean?.usedPointAmount ?: 0L) > 0) {
            actualAmount -= mCacheBean?.usedPointAmount ?: 0L
        }
        return actualAmount
    }

    /**
     * first tells whether TAKE_SPEND applies, and second is meaningful only then. A coupon amount
     * of 0 or less leaves the main order amount unchanged.
     */
    val takeSpendDiscount: Pair<Boolean, Long>
        get() {
            val patchMetho = PatchProxy.proxy(
                    arrayOf<Any>(),
                    this, changeQuickRedirect, false, 23329,
                    arrayOfNulls<Class<*>?>(0)
            )
            if (patchMetho.isSupported) {
                return patchMetho.result as Pair<Boolean, Long>
            }
            val oldTotalPrice = mCacheBean!!.orderInfoModel.mainOrderAmount.priceValue
            if (PaymentType.containPayType(mCacheBean!!.selectPayInfo.selectPayType, PaymentType.TAKE_SPEND)) {
                val coupon = takeSpendHasCoupon()
                return if (coupon.first!! && coupon.second > 0) {
                    Pair(true, oldTotalPrice - coupon.second)
                } else {
                    Pair(true, oldTotalPrice)
                }
            }
            return Pair(false, 0L)
        }

    val takeSpendDesc: Pair<Boolean, String>
        get() {
            val patchMetho = PatchProxy.proxy(
                    arrayOf<Any>(),
                    this, changeQuickRedirect, false, 23330,
                    arrayOfNulls<Class<*>?>(0)
            )
            if (patchMetho.isSupported) {
                return patchMetho.result as Pair<Boolean, String>
            }
            // The title comes from the selected coupon only when it is a cash coupon; otherwise
            // TAKE_SPEND still wins, with empty text.
            return if (PaymentType.containPayType(mCacheBean!!.selectPayInfo.selectPayType, PaymentType.TAKE_SPEND)) {
                val coupon = takeSpendHasCoupon()
                if (coupon.first!!) {
                    Pair(true, mCacheBean!!.stageInfoModel.fetchSelectedCoupon().activityTitle)
                } else {
                    Pair(true, "")
                }
            } else {
                Pair(false, "")
            }
        }

    fun takeSpendHasCoupon(): Pair<Boolean, Long> {
        val patchMetho = PatchProxy.proxy(
                arrayOf<Any>(),
                this, changeQuickRedirect, false, 23331,
                arrayOfNulls<Class<*>?>(0)
        )
        if (patchMetho.isSupported) {
            return patchMetho.result as Pair<Boolean, Long>
        }
        // Only activityType "CASH_COUPON" counts. A null or empty value gives (true, 0), which
        // takeSpendDiscount treats as no reduction.
        return if (mCacheBean!!.stageInfoModel?.fetchSelectedCoupon()?.activityType == "CASH_COUPON") {
            val couponValue = mCacheBean!!.stageInfoModel.fetchSelectedCoupon()?.value
            val couponAmount: Long = if (couponValue?.isNotEmpty() == true) {
                PayAmountUtils.formatY2F(couponValue)
            } else {
                0
            }
            Pair(true, couponAmount)
        } else {
            Pair(false, 0L)
        }
    }

    /**
     * Applies the same test as isFixedDiscountAmount, but only to the cached current discount,
     * ignoring the isNewCard override.
     */
    fun isDeductionsAmount(): Boolean {
        val patchMetho = PatchProxy.proxy(
                arrayOf<Any>(),
                this, changeQuickRedirect, false, 23337,
                arrayOfNulls<Class<*>?>(0)
        )
        if (patchMetho.isSupported) {
            return patchMetho.result as Boolean
        }
        val currentDiscountModel = mCacheBean?.discountCacheModel?.currentDiscountModel
        return currentDiscountModel != null
                && (currentDiscountModel.discountType == 1
                || currentDiscountModel.discountType == 3)
                && PayAmountUtils.formatY2F(currentDiscountModel.discountAmount) > 0
                && isFixedDiscount(currentDiscountModel)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
