/*
 * Runs a fixed-order chain of payment interceptors when the user submits, and doubles as the Data
 * object every interceptor receives. Through that object interceptors reach the cache bean,
 * activity, view holders, submit presenter and transaction worker. invoke() first checks that a
 * usable pay type is selected, then offers the request to each interceptor in order. The first one
 * returning true takes over the flow and can later call proceed(); if none does, proceed() submits
 * at once through PaySubmitPresenter. onDestroy() drops the chain and presenter, and only the
 * presenter is rebuilt on demand.
 */
package ctrip.android.pay.interceptor

import androidx.fragment.app.FragmentActivity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.submit.PaySubmitPresenter
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity
import ctrip.android.pay.view.sdk.base.PayTransationWorker
import ctrip.android.pay.view.sdk.ordinarypay.IOrdinaryPayViewHolders
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.GiftCardUtil
import ctrip.android.pay.view.utils.PayReSubmitUtil
import ctrip.android.pay.view.viewholder.FullPayViewHolder
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.LogUtil

/**
 * 支付请求门面
 * 通过该类来放置拦截器链，并且开始扩散给各个拦截器处理进行拦截
 * */
class PayInvocation(cacheBean: PaymentCacheBean?, fragmentActivity: FragmentActivity?, private val refreshCallback: CtripDialogHandleEvent?, private val scrollCallback: CtripDialogHandleEvent? , private val payViewHolders : IOrdinaryPayViewHolders?) : PayCommonPresenter<FragmentActivity>(fragmentActivity), IPayInterceptor.Data {

    private val cacheBean: PaymentCacheBean? = cacheBean

    private var mPaySubmit: IPaySubmitPresenter? = null
    /**
     * Iteration order is insertion order from init, so an earlier interceptor can claim a request
     * before a later one sees it.
     */
    private var interceptors: MutableList<IPayInterceptor>? = null
    /**
     * Kept separately from the list so getOrdinaryPayCardInterceptor() can hand out the same
     * instance; it becomes null after onDestroy().
     */
    var ordinaryPayCardInterceptor: OrdinaryPayCardInterceptor? = null
        private set
    /**
     * Filled lazily by getPayTransationWorker() from the hosting activity's transaction.
     */
    private var mPayWorker: PayTransationWorker? = null

    /**
     * The card interceptor is checked first and the WeChat help-pay interceptor last; reordering
     * these adds changes which interceptor wins.
     */
    init {
        interceptors = mutableListOf()
        ordinaryPayCardInterceptor = OrdinaryPayCardInterceptor()
        interceptors!!.add(ordinaryPayCardInterceptor!!)
        interceptors!!.add(WechatAndAliPayInterceptor())
        interceptors!!.add(DigitalCurrencyPayInterceptor())
        interceptors!!.add(NewCardInterceptor())
        interceptors!!.add(TakeSpendInterceptor())
        interceptors!!.add(WalletReminderInterceptor())
        interceptors!!.add(PayShowDialogInterceptor())
        interceptors!!.add(WechatHelpPayInterceptor())
        mPaySubmit = PaySubmitPresenter(this)
    }

