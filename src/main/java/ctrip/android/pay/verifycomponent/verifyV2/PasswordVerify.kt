/*
 * Runs password verification within the pay verify flow: verify records a start time and shows a
 * half- or full-screen password page built around a PasswordInputView. The page's submit callback
 * stores the typed password in mPassword and in pageModel's authInfo, then calls
 * verifyRequestData. When the request is built, dataSetter packs mPassword, mNonce and a timestamp
 * into a query-style string, RSA-encrypts it and writes the Base64 result to request.sdata, so
 * mPassword must be set before that step. Failure codes 3 and 2 get password-specific dialogs, and
 * a success may detour through a fingerprint guide page before notify is invoked.
 */
package ctrip.android.pay.verifycomponent.verifyV2

import android.content.Context
import android.util.Base64

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.http.model.PwdAuthRequestType
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel
import ctrip.android.pay.verifycomponent.util.PayPasswordUtil
import ctrip.android.pay.verifycomponent.util.VerifyUtils
import ctrip.android.pay.verifycomponent.verify.DataSetter
import ctrip.android.pay.verifycomponent.verify.IPayPasswordCallback
import ctrip.android.pay.verifycomponent.verify.PayPasswordFragment
import ctrip.android.pay.verifycomponent.verify.PayVerifyApiManager
import ctrip.android.pay.verifycomponent.widget.PasswordInputView
import ctrip.foundation.util.RSAUtil

import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.verifycomponent.guide.PayForChoiceFragment

import java.net.URLEncoder

import org.json.JSONObject

/**
 * 密码校验method
 *
 */
class PasswordVerify : VerifyMethod {

    /**
     * Created anew each time showPasswordPage runs; clearPWD and showError act on the latest
     * instance and do nothing while it is null.
     */
    var mPWDView: PasswordInputView? = null
    /**
     * Set only by the page's submit callback, with a null password turned into an empty string;
     * read later when dataSetter builds the encrypted payload.
     */
    var mPassword: String = ""

    /**
     * Start time in milliseconds taken in verify, used by showFragment to log how long the page
     * took to appear.
     */
    private var currentTime: Long = 0
    /**
     * Holds the isChangeFinger flag of the last verify call; when true, interceptSuccessResult
     * asks the password implementation to reopen system fingerprint.
     */
    private var isModify: Boolean? = false

    constructor(attachContext: FragmentActivity?, callBack: VerifyMethod.VerifyCallBack?, pageModel: PayVerifyPageViewModel?) : super(attachContext, callBack, pageModel)
    constructor(verifyMethod: VerifyMethod, pageModel: PayVerifyPageViewModel?) : this(
            verifyMethod.attachContext,
            verifyMethod.callBack,
            pageModel
    ) {
        // Carries the nonce over from the method being replaced, so the encrypted payload uses the
        // same nonce value.
        this.mNonce = verifyMethod.mNonce
    }

    override fun verify(isChangeFinger: Boolean) {
        this.isModify = isChangeFinger
        currentTime = System.currentTimeMillis()
        payFullLinkLog("o_pay_start_verify_type", "密码验证")
        // 展示密码半页
        showPasswordPage(verifyText, isChangeFinger)
    }

