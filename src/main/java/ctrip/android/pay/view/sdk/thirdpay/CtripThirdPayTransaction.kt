/*
 * Models a third-party payment transaction that hands its ThirdPayCacheBean to the base
 * transaction and opens CtripThirdPayActivity. preCheck does nothing, and there is no order submit
 * model.
 */
package ctrip.android.pay.view.sdk.thirdpay

import android.app.Activity
import android.content.Intent

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.foundation.exception.CtripPayException
import ctrip.android.pay.sender.cachebean.ThirdPayCacheBean
import ctrip.android.pay.view.sdk.base.CtripPayTransaction
import ctrip.business.pay.bus.initpay.ICtripPayCallBack

class CtripThirdPayTransaction @Throws(CtripPayException::class)
constructor(private val mThirdPayCacheBean: ThirdPayCacheBean, onPayCallback: ICtripPayCallBack) :
    CtripPayTransaction(onPayCallback) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Gives the base transaction the third-pay cache bean passed to the constructor.
     */
    override fun getCacheBean(): CacheBean? = mThirdPayCacheBean

    @Throws(CtripPayException::class)
    override fun preCheck() {
    }

    override fun doOperate(activity: Activity) {
        if (PatchProxy.proxy(arrayOf(activity), this, changeQuickRedirect, false, 23412, arrayOf(Activity::class.java)).isSupported) {
            return
        }
        // The intent carries no extras here; startPayActivity in the base class launches it.
        val intent = Intent(activity, CtripThirdPayActivity::class.java)
        startPayActivity(intent, activity)
    }

    override fun getOrderSubmitModel(): OrderSubmitPaymentModel? {
        // Always null for third-party payments.
        return null
    }
}
