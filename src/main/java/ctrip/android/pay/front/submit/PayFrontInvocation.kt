/*
 * Runs a front-page payment: invoke stops on a null cache bean, passes this object as
 * IPayInterceptor.Data to each interceptor, and calls proceed unless one returns true. proceed and
 * getPaySubmitPresenter lazily build one shared PayFrontSubmit, which captures resultCallBack at
 * that moment, so submitCallBack must be called first. sendBankSmsCode separately sends a bank SMS
 * code through a factory-made view holder and reports to iPayBankSmsCode.
 */
package ctrip.android.pay.front.submit

import androidx.fragment.app.FragmentActivity

import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.front.factory.PayFrontFactory
import ctrip.android.pay.front.viewholder.PayFrontSmsViewHolder
import ctrip.android.pay.interceptor.IPayCardInterceptor
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.interceptor.OrdinaryPayCardInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.base.PayTransationWorker
import ctrip.android.pay.view.sdk.ordinarypay.IOrdinaryPayViewHolders

/**
 * 前脸调用类
 */
class PayFrontInvocation(
    val cacheBean: PaymentCacheBean?,
    val activity: FragmentActivity?,
    private val iSubmitView: IFrontSubmitView? = null,
    val iPayBankSmsCode: IPayBankSmsCode? = null,
    ) : IPayInterceptor.Data{
    /**
     * Handed to PayFrontSubmit only when it is built; later changes do not reach an instance that
     * already exists.
     */
    private var resultCallBack:((Int?, String?) -> Unit)? = null
    private var frontSubmit: PayFrontSubmit? = null
    private val frontPayViewHolders = PayFrontViewHolders(this)
    private val interceptors: MutableList<IPayInterceptor>? = mutableListOf()
    private val ordinaryPayCardInterceptor:  IPayCardInterceptor? = OrdinaryPayCardInterceptor()
    override fun getOrdinaryPayCardInterceptor(): IPayCardInterceptor? = ordinaryPayCardInterceptor

    /**
     * The ordinary card interceptor is the only one registered, so it alone decides whether invoke
     * reaches proceed.
     */
    init {
        // 初始化拦截器
        interceptors?.add(ordinaryPayCardInterceptor!!)
    }

    /**
     * Both navigation methods forward with the default error code of -1.
     */
    fun go2PayTypeSelectFragment() {
        iSubmitView?.go2SelectPayTypePage()
    }

    fun go2SelectPayTypePage() {
        iSubmitView?.go2SelectPayTypePage()
    }


    fun invoke() {
        // 从入口执行
        if(cacheBean == null) {
            return
        }
        interceptors?.forEach {
            // The first interceptor returning true ends invoke without submitting.
            if(it.intercept(this)) return // 拦截处理
        }

        proceed()
    }
    /**
     * 拦截器放行后提交支付
     */
    override fun proceed() {
        if (frontSubmit == null) {
            frontSubmit = PayFrontSubmit(cacheBean, activity, resultCallBack, data = this, iSubmitView = iSubmitView)
        }
        frontSubmit?.submit()
    }

    fun submitCallBack(resultCallBack:((Int?, String?) -> Unit)? = null){
        this.resultCallBack = resultCallBack
    }

    override fun getPaymentCacheBean(): PaymentCacheBean? =
        cacheBean
    override fun getFragmentActivity(): FragmentActivity? =
        activity
    override fun getOrdinaryPayViewHolders(): IOrdinaryPayViewHolders? =
        frontPayViewHolders
    override fun getPaySubmitPresenter(): IPaySubmitPresenter?
        {
            if (frontSubmit == null) {
                frontSubmit = PayFrontSubmit(cacheBean, activity, resultCallBack, data = this, iSubmitView = iSubmitView)
            }
            return frontSubmit
        }

    override fun getPayTransationWorker(): PayTransationWorker? =
        null
    /**
     * Page refresh and scrolling do nothing in the front flow.
     */
    override fun refreshPage() {

    }
    override fun scrollToTop() {

    }

    fun sendBankSmsCode() {
        PayLogUtil.payLogDevTrace("o_pay_front_send_bankSmsCode")
        iPayBankSmsCode?.showBottomLoading()
        // Each step below runs only if the factory returns a PayFrontSmsViewHolder; otherwise the
        // casts give null and the calls are skipped. The listener is set before sending so the
        // load result is not missed.
        val payViewHolder=PayFrontFactory.create(2, getFragmentActivity(), getPaymentCacheBean(), this)

        (payViewHolder as? PayFrontSmsViewHolder)?.isOnlySendSms = true
        (payViewHolder as? PayFrontSmsViewHolder)?.initView()
        (payViewHolder as? PayFrontSmsViewHolder)?.setCanLoadListener {
            iPayBankSmsCode?.hideBottomLoading()
            // On success the listener is cleared so later load events do not repeat the keyboard
            // and verification switch.
            if (it) {
                (payViewHolder as? PayFrontSmsViewHolder)?.setCanLoadListener(null)
                (payViewHolder as? PayFrontSmsViewHolder)?.showKeyboard()
                iPayBankSmsCode?.changeVerify(payViewHolder as? PayFrontSmsViewHolder)
            }
        }
        (payViewHolder as? PayFrontSmsViewHolder)?.sendBankSmsCode()
    }

}
