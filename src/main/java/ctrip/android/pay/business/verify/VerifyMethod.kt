/*
 * Shared base for payment verification methods such as fingerprint and password: subclasses
 * provide verify(), startVerification() and a request setter, and this class sends the identity
 * request and routes its outcome. verifyRequestData() calls PayBusinessSOTPClient.verifyIdentity
 * with requestID and shows a loading dialog. Result 0 shows a success progress whose callback
 * passes the response token to callBack; any other result goes to handleError, and a transport
 * failure restarts verification. Results reach callBack as JSON (resultCode 1 with a token, or
 * resultCode 3 on cancel) or as onForgetPassword. Most error paths fall back to password
 * verification through PasswordVerify.
 */
package ctrip.android.pay.business.verify

import androidx.fragment.app.FragmentActivity
import com.lantalio.spider.base.progress.XProgressUtil
import ctrip.android.basebusiness.utils.ToastUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.server.PayBusinessSOTPClient
import ctrip.android.pay.business.verify.fingeridentify.FingerprintFacade
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.service.PwdAuthRequest
import ctrip.android.pay.foundation.server.service.PwdAuthResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.comm.SOTPClient
import org.json.JSONObject

/**
 * 验证鉴权方式，例如密码、指纹等
 */
abstract class VerifyMethod(
    val attachContext: FragmentActivity,
    val requestID: String,
    val callBack: VerifyCallBack?
) {
    /**
     * RSA public keys in Base64 form; subclasses choose one by environment when encrypting request
     * data, as FingerVerify does with Env.isProductEnv().
     */
    protected val rsaPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQ" +
            "EAym8TiUSkUi4LqFLxseL9NXC2/UgCGmvGvoD7CrJJEZJ/rTzFrs+TNqiD8YovHb0" +
            "10JiF45hLwCfCelYPT7BOhLFuLSpXmf5KpPPBTe7pzYfkY589H4GcY9M11nICUCb+X" +
            "281xf3/NkFNMCOgLLX0b0LVr/R+MAg4bbOZNz/Yz33dZfJ1SDSexguEG3Bnx/a7V5o" +
            "IjmsWeS5eTN+LOI6K1/l9A43TEVvbrxqQjewrCRtVyxKAmndM5IR8mQMeRwpRTg+P+T" +
            "qPB7QaxRiNmOe6Pdq8Ii+xkyUq0niZXKO9x8Er0Ka67/wiuIz5//nHDLwvF9ptkpYl" +
            "oMzHrQCxc1n94QIDAQAB"
    protected val rsaPublicKeyAlt = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBC" +
            "gKCAQEAyIdGY08AhQFZNS6kKRlVbfbpZC6GxnIHRhz22wLg+AYZPSqZd4SXoiwn" +
            "lXga6vlhrMHITKEBXWXIcqvx/SilrYtitG7iKkUEy7usYQfHJJyVHKhFegddylF" +
            "0c4PEz2zaSoiXSc7utTHXuPcIpHkUCPXqcJRkdbGwEhFFXFrHq3iA+X+FQbNs1x" +
            "TF0XcXlr2eUL0FWjZp+tQac/uJ30zMhbBTwHb9P0yeHTxgpGNJI2raUTrBPILlJ" +
            "Bse+wHeiZvCFB2X0vc8osK/uPpkO57xTYi7cBxzPJ8qFrW7kVIICHJDSZuu63C3" +
            "ay4bkqr10uoF5RVk2II8g1CI6npTSpFXvwIDAQAB"
    /**
     * Read by subclasses when they build request data; FingerVerify puts it in the encrypted sdata
     * string.
     */
    var token = ""
    /**
     * Prompt text for the current method; it is passed on to PasswordVerify only when
     * verifyPassword runs with isModify true.
     */
    var hint = ""

    abstract fun verify(isModify: Boolean = false)
    abstract fun startVerification()
    /**
     * May return null; the result goes straight to verifyIdentity.
     */
    abstract fun createRequestSetter(): DataSetter<PwdAuthRequest>?

    open fun handleError(resultCode: Int, resultMessage: String) {
        // The result code selects the recovery path. Codes 2 and 21 offer cancel or a password
        // reset, and 6 offers setting a password. Codes 9 and 23 show the message and then ask for
        // the password, and any other code shows a toast and asks for the password at once.
        when (resultCode) {
            2,
            21 -> {
                // The two handlers follow the label order, so the cancel button reports a cancel
                // and the reset button reports forget-password; case 6 lists both in the reverse
                // order.
                AlertUtils.showExcute(
                    attachContext,
                    resultMessage,
                    getString(R.string.pay_cancel),
                    getString(R.string.pay_str_reset_password),
                    object : CtripDialogHandleEvent {
                        override fun callBack() {
                            notifyCancel()
                        }
                    },
                    object : CtripDialogHandleEvent {
                        override fun callBack() {
                            notifyForgetPassword()
                        }
                    },
                    false,
                    ""
                )
            }
            6 -> {
                AlertUtils.showExcute(
                    attachContext,
                    getString(R.string.fast_pay_not_setting_password),
                    getString(R.string.pay_go_to_set),
                    getString(R.string.cancel),
                    object : CtripDialogHandleEvent {
                        override fun callBack() {
                            notifyForgetPassword()
                        }
                    },
                    object : CtripDialogHandleEvent {
                        override fun callBack() {
                            notifyCancel()
                        }
                    },
                    false,
                    ""
                )
            }
            9,
            23 -> {
                AlertUtils.showSingleButtonExcute(
                    attachContext, resultMessage, getString(R.string.pay_determine),
                    object : CtripDialogHandleEvent {
                        override fun callBack() {
                            verifyPassword()
                        }
                    }
                )
            }
            else -> {
                // Unknown codes do not wait for the user: the toast and the password prompt appear
                // together.
                ToastUtil.showToast(resultMessage)
                verifyPassword()
            }
        }
    }

    protected fun notifyForgetPassword() {
        callBack?.onForgetPassword()
    }


    /**
     * A cancel is reported as resultCode 3, with no token.
     */
    protected fun notifyCancel() {
        callBack?.onVerifyResult(JSONObject().apply {
            put("resultCode", 3)
        })
    }

    /**
     * Subclasses call this after their own check succeeds. updateFingerprint true also refreshes
     * the stored fingerprint IDs, but only when the server returns result 0.
     */
    protected open fun verifyRequestData(updateFingerprint: Boolean = false) {
        PayBusinessSOTPClient.verifyIdentity(
            requestID,
            createRequestSetter(),
            object : LoadingProgressListener {
                override fun showProgress() {
                    XProgressUtil.showProgress(
                        attachContext.supportFragmentManager,
                        getString(R.string.pay_verify_loading_text)
                    )
                }

                override fun dismissProgress() {
                    XProgressUtil.dismissProgress(attachContext.supportFragmentManager)
                }
            },
            object : PaySOTPCallback<PwdAuthResponse> {
                override fun onSucceed(response: PwdAuthResponse) {
                    if (response.result == 0) {
                        if (updateFingerprint)
                            FingerprintFacade.updateFingerprintIds()
                        // The token is delivered from this progress's callback, so callBack
                        // receives it only after the success progress reports back, not at once.
                        XProgressUtil.showProgress(
                            attachContext.supportFragmentManager,
                            getString(R.string.pay_verify_success_text),
                            object : CtripDialogHandleEvent {
                                override fun callBack() {
                                    deliverToken(response.token)
                                }
                            }
                        )
                    } else {
                        handleError(response.result, response.resultMessage)
                    }
                }

                // A failed call shows a toast and restarts the subclass's own verification; for
                // example, FingerVerify prompts for the fingerprint again.
                override fun onFailed(error: SOTPClient.SOTPError?) {
                    ToastUtil.showToast(getString(R.string.pay_auth_ali_get_Info_fail))
                    startVerification()
                }
            })
    }

    protected open fun verifyPassword(isModify: Boolean = false) {
        // A PasswordVerify checks the password directly. Any other method wraps itself in a new
        // PasswordVerify, so a password method never wraps itself again.
        if (this is PasswordVerify) {
            this.verifyPasswordOnly()
        } else {
            val passFactory = PasswordVerify(this)
            // The hint is carried over only on the modified-fingerprint path; otherwise
            // PasswordVerify keeps its own.
            if (isModify) passFactory.hint = hint
            passFactory.verify(isModify)
        }
    }

    /**
     * Success is reported as resultCode 1 together with the server token.
     */
    private fun deliverToken(token: String) {
        callBack?.onVerifyResult(JSONObject().apply {
            put("token", token)
            put("resultCode", 1)
        })
    }

    /**
     * onVerifyResult receives the JSON result; onForgetPassword is called when the user chooses to
     * reset or set up a password.
     */
    interface VerifyCallBack {
        fun onVerifyResult(jsonObject: JSONObject)
        fun onForgetPassword()
    }
}