    /**
     * 显示密码框半页
     */
    private fun showPasswordPage(fingerHint: String = "", isChangeFinger: Boolean = false) {
        // Returns without showing anything when there is no attached activity.
        val fragmentManager = attachContext?.supportFragmentManager ?: return
        val activity = attachContext ?: return
        val isFullScreen = pageModel?.isFullScreen ?: false
        mPWDView = PasswordInputView(activity, primaryColor = CodeBasedThemeHelper.verifyPasswordPrimary,
                isFullPage = isFullScreen).apply {
            setDescriptionShow(false)
            setBottomText(CharsHelper.SpanBuilder(PayResourcesUtil.getString(R.string.pay_halfscreen_password))
                    .foregroundColorSpanFrom(color = CodeBasedThemeHelper.verifyPasswordPrimary)
                    .setSymbolPixelSize(dimenPixelSize = PayResourcesUtil.getDimensionPixelSize(R.dimen.DP_12))
                    .build())
            setFingerChangeHint(fingerHint, isChangeFinger)
        }
        val title = ViewUtil.checkString(pageModel?.title,
                if (CtripPayInit.isCtripAPP()) PayResourcesUtil.getString(R.string.pay_verify_password_new_title1) else PayResourcesUtil.getString(R.string.pay_verify_password_new_title))
        // The left back button is shown only when no half-screen home page is already showing in
        // this fragment manager.
        val isShowLeftBack = !PayHalfFragmentUtil.isHalfHomeShowing(fragmentManager)

        // Back and close both end in verifyCancel, so leaving the page cancels the whole
        // verification.
        val callback = object : IPayPasswordCallback {
            override fun backPressed() {
                verifyCancel()
            }

            override fun closeView() {
                verifyCancel()
            }

            override fun forgetPasswordPage() {
                goForgetPasswordPage()
            }

            override fun logInfo(): Map<String, Any?>? {
                return logInfo
            }

            override fun showFragment() {
                PayLogUtil.logDevTrace("o_pay_verify_password_tti", hashMapOf("time" to (System.currentTimeMillis() - currentTime)))
            }

            override fun submit(password: String?, openFinger: Boolean) {
                mPassword = password ?: ""
                // Creates authInfo on demand so the password can be stored even when the page
                // model arrived without one; nothing is stored if pageModel is null.
                if (pageModel?.authInfo == null) {
                    pageModel?.authInfo = PayVerifyApiManager.AuthInfo()
                }
                pageModel?.authInfo?.password = mPassword
                // Uses the flag captured when this page was shown, not the current value of
                // isModify.
                verifyRequestData(isChangeFinger)
            }
        }

        val fragment = PayPasswordFragment.newInstance(isShowLeftBack, title, mPWDView!!, callback, 0, pageModel?.isFullScreen ?: false, pageModel?.keyboardTitle)
        PayHalfFragmentUtil.go2Fragment(pageModel?.isFullScreen
                ?: false, fragmentManager, fragment, null)
    }


    /**
     * 清除密码框内容
     */
    fun clearPWD() {
        mPWDView?.clearPassword()
    }

    /**
     * 展示密码错误信息
     */
    fun showError(msg: String) {
        clearPWD()
        mPWDView?.showErrorMessage(msg, false)
    }


    /**
     * 验证失败的处理
     */
    override fun onVerifyFailed(code: Int, message: String, supportDegradeVerify: Boolean, degradeVerifyData: String?, popPromptMsg: String?, degradeToPwd: Boolean?) {
        // Only codes 3 and 2 get dialogs here; every other code goes to the handling in
        // VerifyMethod.
        when (code) {
            3 -> {
                // 降级到其他方式
                if (supportDegradeVerify) {
                    // The dialog text prefers popPromptMsg and falls back to message; both buttons
                    // end by clearing the input and showing message on the password view.
                    AlertUtils.showExcute(
                            attachContext,
                            ViewUtil.checkString(popPromptMsg, message),
                            PayResourcesUtil.getString(R.string.pay_verify_other),
                            PayResourcesUtil.getString(R.string.pay_verify_password_reinput),
                            {
                                PayLogUtil.logTrace("c_pay_pwddegrade_failalert_degrade", logInfo)
                                // Hands off to the degrade flow, then still clears the password
                                // view and shows the error on it.
                                PayForgetPasswordPresenter(attachContext, pageModel, callBack).handleDegradeVerify(supportDegradeVerify, degradeVerifyData)
                                showError(message)
                            },
                            {
                                PayLogUtil.logTrace("c_pay_pwddegrade_failalert_pwdreinput", logInfo)
                                showError(message)
                            },
                            false,
                            ""
                    )
                } else {
                    showError(message)
                }
            }
            2 -> {
                // 服务端锁定，显示锁定信息
                PwdDegradePresenter(callBack, pageModel).lockDegradeDialog(
                        attachContext,
                        ViewUtil.checkString(popPromptMsg, message),
                        supportDegradeVerify,
                        degradeVerifyData
                )
            }
            else -> {
                super.onVerifyFailed(code, message, supportDegradeVerify, degradeVerifyData, popPromptMsg, degradeToPwd)
            }
        }
    }

