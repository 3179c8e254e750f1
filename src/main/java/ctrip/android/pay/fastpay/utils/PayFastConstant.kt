/*
 * Holds fixed values for fast-pay screens: keys for fragment data, numeric codes for the marketing
 * styles, and tags for the half-screen fragments.
 */
package ctrip.android.pay.fastpay.utils

import com.meituan.robust.ChangeQuickRedirect

object PayFastConstant {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * The value of each key equals its own name.
     */
    val FAST_PAY_BASE_FRAGMENT_CACHE_BEAN = "FAST_PAY_BASE_FRAGMENT_CACHE_BEAN"
    val FAST_PAY_BASE_FRAGMENT_EXTRA_DATA= "FAST_PAY_BASE_FRAGMENT_EXTRA_DATA"

    /* 营销 样式　deductionway  ／ onlyDiscount  ／ paywayOfDiscount*/
    val FAST_PAY_TYPE_DEDUCTIONWAY = 1
    val FAST_PAY_TYPE_ONYDISCOUNT = 2
    val FAST_PAY_TYPE_PAYWAYOFDISCOUNT = 3

    /* 半弹窗Tag */
    val DISCOUNTLISTHALFFRAGMENT_TAG = "ctrip.android.pay.fastpay.fragment.FastPayDiscountListHalfFragment"
    val CHANGECARDHALFFRAGMENT_TAG = "ctrip.android.pay.fastpay.fragment.FastPayChangeCardHalfFragment"
    val PAYTYPEOFDISCOUNTFRAGMENT_TAG = "ctrip.android.pay.fastpay.fragment.FastPayTypeOfDiscountListFragment"
}
