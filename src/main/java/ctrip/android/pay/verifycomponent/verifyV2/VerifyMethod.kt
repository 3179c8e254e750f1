/*
 * Base class for verification methods: a subclass's verify starts a check, and verifyRequestData
 * builds a PwdAuthRequestType, fills it with neutral defaults, lets the subclass's dataSetter fill
 * it further, and sends it through PayVerifyHttp.verifyIdentity with a loading listener. A
 * response code of 100000 leads, sometimes after a success toast, through interceptSuccessResult
 * to verifySuccess, which reports to the caller's VerifyCallBack. Any other code goes to
 * onVerifyFailed, which either shows an alert and falls back to password entry or reacts according
 * to the concrete subclass. A transport failure shows a toast and calls reVerify. The shared
 * pageModel supplies the request fields and keeps the extendData of the latest response, which the
 * code-9 branch reads.
 */
package ctrip.android.pay.verifycomponent.verifyV2

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.provider.PayHttpAdapterCallback
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUiUtil
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.http.PayVerifyHttp
import ctrip.android.pay.verifycomponent.http.model.PwdAuthRequestType
import ctrip.android.pay.verifycomponent.http.model.PwdAuthResponseType
import ctrip.android.pay.verifycomponent.http.model.TouchPayInfo
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel
import ctrip.android.pay.verifycomponent.verify.DataSetter

import org.json.JSONObject

/**
 * All three constructor values may be null, and every member reads them through safe calls, so
 * null values are passed on as null arguments or fields rather than throwing here.
 */
