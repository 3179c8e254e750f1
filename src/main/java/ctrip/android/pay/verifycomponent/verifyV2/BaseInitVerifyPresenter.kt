/*
 * Starts a payment verification flow. It first checks fingerprint support, then fetches device
 * info asynchronously and sends it to PayVerifyHttp.initVerifyData along with request fields taken
 * from the shared PayVerifyPageViewModel. A successful response is copied into that page model and
 * then handed to handleInitSuccessRC; a failure goes to handleInitFailed. Both paths first dismiss
 * any fingerprint loading. Subclasses supply the loading indicator and result handling by
 * overriding the open hooks, which do nothing by default. Most methods begin with a PatchProxy
 * check and return at once when it reports isSupported.
 */
package ctrip.android.pay.verifycomponent.verifyV2

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson.JSON
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.common.util.DeviceInfos
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.provider.PayHttpAdapterCallback
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayUiUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.PayLeadInfoModel
import ctrip.android.pay.verifycomponent.http.PayVerifyHttp
import ctrip.android.pay.verifycomponent.http.model.InitPwdAuthResponseType
import ctrip.android.pay.verifycomponent.http.model.TouchPayInformation
import ctrip.android.pay.verifycomponent.model.PayPasswordABTestModel
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel
import ctrip.android.pay.verifycomponent.util.PayPasswordUtil

/**
 * pageModel is shared mutable state: buildPageModel, sendDismissLoading and forgetPwd all write to
 * it, so callers see these changes after the request completes.
 */