    /**
     * 拦截请求后的成功回调
     */
    override fun interceptSuccessResult(result: String?, notify: (() -> Unit)?) {
        if (isModify == true) {
            PayLogUtil.payLogDevTrace("o_pay_check_biometrics_change")
            CtripPayInit.getPasswordImpl()?.reopenSystemFingerprint()
        }

        val shouldGuideFingerPayPage = VerifyUtils.shouldGuideFingerPay()
        var openFingerPrint = false
        // openFingerPrint is read from pageModel.extendData as JSON; blank data, a missing key or
        // a parse error all leave it false.
        try {
            if (pageModel?.extendData?.isNotBlank() == true) {
                openFingerPrint = JSONObject(pageModel?.extendData
                        ?: "").optBoolean("openFingerPrint", false)
            }
        } catch (e: Exception) {
        }

        // The guide is shown only when all four checks pass; for example, a device with
        // fingerprint support whose extendData lacks openFingerPrint skips the guide and calls
        // notify at once. A null shouldOpenFingerPay counts as allowed.
        if (FingerPassUtil.isDeviceSupportFinger(attachContext) && shouldGuideFingerPayPage && (pageModel?.shouldOpenFingerPay != false) && openFingerPrint) {
            // 设备支持指纹且需要引导时，跳转指纹开通引导页，引导结束后再返回原来的结果
            PayPasswordUtil.go2FingerprintGuidePage(attachContext, 0, result, pageModel, "", object : PayForChoiceFragment.OperationCallback {
                override fun onCancel(context: Context?) {
                    // guide取消，记录计数器，返回原来的结果
                    val skipTimes = VerifyUtils.skipTimePlus()
                    val map = HashMap<String, Any>()
                    map["skipTimes"] = skipTimes.toString()
                    PayLogTraceUtil.logAction("c_pay_bioinformatics_guide_skip", map)
                    notify?.invoke()
                }

                override fun onSuccess(context: Context?) {
                    // guide成功，返回原来的结果
                    notify?.invoke()
                }
            })
            // Returning here means notify is invoked only from the guide's cancel or success
            // callback, once for whichever fires.
            return
        }
        // 其他case返回原来的结果
        notify?.invoke()
    }

    /**
     * Re-verification just empties the input so the user can type again on the same page.
     */
    override fun reVerify() {
        clearPWD()
    }

    /**
     * 密码验证的请求参数设置
     */
    override val dataSetter: DataSetter get() {
        // A new DataSetter is built on each read of the property, and it reads mPassword and
        // mNonce when delegateDataSet runs, not when the property is read.
        return object : DataSetter {
            override fun delegateDataSet(request: PwdAuthRequestType) {
                try {
                    // The password is URL-encoded so an & or = inside it cannot break the d, n and
                    // t fields; the millisecond timestamp makes each payload differ even for the
                    // same password and nonce.
                    val data = "d=" + URLEncoder.encode(mPassword, "UTF-8") + "&n=" + mNonce + "&t=" + System.currentTimeMillis()
                    val sdata = data.toByteArray()
                    // Env.isTestEnv() picks which of the two embedded public keys encrypts the
                    // bytes.
                    val encodeByte = RSAUtil.encryptByPublicKey(sdata,
                            if (Env.isTestEnv()) "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAym8TiUSkUi4LqFLxseL9NXC2/UgCGmvGvoD7CrJJEZJ/rTzFrs+TNqiD8YovHb010JiF45hLwCfCelYPT7BOhLFuLSpXmf5KpPPBTe7pzYfkY589H4GcY9M11nICUCb+X281xf3/NkFNMCOgLLX0b0LVr/R+MAg4bbOZNz/Yz33dZfJ1SDSexguEG3Bnx/a7V5oIjmsWeS5eTN+LOI6K1/l9A43TEVvbrxqQjewrCRtVyxKAmndM5IR8mQMeRwpRTg+P+TqPB7QaxRiNmOe6Pdq8Ii+xkyUq0niZXKO9x8Er0Ka67/wiuIz5//nHDLwvF9ptkpYloMzHrQCxc1n94QIDAQAB"
                    else "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyIdGY08AhQFZNS6kKRlVbfbpZC6GxnIHRhz22wLg+AYZPSqZd4SXoiwnlXga6vlhrMHITKEBXWXIcqvx/SilrYtitG7iKkUEy7usYQfHJJyVHKhFegddylF0c4PEz2zaSoiXSc7utTHXuPcIpHkUCPXqcJRkdbGwEhFFXFrHq3iA+X+FQbNs1xTF0XcXlr2eUL0FWjZp+tQac/uJ30zMhbBTwHb9P0yeHTxgpGNJI2raUTrBPILlJBse+wHeiZvCFB2X0vc8osK/uPpkO57xTYi7cBxzPJ8qFrW7kVIICHJDSZuu63C3ay4bkqr10uoF5RVk2II8g1CI6npTSpFXvwIDAQAB")
                    // NO_WRAP keeps the Base64 text on a single line with no line breaks.
                    request.sdata = Base64.encodeToString(encodeByte, Base64.NO_WRAP)
                } catch (e: Exception) {
                    // On any failure request.sdata is left as it was and only an exception trace
                    // is logged.
                    PayLogUtil.logExceptionWithDevTrace(e, "o_pay_verifypassword_encode_error")
                }
            }
        }
    }
}