    /**
     * Exposes the card interceptor through its IPayCardInterceptor type; the result is null once
     * onDestroy() has run.
     */
    override fun getOrdinaryPayCardInterceptor(): IPayCardInterceptor? {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20252, arrayOf<Class<*>>())
        return if (result.isSupported) {
            result.result as IPayCardInterceptor?
        } else ordinaryPayCardInterceptor
    }

    /**
     * Removes 2097152 when the trip-point type is present and 1 when the travel type is present,
     * then reports whether anything remains. For example, a value of exactly 2097153 carrying both
     * types drops to 0 and gives false. It requires non-null cacheBean and selectPayInfo because
     * of the !! accesses.
     */
    private fun isOtherPayType(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 20243, arrayOf<Class<*>>())
        if (result.isSupported) return result.result as Boolean
        var selectPayType = cacheBean!!.selectPayInfo!!.selectPayType
        if (PaymentType.containPayType(cacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.TRIP_POINT)) {
            selectPayType -= 2097152
        }
        if (PaymentType.containPayType(cacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.TRAVEL)) {
            selectPayType -= 1
        }
        return selectPayType > 0
    }

    /**
     * Does nothing if the presenter is not a PaySubmitPresenter or was cleared by onDestroy().
     */
    fun doPaySucces() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 20244, arrayOf<Class<*>>()).isSupported) return
        (mPaySubmit as? PaySubmitPresenter)?.doSuccessTask()
    }

    /**
     * Returns the activity only while it is attached and neither finishing nor destroyed.
     * Otherwise it logs a dev trace and returns null, so callers such as the interceptors must
     * handle a missing activity or fragment manager.
     */
    override fun getFragmentActivity(): FragmentActivity? {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20245, arrayOf<Class<*>>())
        if (result.isSupported) return result.result as FragmentActivity?
        if (isAttached && attached?.isFinishing == false && attached?.isDestroyed == false) {
            return attached
        }
        PayLogUtil.payLogDevTrace("o_pay_fragmentActivity_destroy", "isFinishing:" + attached?.isFinishing + ",isDestroyed:" + attached?.isDestroyed)
        LogUtil.d("pay", "PayInvocation--getFragmentActivity--null")
        return null
    }

    override fun getOrdinaryPayViewHolders(): IOrdinaryPayViewHolders? {
        return payViewHolders
    }

    /**
     * Recreates the presenter if onDestroy() cleared it, so callers always receive one.
     */
    override fun getPaySubmitPresenter(): IPaySubmitPresenter? {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20250, arrayOf<Class<*>>())
        if (result.isSupported) return result.result as IPaySubmitPresenter?
        if (null == mPaySubmit) {
            mPaySubmit = PaySubmitPresenter(this)
        }
        return mPaySubmit
    }

    /**
     * The worker is only found when the host is a CtripPayBaseActivity with a transaction. Once
     * found it is cached; while absent, every call retries the lookup and may return null.
     */
    override fun getPayTransationWorker(): PayTransationWorker? {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20246, arrayOf<Class<*>>())
        if (result.isSupported) return result.result as PayTransationWorker?
        if (null == mPayWorker){
            val activity = attached
            if (activity != null && activity is CtripPayBaseActivity){
                val transaction = activity.ctripPayTransaction
                if (transaction != null){
                    mPayWorker = transaction.payWorker
                }
            }
        }
        return mPayWorker
    }

    override fun getPaymentCacheBean(): PaymentCacheBean? {
        return cacheBean
    }

    /**
     * Forwards to the callback supplied at construction; it is a no-op when none was given.
     */
    override fun refreshPage() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20247, arrayOf<Class<*>?>()).isSupported) {
            return
        }
        if (null != refreshCallback) {
            refreshCallback.callBack()
        }
    }

    override fun scrollToTop() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20248, arrayOf<Class<*>?>()).isSupported) {
            return
        }
        if (null != scrollCallback) {
            scrollCallback.callBack()
        }
    }

    fun invoke() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 20242, arrayOf<Class<*>>()).isSupported) return
        if (cacheBean == null) return
        // A toast asks the user to choose a pay type when none is set (type 0). It is also shown
        // when no other pay type remains and the FullPayViewHolder check, built from the gift-card
        // model and the trip-point switch, returns false.
        if (cacheBean?.selectPayInfo?.selectPayType == 0 || !(isOtherPayType() || FullPayViewHolder(GiftCardUtil.getGiftCardModel(cacheBean), null, null, {}, cacheBean).isFullPay(cacheBean!!.payTripPointInfo.tripPointOpen))) {
            CommonUtil.showToast(PayResourcesUtil.getString(R.string.payV2_select_paytype_tip));
        } else {
            // A third-party resubmission check can end the flow before any interceptor runs.
            if (PayReSubmitUtil.isInterceptThirdReSubmit(cacheBean, OrdinaryPayUtil.getOrdinaryPayFragment(attached))) return
            for (interceptor in interceptors!!) {
                // The first interceptor that returns true owns the rest of the flow; later
                // interceptors are skipped.
                if (interceptor.intercept(this)) {
                    return
                }
            }
            // No interceptor claimed the request, so it is submitted directly.
            proceed()
        }
    }

    /**
     * After this runs, the chain and card interceptor stay null, while getPaySubmitPresenter() and
     * proceed() recreate the presenter lazily.
     */
    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 20251, arrayOf<Class<*>>()).isSupported) return
        super.onDestroy()
        interceptors?.clear()
        interceptors = null
        mPaySubmit = null
        ordinaryPayCardInterceptor = null
    }

    /**
     * Called by invoke() when nothing intercepts, or later by an interceptor's callback to
     * continue after its own step.
     */
    override fun proceed() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 20249, arrayOf<Class<*>?>()).isSupported) {
            return
        }
        if (null == mPaySubmit) {
            mPaySubmit = PaySubmitPresenter(this)
        }
        mPaySubmit!!.submit()
    }

    /**
     * Static hook that every PatchProxy call above checks to see whether a patch should replace
     * the method.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
