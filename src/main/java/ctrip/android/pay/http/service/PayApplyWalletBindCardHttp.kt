/*
 * Builds and sends the applyWalletBindCard request. sendRequest fills the request from the payment
 * cache bean, the chosen brand and the discount. It then checks that the recommended discount key
 * held in DiscountUtils appears in the outgoing coupon list and reports a monitor error if it does
 * not. Next it clears that key and posts the request with a loading indicator, passing the
 * response to the caller's callback. buildCatelogCouponList supplies the coupon list whenever the
 * discount is in use.
 */
package ctrip.android.pay.http.service

import android.text.TextUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.PayFoundationSOTPClient
import ctrip.android.pay.foundation.server.model.PayMonitorError
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayUiUtil
import ctrip.android.pay.http.model.ApplyWalletBindCardRequestType
import ctrip.android.pay.http.model.ApplyWalletBindCardResponseType
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.DiscountUtils

object PayApplyWalletBindCardHttp{
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null


    fun sendRequest(cacheBean: PaymentCacheBean?, discount: PayDiscountInfo?, brandId:String?, mCatalogCouponList: List<String>? = null, isSubmitPay: Boolean = false, mainThreadCallback: PayHttpCallback<ApplyWalletBindCardResponseType>) {
        val proxy = PatchProxy.proxy(
            arrayOf(cacheBean, discount,brandId,mCatalogCouponList,isSubmitPay,mainThreadCallback),
            this,
            changeQuickRedirect,
            false,
            19975,
            arrayOf<Class<*>>(PaymentCacheBean::class.java,
                PayDiscountInfo::class.java,
                String::class.java,
                MutableList::class.java,
                Boolean::class.javaPrimitiveType!!,
                PayHttpCallback::class.java)
        )
        // If a patch handles the call, the method returns early: no request is sent and
        // mainThreadCallback is not invoked here.
        if (proxy.isSupported) {
            return
        }
        val requestBean = ApplyWalletBindCardRequestType()
        requestBean.payToken = cacheBean?.orderInfoModel?.payOrderCommModel?.payToken
        requestBean.selectedBrandId = brandId
        // Missing cache data falls back to 0L, so the amount is sent as the decimal string for
        // zero rather than null.
        requestBean.cardAmount = PayAmountUtils
            .toDecimalString(cacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0L)
        // A discountType of -1 sets noUseDiscountContinue and leaves catalogCouponList unset. A
        // pending recommended key below therefore finds no match.
        if (discount?.discountType == -1) {
            requestBean.noUseDiscountContinue = 1
        } else {
            requestBean.catalogCouponList = buildCatelogCouponList(discount, mCatalogCouponList)
        }
        if (isSubmitPay)
            requestBean.selectedInstallmentNumber = cacheBean?.selectedInsNum.toString()
        requestBean.scene = 0
        requestBean.pageScene = cacheBean?.pageScene
        val discountUtils = DiscountUtils
        if (!TextUtils.isEmpty(discountUtils.recommendDiscountKey)) {
            // report when the recommended discount key is missing from the coupon list
            PayLogUtil.payLogDevTrace(
                "o_pay_check_applyWalletBind_discount_key",
                "catalogCouponList:${requestBean.catalogCouponList ?: ""},recommendDiscountKey:${discountUtils.recommendDiscountKey ?: ""}"
            )
            // For example, the list ["A","B"] with key "B" matches and nothing is reported. Key
            // "C", or a null list, leaves keyMatch null and raises DISCOUNT_KEY_ERROR.
            val keyMatch =
                requestBean.catalogCouponList?.firstOrNull { it == DiscountUtils.recommendDiscountKey }
            if (keyMatch.isNullOrEmpty()) {
                PayFoundationSOTPClient.sendMonitorErrorLogServiceAndOrderInfo(
                    PayMonitorError.DISCOUNT_KEY_ERROR,
                    ""
                )
            }
        }
        // The key is cleared on every call, whether or not it was checked, so it is validated only
        // against the first request sent after it was set.
        discountUtils.recommendDiscountKey = ""
        // The loading listener is built from the current activity's fragment manager, which is
        // null when there is no current activity.
        PayNetworkClient.sendRequest(PayRequest.Builder()
            .setBodyData(requestBean)
            .serviceCode("applyWalletBindCard").responseClass(ApplyWalletBindCardResponseType::class.java)
            .setPayLoading(
                PayRequest.PayLoading(
                    listener = PayUiUtil.getTripPayLoadingListener(
                        CtripPayInit.getCurrentFragmentActivity()?.supportFragmentManager
                    )
                )
            )
            .build(), mainThreadCallback)
    }

    /**
     * The caller's list is used when it has entries. Otherwise a category-1 discount yields a
     * one-item list holding its key, and any other case returns the input unchanged, which may be
     * null or empty.
     */
    private fun buildCatelogCouponList(
        discount: PayDiscountInfo?,
        mCatalogCouponList: List<String>? = null
    ): List<String>? {
        val proxy = PatchProxy.proxy(
            arrayOf(
                discount, mCatalogCouponList
            ), this, changeQuickRedirect, false, 19977,
            arrayOf(
                PayDiscountInfo::class.java, MutableList::class.java
            )
        )
        if (proxy.isSupported) {
            return proxy.result as List<String>?
        }
        var catalogCouponList = mCatalogCouponList
        // For example, a null list with a category-1 discount keyed "K" returns ["K"], while a
        // category-2 discount returns null.
        if (CommonUtil.isListEmpty(catalogCouponList) && discount != null) {
            if (discount.category == 1) {
                val list = mutableListOf<String>()
                catalogCouponList = list
                // A null discountKey is added as an empty string, so the list never holds a null
                // element.
                list.add(discount.discountKey ?: "")
            }
        }
        return catalogCouponList
    }
}