open class BaseInitVerifyPresenter(val attachContext: FragmentActivity,
                                   val pageModel: PayVerifyPageViewModel,
                                   val verifyCallback: VerifyMethod.VerifyCallBack? = null, val listener: IInitVerifyListener?) {

    /**
     * Entry point. The init request is only sent from inside the device info callback, so it
     * always runs after the device lookup and receives its model, which may be null.
     */
    open fun startInitVerify() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21680,
                arrayOf()).isSupported) {
            return
        }

        FingerPassUtil.initDeviceSupportFinger(attachContext)
        DeviceInfos.getInstance().handlerGetDeviceInfos(object : DeviceInfos.GetDeviceInfosListener {
            override fun onGetDeviceInfos(ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?,
                                          isReadSuccess: Boolean) {
                if (PatchProxy.proxy(arrayOf(ctripPaymentDeviceInfosModel, isReadSuccess),
                        this, changeQuickRedirect, false, 21696, arrayOf(CtripPaymentDeviceInfosModel::class.java, Boolean::class.javaPrimitiveType)
                        ).isSupported) {
                    return
                }
                initVerifyType(ctripPaymentDeviceInfosModel)
            }
        })

    }

    private fun initVerifyType(ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?) {
        if (PatchProxy.proxy(arrayOf(ctripPaymentDeviceInfosModel), this, changeQuickRedirect, false, 21681,
                arrayOf(CtripPaymentDeviceInfosModel::class.java)).isSupported) {
            return
        }
        // The subclass loading indicator is used only when loading is not hidden and this is not a
        // fingerprint payment; otherwise a transparent loading tagged "initPwdAuth" is used. For
        // example, hideLoading=false with isFingerprintPay=true picks the transparent one. The
        // default setVerifyLoading returns null.
        val loadingListener = if (!pageModel.hideLoading && !pageModel.isFingerprintPay) setVerifyLoading() else PayUiUtil.getTransparentLoadingListener(this.attachContext.supportFragmentManager, "initPwdAuth")
        PayVerifyHttp.initVerifyData(loadingListener, pageModel.requestID
                , pageModel.sourceToken, pageModel.source, pageModel.verifyType, ctripPaymentDeviceInfosModel, object : PayHttpAdapterCallback<InitPwdAuthResponseType> {
            override fun onSucceed(response: InitPwdAuthResponseType?) {
                if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 21693, arrayOf(InitPwdAuthResponseType::class.java)).isSupported) {
                    return
                }
                // Fingerprint loading is dismissed before the model is rebuilt, so the dismissal
                // still sees isFingerprintPay as true.
                sendDismissLoading()
                buildPageModel(response)
                // A missing response or head gives rc -1, so handleInitSuccessRC receives -1 here
                // instead of null.
                handleInitSuccessRC(response?.head?.code ?: -1, response?.head?.message, response?.touchPayInfo,
                        ctripPaymentDeviceInfosModel, response?.isSupportDegradeVerify(), response?.degradeVerifyData
                )
            }

            override fun onFailed(message: String?, errorCode: Int?) {
                if (PatchProxy.proxy(arrayOf<Any?>(message, errorCode), this, changeQuickRedirect, false, 21694,
                        arrayOf<Class<*>>(String::class.java, Int::class.javaObjectType)).isSupported) {
                    return
                }
                sendDismissLoading()
                handleInitFailed(message)
            }
        }, pageModel.loadingStyle, pageModel.loadingText, pageModel.sendMsgChannel)
    }

    private fun buildPageModel(response: InitPwdAuthResponseType?) {
        if (PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 21682,
                arrayOf<Class<*>>(InitPwdAuthResponseType::class.java)).isSupported) {
            return
        }
        // nonce is never left null: it becomes an empty string when the response has none. title,
        // by contrast, is overwritten even with null.
        this.pageModel.nonce = response?.nonce ?: ""
        this.pageModel.title = response?.title
        // A non-blank subtitle already set on the page model takes precedence over the server's
        // value.
        if (this.pageModel.subTitle.isNullOrBlank()) {
            this.pageModel.subTitle = response?.subTitle
        }
        // The global verify theme colour changes only when the response colour parses; otherwise
        // the previous value is kept.
        ViewUtil.parseColor(response?.backgroundColor)?.toInt()?.let {
            CodeBasedThemeHelper.verifyPasswordPrimary = it
        }
        this.pageModel.forgotPasswordUrl = response?.forgotPasswordUrl
        this.pageModel.protocolTitle = response?.protocolTitle
        this.pageModel.protocolUrl = response?.protocolUrl
        // A blank abTestInfo leaves the existing abTestInfo on the page model untouched.
        if (!response?.abTestInfo.isNullOrBlank()) {
            ViewUtil.customTry(this) {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21689,
                        arrayOf()).isSupported) {
                    return@customTry
                }
                this.pageModel.abTestInfo = JSON.parseObject(response?.abTestInfo, PayPasswordABTestModel::class.java)
            }
        }
        this.pageModel.keyboardTitle = response?.keyboardTitle
        this.pageModel.pwdModuleStatus = response?.pwdModuleStatus
        ViewUtil.customTry(this) {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21691,
                    arrayOf()).isSupported) {
                return@customTry
            }
            // Only the first guide entry with guideType 1 is used. When none exists, an empty
            // string is passed to the parser.
            val data = response?.guideInfos?.find { it.guideType == 1 }
            this.pageModel.leadInfo = JSON.parseObject(data?.guideData
                    ?: "", PayLeadInfoModel::class.java)
        }
    }

    private fun sendDismissLoading() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21685,
                arrayOf()).isSupported) {
            return
        }
        // Acts only for fingerprint payments. Clearing the flag afterwards makes any later call a
        // no-op.
        if (pageModel.isFingerprintPay) {
            PayPasswordUtil.sendDismissLoading(pageModel)
            pageModel.isFingerprintPay = false
        }
    }

    /**
     * Hook used by initVerifyType to supply the visible loading listener.
     */
    open fun setVerifyLoading(): LoadingProgressListener? {
        return null
    }

    /**
     * Hook called after the loading is dismissed when the init request fails.
     */
    open fun handleInitFailed(msg: String?) {
    }

    /**
     * Hook called after the page model has been filled from a successful response.
     */
    open fun handleInitSuccessRC(rc: Int?, msg: String?, touchInfo: TouchPayInformation?,
                                 ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?
                                 , supportDegradeVerify: Boolean?,
                                 degradeVerifyData: String?) {
    }

    /**
     * Logs the tap, marks isCurrentPwd, and passes a fresh PayForgetPasswordPresenter the same
     * page model and callback.
     */
    fun forgetPwd(supportDegradeVerify: Boolean?, degradeVerifyData: String?, succeed: ((forgetPasswordUrl: String?, isSupportVerify: Boolean?, degradePage: String?) -> Unit)? = null) {
        if (PatchProxy.proxy(arrayOf(supportDegradeVerify, degradeVerifyData, succeed),
                this, changeQuickRedirect, false, 21683, arrayOf(Boolean::class.javaObjectType, String::class.java, Function3::class.java)
                ).isSupported) {
            return
        }
        PayLogUtil.logDevTrace("o_pay_verifypassword_forget", pageModel.getLogExtData("点击忘记密码"))
        pageModel.isCurrentPwd = true
        val payForgetPasswordPresenter = PayForgetPasswordPresenter(attachContext
                , pageModel, verifyCallback)
        // The normal forget-password path runs only when both degrade inputs are absent. For
        // example, supportDegradeVerify=false with null data still takes the degrade path, because
        // false is not null.
        if (supportDegradeVerify == null && (degradeVerifyData == null || degradeVerifyData.isBlank())) {
            payForgetPasswordPresenter.forgetPasswordHandle(succeed)
        } else {
            payForgetPasswordPresenter.handleDegradeVerify(supportDegradeVerify, degradeVerifyData)
        }
    }

    /**
     * changeQuickRedirect is passed to every PatchProxy call in this class and is null unless set
     * elsewhere.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Contract for the listener given to the constructor. onSucceed carries the touch payment info
     * together with the device info model.
     */
    interface IInitVerifyListener {

        fun onSucceed(touchInfo: TouchPayInformation?,
                      ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?)

        fun execute()
    }
}
