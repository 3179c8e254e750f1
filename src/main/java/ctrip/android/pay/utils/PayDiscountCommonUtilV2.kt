/*
 * Prepares discounts for display and puts them in order. parseDiscountBackExtend attaches a parsed
 * style to a discount, and sortDiscountList orders a list by discountLevel, breaking ties with the
 * amount from getSortAmount.
 */
package ctrip.android.pay.utils

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.utils.PayCouponUtil
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.PayAmountUtils

import java.util.ArrayList

import kotlin.collections.sortedWith
import kotlin.comparisons.compareBy

object PayDiscountCommonUtilV2 {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    // 排序的优惠金额
    fun getSortAmount(discount: PayDiscountInfo?): Long {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(discount), this, changeQuickRedirect, false, 21258, arrayOf<Class<*>?>(PayDiscountInfo::class.java))
        // Discounts that isNotNeedCalculate accepts rank by estimatedValue, the rest by
        // discountAmount through formatY2F; a missing value ranks as 0.
        return if (proxy.isSupported) {
            proxy.result as Long
        } else (if (PayCouponUtilV2.isNotNeedCalculate(discount)) discount?.couponBackExtendModel?.estimatedValue else PayAmountUtils.formatY2F(discount?.discountAmount)) ?: 0L
    }

    // 解析优惠券背景
    fun parseDiscountBackExtend(discount: PayDiscountInfo?): PayDiscountInfo? {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(discount), this, changeQuickRedirect, false, 21256, arrayOf<Class<*>?>(PayDiscountInfo::class.java))
        if (proxy.isSupported) {
            return proxy.result as PayDiscountInfo?
        }
        // couponBackExtendModel is replaced only when the callback reports success, and the same
        // discount object is returned either way.
        PayCouponUtil.parseCouponBackExtend(discount?.couponBackExtend) { isResultOK, model ->
            if(isResultOK){
                discount?.couponBackExtendModel = model
            }
        }
        return discount
    }
    
    fun sortDiscountList(discountInfoList: ArrayList<PayDiscountInfo>): ArrayList<PayDiscountInfo> {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(discountInfoList), this, changeQuickRedirect, false, 21257, arrayOf<Class<*>?>(ArrayList::class.java))
        if (proxy.isSupported) {
            return proxy.result as ArrayList<PayDiscountInfo>
        }
        // Level 0 is rewritten to Int.MAX_VALUE on the caller's own objects, so those items sort
        // last. For example, levels 0, 1, 1 with amounts 500, 300, 800 come out as 800, 300, then
        // the former level 0 item.
        return discountInfoList.map { if(it.discountLevel == 0) { it.discountLevel = Int.MAX_VALUE }
            // Negating the amount sorts ties in descending amount order, and the result is a new
            // list.
            it }.sortedWith(compareBy (PayDiscountInfo::discountLevel,{ -getSortAmount(it)})).toCollection(ArrayList())
    }


}
