/*
 * Wraps a coupon with list state: whether it is checked, whether tapping it checks it, and whether
 * it is a header row. Equality and hashing look only at the coupon, so models are matched by
 * coupon alone.
 */
package ctrip.android.pay.business.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.foundation.server.model.FncCouponInfoModel
import ctrip.business.ViewModel

data class FreeInterestCouponViewModel(var coupon: FncCouponInfoModel? = null): ViewModel(){

    companion object {
        @JvmStatic
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    // 卡片中已勾选
    var useCoupon: Boolean = false
    /**
     * Defaults to true, while useCoupon defaults to false; neither takes part in equals or
     * hashCode.
     */
    var clickToCheck: Boolean = true

    var isHeader = false

    /**
     * When coupon is null, Kotlin's hashCode on a null value gives 0, so all coupon-less models
     * hash the same.
     */
    override fun hashCode(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false,
                15939, arrayOf<Class<*>>())
        return if (result.isSupported) {
            return result.result as Int
        } else {
            return coupon.hashCode()
        }
    }

    /**
     * Overrides the data-class equals. Two models with the same coupon but different useCoupon,
     * clickToCheck or isHeader compare equal.
     */
    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(other), this, changeQuickRedirect, false,
                15940, arrayOf<Class<*>>(Any::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        } else {
            if (this === other){
                return true
            }
            if (other !is FreeInterestCouponViewModel){
                return false
            }
            val freeInterestCouponViewModel = other
            // This uses the coupon's own equals; two null coupons count as equal.
            if (coupon != freeInterestCouponViewModel.coupon){
                return false
            }
            return true
        }
    }



}