abstract class VerifyMethod(
    // 业务代码的Activity对象，
    val attachContext: FragmentActivity?,
    // 回调参数
    val callBack: VerifyCallBack? = null,
    // 支付校验组件的页面viewModel
    val pageModel: PayVerifyPageViewModel?
) {
    companion object {
        // FAT环境公钥
        public const val FAT_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAym8TiUSkUi4LqFLxseL9NXC2/UgCGmvGvoD7CrJJEZJ/rTzFrs+TNqiD8YovHb010JiF45hLwCfCelYPT7BOhLFuLSpXmf5KpPPBTe7pzYfkY589H4GcY9M11nICUCb+X281xf3/NkFNMCOgLLX0b0LVr/R+MAg4bbOZNz/Yz33dZfJ1SDSexguEG3Bnx/a7V5oIjmsWeS5eTN+LOI6K1/l9A43TEVvbrxqQjewrCRtVyxKAmndM5IR8mQMeRwpRTg+P+TqPB7QaxRiNmOe6Pdq8Ii+xkyUq0niZXKO9x8Er0Ka67/wiuIz5//nHDLwvF9ptkpYloMzHrQCxc1n94QIDAQAB"

        // 生产环境公钥
        public const val PRO_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyIdGY08AhQFZNS6kKRlVbfbpZC6GxnIHRhz22wLg+AYZPSqZd4SXoiwnlXga6vlhrMHITKEBXWXIcqvx/SilrYtitG7iKkUEy7usYQfHJJyVHKhFegddylF0c4PEz2zaSoiXSc7utTHXuPcIpHkUCPXqcJRkdbGwEhFFXFrHq3iA+X+FQbNs1xTF0XcXlr2eUL0FWjZp+tQac/uJ30zMhbBTwHb9P0yeHTxgpGNJI2raUTrBPILlJBse+wHeiZvCFB2X0vc8osK/uPpkO57xTYi7cBxzPJ8qFrW7kVIICHJDSZuu63C3ay4bkqr10uoF5RVk2II8g1CI6npTSpFXvwIDAQAB"
    }

    /**
     * Each subclass supplies this. verifyRequestData hands it the request after the defaults are
     * set, so whatever it writes replaces them.
     */
    abstract val dataSetter: DataSetter

    /**
     * Text entered for the current method. verifyPassword copies it into a new PasswordVerify only
     * when isModify is true.
     */
    var verifyText: String = ""
        set(value) {
            field = value
        }

    // 验证请求时传给服务端的nonce
    var mNonce = ""

    /**
     * Copied into the request's degradeVerify field on every verifyRequestData call.
     */
    var degradeVerify: Boolean = false

    /**
     * Trace data built once at construction. It is null when PayLogUtil.getTraceExt returns null,
     * and then none of the page fields below are added.
     */
    var logInfo: MutableMap<String, Any?>?

    init {
        logInfo = PayLogUtil.getTraceExt(pageModel?.orderInfo)?.also {
            // The value is full when pageModel.isFullScreen is true, and half when it is false or
            // the page model is null.
            it["type"] = if (pageModel?.isFullScreen == true) "full" else "half"
            it["openRequestID"] = pageModel?.requestID
            it["source"] = pageModel?.source
            it["sourceToken"] = pageModel?.sourceToken
        }
    }

    /**
     * 各个验证方式继承后实现校验调用
     */
    abstract fun verify(isModify: Boolean = false)

    fun goForgetPasswordPage() {
        // Only forwards to the callback, so nothing happens when callBack is null.
        callBack?.onForgetPassword()
    }

    /**
     * A PasswordVerify only clears its entered password so the user can type again. Any other
     * method wraps itself in a new PasswordVerify and starts it, so the fallbacks below
     * (fingerprint failure, code 9) end in password entry.
     */
    open fun verifyPassword(isModify: Boolean = false) {
        if (this is PasswordVerify) {
            this.clearPWD()
        } else {
            // 创建密码验证并发起验证
            PasswordVerify(this, pageModel).apply {
                if (isModify) this.verifyText = this@VerifyMethod.verifyText
            }.verify(isModify)
        }
    }

    /**
     *  各验证方式请求的时候会向Service端扔数据，验证方式对应的扩展数据会封装在这里
     */
    open fun verifyRequestData(isModify: Boolean = false) {
        // Every extension field starts empty or off (fingerprint type -1, authType 0), so the
        // request is complete even when dataSetter sets none of them.
        val request = PwdAuthRequestType().apply {
            sourceToken  = pageModel?.sourceToken
            source = pageModel?.source
            merchantId = pageModel?.merchantId
            requestId = pageModel?.requestID
            degradeVerify = this@VerifyMethod.degradeVerify
            nonce = mNonce
            touchPayInfo = TouchPayInfo().apply {
                keyGUID = ""
                touchPayToken = ""
                tokenSource = "PAY"
                fingerPrintType = -1
            }
            fingerPrintOn = false
            fingerPrintType = -1
            phoneNo = ""
            phoneCountryCode = null
            smsCode = ""
            authType = 0
            faceRegToken = ""
        }

        // This runs after the defaults so the subclass's values win, and it must come before the
        // request is sent.
        dataSetter.delegateDataSet(request)

        // With hideLoading true, a transparent listener tagged pwdAuth is used. Otherwise
        // setVerifyLoading supplies the visible one, which subclasses may override.
        val showLoadingListener = if (pageModel?.hideLoading == true) {
            PayUiUtil.getTransparentLoadingListener(attachContext?.supportFragmentManager, "pwdAuth")
        } else {
            setVerifyLoading()
        }

        PayVerifyHttp.verifyIdentity(request, showLoadingListener, object : PayHttpAdapterCallback<PwdAuthResponseType> {

            override fun onSucceed(response: PwdAuthResponseType?) {
                // Stored before the result is handled so the code-9 branch of onVerifyFailed can
                // read fingerPrintStatus from it. A null response sets it to null.
                pageModel?.extendData = response?.extendData
                // A null response gives a null code, which handleSuccessRc treats as a failure
                // with code -1 and an empty message.
                handleSuccessRc(
                        resultCode =  response?.head?.code,
                        resultMessage =  response?.head?.message,
                        isModify =  isModify,
                        token =  response?.token,
                        supportDegradeVerify =  response?.supportDegradeVerify ?: false,
                        degradeVerifyData =  response?.degradeVerifyData,
                        popPromptMsg =  response?.popPromptMsg,
                        degradeToPwd =  response?.degradeToPwd
                )
            }

            override fun onFailed(message: String?, errorCode: Int?) {
                // errorCode is not used; every transport failure takes the same path.
                handleFailed(message)
            }
        })
    }

    /**
     * 验证失败后的处理
     */
    open fun onVerifyFailed(
            resultCode: Int, resultMessage: String,
            supportDegradeVerify: Boolean,
            degradeVerifyData: String?,
        popPromptMsg: String?,
            degradeToPwd: Boolean?
    ) {
        // popPromptMsg wins only when it has non-blank text. For example, popPromptMsg "  " with
        // resultMessage "wrong" shows "wrong".
        val _message = if (popPromptMsg?.trim().isNullOrBlank()) {
            resultMessage
        } else {
            popPromptMsg ?: resultMessage
        }

        // Code 9 is handled the same way for every subclass and never reaches the per-method
        // branch below.
        if (resultCode == 9) {
            // 弹窗确认后清除指纹数据并重新验证密码
            AlertUtils.showSingleButtonExcute(attachContext, _message, PayResourcesUtil.getString(R.string.pay_determine)) {
                // Reads the extendData stored from the latest response. The stored fingerprint
                // token is removed only when that data reports fingerPrintStatus 1, and only after
                // the user taps the button.
                if (getFingerPrintStatus(pageModel?.extendData)) {// 弹窗点击完才去除指纹数据
                    PayLogUtil.payLogDevTrace("o_pay_password_clear_fptoken")
                    CtripPayInit.getPasswordImpl()?.removeFpToken()
                }
                // Runs whether or not the token was removed.
                verifyPassword()
            }

        } else {
            // 当前验证方式
            when (this) {
                is PayFaceAuthVerify -> {
                    // 人脸验证失败，直接提示
                    CommonUtil.showToast(resultMessage)
                }
                is PasswordVerify -> {
                    // 密码验证失败了，前台根据文案提示，并且尝试密码输入重试
                    this.showError(resultMessage)
                    // For a PasswordVerify this only clears the input, after the error has been
                    // shown.
                    verifyPassword()
                }
                is PaySMSVerify -> {
                    // 短信的验证失败，提示失败的文案，然后清空短信校验码，用户重新输入验证校验码
                    CommonUtil.showToast(resultMessage)
                    (this as PaySMSVerify).clearSMSCode()
                }
                is FingerVerify -> {
                    // 指纹验证失败，提示后改走密码验证
                    CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_finger_identify_fail_and_call_password_hint1))
                    verifyPassword()
                }
            }
        }
    }

    /**
     * 解析扩展数据中的fingerPrintStatus，为1时返回true
     */
    fun getFingerPrintStatus(jsonString: String?) : Boolean {
        // Null or empty text, malformed JSON, a missing key, or any value other than 1 all give
        // false. For example, {"fingerPrintStatus":1} gives true and {"fingerPrintStatus":2} gives
        // false.
        var fingerStatus =false
        if (!TextUtils.isEmpty(jsonString)){
            try {
                val jsonObject = JSONObject(jsonString!!)
                val fingerprintStatus = jsonObject.optInt("fingerPrintStatus",0)
                fingerStatus = fingerprintStatus == 1
            } catch (e: Exception) {
            }
        }
        return fingerStatus
    }

    /**
     * 取消验证，回调失败结果
     */
    fun verifyCancel() {
        // Reports a failed result built from the current request ID, an empty message and code 3.
        callBack?.onVerifyResult(buildFailedResult(pageModel?.requestID, "", 3))
    }

    /**
     * 验证成功，回调成功结果
     */
    open fun verifySuccess(token: String?) {
        callBack?.onVerifyResult(buildSucceedResult(pageModel?.requestID, token))
    }

    /**
     * 拦截成功结果，默认直接执行回调
     */
    open fun interceptSuccessResult(token: String?, callback: (()->Unit)?) {
        // Subclasses may override this to delay or replace the callback. The default runs it at
        // once, so verifySuccess follows immediately.
        callback?.invoke()
    }

    /**
     * 失败的错误提示
     */
    open fun handleFailed(message: String?) {
        // The message argument is not shown; the toast uses a fixed resource text. reVerify then
        // runs, and it does nothing unless a subclass overrides it.
        CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_auth_ali_get_Info_fail))
        reVerify()
    }

    /**
     * Builds a listener that shows and dismisses the custom loading dialog through the activity's
     * fragment manager. It is created once per request when hideLoading is not true.
     */
    open fun setVerifyLoading() : LoadingProgressListener {
        return object : LoadingProgressListener {
            override fun dismissProgress() {
               PayCustomDialogUtil.dismissCustomLoading(
                    attachContext?.supportFragmentManager
                )
            }

            override fun showProgress() {
                PayCustomDialogUtil.showCustomLoading(
                    attachContext?.supportFragmentManager,
                    PayResourcesUtil.getString(R.string.pay_verify_loading_text)
                )
            }
        }
    }

    private fun handleSuccessRc(
        resultCode: Int?,
        resultMessage: String?,
        isModify: Boolean = false,
        token: String?,
        supportDegradeVerify: Boolean,
        degradeVerifyData: String?,
        popPromptMsg: String?,
        degradeToPwd: Boolean?
    ) {
        // Only 100000 counts as success; every other code, including null, is treated as a
        // failure.
        when (resultCode) {
            100000 -> {
                // 验证成功，请求Service服务端成功结果
                if (pageModel?.notShowSuccess ?: false) {
                    handleSuccess(token)

                    return
                }
                // Here handleSuccess is handed to the toast call as a block instead of being
                // called directly.
                PayCustomDialogUtil.showPaymentSuccessToast(
                    attachContext?.supportFragmentManager,
                    PayResourcesUtil.getString(R.string.pay_verify_success_text)
                ) {
                    handleSuccess(token)
                }
            }
            else -> {
                // 验证失败
                onVerifyFailed(
                    resultCode = resultCode ?: -1,
                    resultMessage = resultMessage ?: "",
                    supportDegradeVerify = supportDegradeVerify,
                    degradeVerifyData = degradeVerifyData,
                    popPromptMsg = popPromptMsg,
                    degradeToPwd = degradeToPwd
                )
            }
        }
    }

    private fun handleSuccess(token: String?) {
        // Goes through interceptSuccessResult so a subclass can act before success is reported.
        interceptSuccessResult(token) {
            // 验证成功，回调结果
            verifySuccess(token)
        }
    }

    /**
     * Called from handleFailed after a transport error.
     */
    open fun reVerify() {
        // 默认不处理，子类按需重新验证
    }

    /**
     * Implemented by the caller. onVerifyResult receives both success and cancel results,
     * onForgetPassword is fired by goForgetPasswordPage, and refreshComponent is not called in
     * this class.
     */
    interface VerifyCallBack {
        /**
         * 验证结果回调给上层业务
         * @param json 验证结果
         */
        fun onVerifyResult(json: JSONObject)

        /**
         * 刷新上层组件
         */
        fun refreshComponent()

        /**
         * 点击了‘忘记密码’
         */
        fun onForgetPassword()
    }

}
