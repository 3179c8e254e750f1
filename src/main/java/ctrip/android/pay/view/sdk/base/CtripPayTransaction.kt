/*
 * Base for a payment transaction. At construction it builds a PayTransationWorker bound to itself
 * and hands the worker the result callback, while subclasses supply the cache bean and the
 * order-submit model. startPayActivity stores the transaction in PayDataStore under a time-stamped
 * tag carried in the intent extras, so the launched page can look it up, then starts that page
 * without a transition animation.
 */
package ctrip.android.pay.view.sdk.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.pay.business.initpay.ICtripPayTransaction
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.business.pay.bus.initpay.ICtripPayCallBack

abstract class CtripPayTransaction(
    /**
     * 支付结果回调
     */
    var mOnPayCallback: ICtripPayCallBack?
) : ICtripPayTransaction {

    /**
     * 是否不允许关闭支付页
     */
    var isNotFinishPayPage: Boolean = false

    var payWorker: PayTransationWorker? = null

    /**
     * 预订缓存实体的接口，用于持有与一笔支付相关的数据
     */
    abstract fun getCacheBean() : CacheBean?

    /**
     * 支付的数据单元
     */
    abstract fun getOrderSubmitModel() : OrderSubmitPaymentModel?

    init {
        // This runs inside the base constructor, before any subclass constructor body, so the
        // worker receives this before subclass state is initialised.
        payWorker = PayTransationWorker(this)
        payWorker?.setOnPayCallback(mOnPayCallback)
    }

    fun startPayActivity(intent: Intent, activity: Activity) {
        // When an installed Robust patch reports isSupported, the patched code has already handled
        // the call and this body is skipped.
        if (PatchProxy.proxy(arrayOf<Any>(intent, activity), this, changeQuickRedirect, false, 23194,
                arrayOf<Class<*>>(Intent::class.java, Activity::class.java)).isSupported) {
            return
        }
        // getExtras returns a copy of the bundle, so the tag only reaches the launched activity
        // because the bundle is written back with putExtras below.
        val extras: Bundle = intent.extras ?: Bundle()
        // The tag is the key itself followed by the current millisecond count, and it serves both
        // as the extra's value and as the PayDataStore key.
        val transactionTag = "${TRANSACTION_TAG_KEY}${System.currentTimeMillis()}"
        extras.putString(TRANSACTION_TAG_KEY, transactionTag)
        PayDataStore.putValue(transactionTag, this)
        intent.putExtras(extras)
        try {
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        } catch (e : ActivityNotFoundException) {
            // A failed launch is only logged, and the PayDataStore entry stored above stays in
            // place.
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_transaction_activity_not_found")
        }
    }

    companion object {
        const val TRANSACTION_TAG_KEY = "ctripPayTransaction"

        /**
         * JvmField exposes this as a plain static field, which is where PatchProxy looks for an
         * installed patch.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
