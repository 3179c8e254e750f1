/*
 * Base presenter for SMS risk-control verification that keeps the request info and the subtype
 * object handed over by the caller. On attach it sets the risk-control title. requestCheckSmsCode
 * sends the typed code through the unified or the older check endpoint, depending on the
 * subclass's isUnified. CheckSmsCodeInterface writes the outcome and the code into subType and, on
 * success, closes the half-screen fragments before passing subType to the view's callback.
 * FetchSmsCodeInterface handles send-code replies by starting the countdown, updating subType's
 * referenceID and clearing or resetting the input on errors.
 */
package ctrip.android.pay.business.common

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.risk.RiskSubmitRequestInfo
import ctrip.android.pay.business.risk.verify.sms.IMultiVerifyView
import ctrip.android.pay.business.server.PayBusinessSOTPClient
import ctrip.android.pay.business.utils.CardInforUtil
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.service.CheckVerificationCodeResponse
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient
import ctrip.foundation.util.StringUtil

abstract class BaseSMSRichVerifyPresenter<V : IMultiVerifyView>(requestInfo: RiskSubmitRequestInfo?, subType: RiskSubtypeInfo?) : BaseSMSVerifyPresenter<V>() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * The same subType object is changed by both callback classes (riskCtrlPassed,
     * verifyCodeFromInput, referenceID) and is the value passed to the view callback.
     */
    var subType: RiskSubtypeInfo? = null
    var riskRequestInfo: RiskSubmitRequestInfo? = null

    init {
        riskRequestInfo = requestInfo
        this.subType = subType
        // With a null requestInfo, logModel is left as the base class set it.
        if (requestInfo != null) {
            logModel = LogTraceViewModel(requestInfo.orderID, requestInfo.requestID, requestInfo.buzTypeEnum, "", requestInfo.payToken)
        }
    }

    abstract fun removeAllHalfFragment()

    override fun setRootTitle() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13993, arrayOf<Class<Any>>()).isSupported) return
        // Each link (view, root view, title view) is checked, and any missing one makes this a
        // no-op.
        val view = view as IMultiVerifyView?
        if (view != null) {
            val rootView = view.getRootView()
            if (rootView != null) {
                val customTitleView = rootView.titleView
                if (customTitleView != null) {
                    customTitleView.setTitle(PayResourcesUtil.getString(R.string.pay_riskctrl_title))
                }
            }
        }
    }

    override fun onAttach() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13995, arrayOf<Class<Any>>()).isSupported) {
            return
        }
        super.onAttach()
        // The base attach runs first, then the title is set.
        setRootTitle()
    }

    override fun getPhoneNumber(): String? {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13994, arrayOf<Class<Any>>())
        if (result.isSupported) {
            return result.result as String?
        }
        // A null request passes null as the phone number to the formatter.
        return CardInforUtil.getSpecialPhoneNumber(riskRequestInfo?.showPhoneNumber)
    }

    fun requestCheckSmsCode(verifyCode: String, seniorType: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(verifyCode, seniorType), this, changeQuickRedirect, false, 13996, arrayOf<Class<*>>(String::class.java, Int::class.javaPrimitiveType!!)).isSupported) {
            return
        }
        // Both branches pass the same code, request, seniorType, callback and loading listener;
        // only the endpoint differs.
        if (isUnified()) {
            // The callback is typed for CtripBusinessBean and cast here; with erased generics this
            // works at runtime, and onSucceed(bean) casts the bean back to
            // CheckVerificationCodeResponse.
            PayBusinessSOTPClient.verifyRiskCtrlCodeV2(verifyCode, riskRequestInfo, seniorType, CheckSmsCodeInterface(verifyCode) as PaySOTPCallback<CheckVerificationCodeResponse>, object : LoadingProgressListener {
                override fun showProgress() {
                    if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14003, arrayOf<Class<Any>>()).isSupported) return
                    // `view` here is the outer presenter's property, copied into a local so the
                    // null check can smart-cast it.
                    val view = view
                    if (view != null) {
                        view.commonLoading(true)
                    }
                }

                override fun dismissProgress() {
                    if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14004, arrayOf<Class<Any>>()).isSupported) return
                    val view = view
                    if (view != null) {
                        view.commonLoading(false)
                    }
                }
            }, null)
        } else {
            PayBusinessSOTPClient.verifyRiskCtrlCode(verifyCode, riskRequestInfo, seniorType, CheckSmsCodeInterface(verifyCode) as PaySOTPCallback<CheckVerificationCodeResponse>, object : LoadingProgressListener {
                override fun showProgress() {
                    if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14005, arrayOf<Class<Any>>()).isSupported) return
                    val view = view
                    if (view != null) {
                        view.commonLoading(true)
                    }
                }

                override fun dismissProgress() {
                    if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14006, arrayOf<Class<Any>>()).isSupported) return
                    val view = view
                    if (view != null) {
                        view.commonLoading(false)
                    }
                }
            }, null)
        }
    }

    abstract fun isUnified(): Boolean
    /**
     * The checked code is captured so that it can be stored into subType on success and its length
     * tested on failure.
     */
    inner class CheckSmsCodeInterface(private val smsCode: String) : PaySOTPCallback<CtripBusinessBean> {
        override fun onSucceed(bean: CtripBusinessBean) {
            if (PatchProxy.proxy(arrayOf<Any?>(bean), this, changeQuickRedirect, false, 13999, arrayOf<Class<*>>(CtripBusinessBean::class.java)).isSupported) {
                return
            }
            // A bean of any other type would throw ClassCastException at this cast.
            onSucceed(bean as CheckVerificationCodeResponse)
        }

        fun onSucceed(response: CheckVerificationCodeResponse) {
            if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 13997, arrayOf<Class<*>>(CheckVerificationCodeResponse::class.java)).isSupported) {
                return
            }
            if (subType != null) {
                subType!!.riskCtrlPassed = true
            }
            if (subType != null) {
                subType!!.verifyCodeFromInput = smsCode
            }
            // The callback is read from the view first, the half-screen fragments are then
            // removed, and only after that is the updated subType delivered.
            val callback = view?.callback()
            removeAllHalfFragment()
            callback?.onResult(subType)
        }

        override fun onFailed(error: SOTPClient.SOTPError?) {
            if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 13998, arrayOf<Class<*>>(SOTPClient.SOTPError::class.java)).isSupported) {
                return
            }
            if (subType != null) {
                subType!!.riskCtrlPassed = false
            }
            if (subType != null) {
                subType!!.verifyCodeFromInput = ""
            }
            recordLogCode("_error")
            // Only a full-length entry is wiped: a rejected 6-digit code is cleared, a 4-character
            // one stays for editing.
            if (smsCode.length >= 6) {
                clearSmsCode()
            }
            // A null error still marks the check as failed and logs it, but shows no toast.
            if (error != null) {
                CommonUtil.showToast(error.errorInfo)
            }
        }

    }

    /**
     * The result fields (referenceID, result, message) come from the mResult given at
     * construction; only vCodeStatus is read from the response.
     */
    inner class FetchSmsCodeInterface constructor(private val mResult: PhoneVerifyCodeResultModel) : PaySOTPCallback<CtripBusinessBean> {
        override fun onSucceed(bean: CtripBusinessBean) {
            if (PatchProxy.proxy(arrayOf<Any?>(bean), this, changeQuickRedirect, false, 14002, arrayOf<Class<*>>(CtripBusinessBean::class.java)).isSupported) {
                return
            }
            onSucceed(bean as SendVerificationCodeResponse)
        }

        fun onSucceed(response: SendVerificationCodeResponse) {
            if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 14000, arrayOf<Class<*>>(SendVerificationCodeResponse::class.java)).isSupported) {
                return
            }
            // The countdown starts on every successful reply, even when mResult then reports an
            // error.
            startCountdown()
            // Kotlin's infix `and` binds tighter than `==`, so this tests bit 0: status 3 gives 1
            // and clears referenceID, status 2 gives 0 and leaves it.
            if (response.vCodeStatus and 0x0000001 == 1) {
                if (subType != null) {
                    subType!!.referenceID = ""
                }
            }
            // A non-empty referenceID from mResult overrides the clearing above, so the empty
            // value sticks only when mResult has none.
            if (!StringUtil.emptyOrNull(mResult.referenceID)) {
                if (subType != null) {
                    subType!!.referenceID = mResult.referenceID
                }
            }
            // A result of 0 means no toast and no input change; 4 only clears the typed code, and
            // any other non-zero code resets the SMS state; both show the result message.
            if (mResult.result != 0) {
                if (mResult.result == 4) {
                    clearSmsCode()
                } else { //其他错误
                    resetSms()
                }
                CommonUtil.showToast(mResult.reulstMessage)
            }
        }

        override fun onFailed(error: SOTPClient.SOTPError?) {
            if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 14001, arrayOf<Class<*>>(SOTPClient.SOTPError::class.java)).isSupported) {
                return
            }
            // Without an error object, a fixed fallback text is shown; the SMS state is reset in
            // either case.
            CommonUtil.showToast(error?.errorInfo ?: "发送失败，请重试")
            resetSms()
        }

    }
}
