/*
 * Builds a lazily created SmsVerifyView for the pay front flow and sends the SMS code
 * automatically once the host fragment resumes and the input has been laid out. initView creates
 * the view once. It hooks submit interception, the verification result and verify-type changes
 * into the base holder's callbacks, then registers this holder as a lifecycle observer of the
 * fragment found by tag. onResume then spends the one-shot isSendCode flag on a single send. The
 * other methods forward to smsVerifyView and do nothing before it exists. Most methods first ask
 * PatchProxy.proxy; when it reports isSupported, its result replaces the body.
 */
package ctrip.android.pay.front.viewholder

import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.PayABTest
import ctrip.android.pay.foundation.base.PayLifecycleObserver
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.front.fragment.PayFrontHomeFragment
import ctrip.android.pay.front.sms.SmsVerifyView
import ctrip.android.pay.http.model.RiskAndPwdInfo
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle

/**
 * 验证码ViewHolder
 */
class PayFrontSmsViewHolder(private val fragmentActivity: FragmentActivity?,
                            cacheBean: PaymentCacheBean?,
                            payFrontInvocation: IPayInterceptor.Data?,
                            private val isDegrade: Boolean? = false): AbstractPayViewHolder(payFrontInvocation), PayLifecycleObserver {

    /**
     * Shared payment state: supplies payOrderCommModel for trace data, is passed to every
     * sendSmsCode call, and receives the verified riskAndPwdInfos.
     */
    private val cacheBean = cacheBean
    /**
     * Stays null until initView succeeds with a non-null activity; until then every forwarding
     * method is a no-op.
     */
    var smsVerifyView: SmsVerifyView? = null
    /**
     * One-shot flag that onResume clears before scheduling the send, so later resumes do not
     * resend unless it is set back to true.
     */
    var isSendCode = true
    /**
     * 是否仅做发送验证码无跳转关闭行为
     */
    var isOnlySendSms: Boolean = false

    companion object {
        const val RISK_SMS = "risk_sms"
        const val BANK_SMS = "bank_sms"

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * 获取回调展示页面
     */
    private fun getFragment(): Fragment? {
        // If the proxy reports isSupported, its result is returned and the tag lookup below is
        // skipped.
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19668, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Fragment?
        }
        if (this == null || this.fragmentActivity == null || fragmentActivity?.getSupportFragmentManager() == null) {
            return null
        }
        // Returns null when no fragment is registered under this tag; initView then adds no
        // observer, so onResume never runs and no code is sent automatically.
        return fragmentActivity?.getSupportFragmentManager()?.findFragmentByTag(PayHandle.getTagName(PayFrontHomeFragment::class.java))
    }

    override fun clearViewData() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19667, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // Delegates to the view, so nothing happens before initView has created it.
        smsVerifyView?.clearSmsCode(true)
    }

    override fun getTitleInfo(): Pair<String, (() -> Unit)?>? {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19660, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Pair<String, (() -> Unit)?>?
        }
        // The title comes from resources; the null second element means the title carries no
        // action.
        return Pair(PayResourcesUtil.getString(R.string.pay_input_verify_code),null)
    }

    override fun getView(): View? {
        return smsVerifyView
    }

    override fun hasSoftKeyboard(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19669, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Reports a soft keyboard only when the isKeyBoardB experiment flag is off.
        return !PayABTest.isKeyBoardB
    }

    override fun initView(): View? {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19661, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as View?
        }
        // Lazy creation: later calls return the same instance, and the trace and observer
        // registration below happen once.
        if (smsVerifyView == null) {
            // Leaves smsVerifyView null, so a later call can still create it.
            if (fragmentActivity == null) {
                return null
            }

            PayLogUtil.logTrace("c_pay_prepose_code_show", PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel))
            // isOnlySendSms and isDegrade are captured here, so isOnlySendSms must be set before
            // the first initView to reach the view.
            smsVerifyView = SmsVerifyView(this.fragmentActivity, payFrontInvocation = payFrontInvocation, isOnlySendSms = this.isOnlySendSms,isDegrade = isDegrade)
            smsVerifyView?.logInfo = PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel)
            // The view gets its Boolean answer from interceptorSubmit in the base holder.
            smsVerifyView?.setSubmitInterceptor {
                val submitResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19670, arrayOf<Class<*>>())
                if (submitResult.isSupported) {
                    return@setSubmitInterceptor submitResult.result as Boolean
                }
                interceptorSubmit()
            }

            // A non-null result replaces riskAndPwdInfos with a one-element list; a null result
            // keeps the existing list. callbackFun runs in both cases.
            smsVerifyView?.setVerifySmsCodeCallback {
                if (PatchProxy.proxy(arrayOf<Any?>(it), this, changeQuickRedirect, false, 19672, arrayOf<Class<*>>(RiskAndPwdInfo::class.java)).isSupported) {
                    return@setVerifySmsCodeCallback
                }
                if (it != null) {
                    cacheBean?.riskVerifyViewModel?.riskAndPwdInfos = ArrayList()
                    cacheBean?.riskVerifyViewModel?.riskAndPwdInfos?.add(it)
                }
                callbackFun()
            }
            smsVerifyView?.setChangeVerifyBlock { code, oldType ->
                if (PatchProxy.proxy(arrayOf<Any>(code, oldType), this, changeQuickRedirect, false, 19674, arrayOf<Class<*>>(Int::class.java, String::class.java)).isSupported) {
                    return@setChangeVerifyBlock
                }
                // Forwards the code and old type only if a changeDegradeVerifyBlock has been
                // assigned.
                changeDegradeVerifyBlock?.invoke(code, oldType)
            }
            // Registration comes last, so onResume always finds smsVerifyView already set.
            getFragment()?.lifecycle?.addObserver(this)
        }

        return smsVerifyView
    }

    override fun refreshView() {
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19662, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // In send-only mode nothing is sent on resume, and isSendCode stays unchanged.
        if (isOnlySendSms) {
            return
        }
        if (isSendCode) {
            isSendCode = false
            smsVerifyView?.getSmsInputView()?.let {
                // Defers the send until the input view has been laid out; the listener removes
                // itself first, so it fires only once.
                it.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19676, arrayOf<Class<*>>()).isSupported) {
                            return
                        }
                        it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val dialogWidth = it.width
                        val pxHeight = it.height
                        // Uses sendSmsCode's default second argument, unlike sendBankSmsCode,
                        // which passes false.
                        smsVerifyView?.sendSmsCode(cacheBean)
                    }
                })
            }
        }
    }

    /**
     * 更新银行验证码验证
     */
    fun sendBankSmsCode() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19663, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // The type is switched to "BankSMS" before sending, so the send uses the bank type.
        smsVerifyView?.setSmsType("BankSMS")
        smsVerifyView?.sendSmsCode(cacheBean, false)
    }

    /**
     * 显示键盘
     */
    fun showKeyboard() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19664, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // Does nothing if the view or its input view is missing.
        smsVerifyView?.getSmsInputView()?.showKeyboard()
    }

    fun setSmsType(smsType: String) {
        if (PatchProxy.proxy(arrayOf<Any>(smsType), this, changeQuickRedirect, false, 19665, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        // Only reaches an existing view; a type set before initView is not kept.
        smsVerifyView?.setSmsType(smsType)
    }

    /**
     * 设置验证码发版成功监控
     */
    fun setCanLoadListener(canLoadView: ((Boolean) -> Unit)?) {
        if (PatchProxy.proxy(arrayOf<Any?>(canLoadView), this, changeQuickRedirect, false, 19666, arrayOf<Class<*>>(Function1::class.java)).isSupported) {
            return
        }
        // Like setSmsType, the listener is dropped if initView has not yet created the view.
        smsVerifyView?.setCanLoadListener(canLoadView)
    }

}
