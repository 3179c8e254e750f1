/*
 * Extends VerifyMethod to fill an authentication request in one of three modes, chosen by
 * pageModel.apiCallType, and to turn the server outcome into callback results. The dataSetter sets
 * each mode's own fields on the PwdAuthRequestType. It then RSA-encrypts a "d=…&n=…&t=…" body into
 * sdata, using a key picked by Env.isTestEnv(). After the request, interceptSuccessResult runs on
 * success, and onVerifyFailed or handleFailed on failure. The failure path may clear the local
 * fingerprint token or hand off to PwdDegradePresenter dialogs instead of reporting, and the
 * request builder and result handlers read the mode from the same shared pageModel.
 */
package ctrip.android.pay.verifycomponent.verifyV2

import android.util.Base64
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayUiUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.pay.verifycomponent.http.model.PwdAuthRequestType
import ctrip.android.pay.verifycomponent.http.model.TouchPayInformation
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel
import ctrip.android.pay.verifycomponent.verify.DataSetter
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil
import ctrip.foundation.util.RSAUtil
import java.net.URLEncoder

/**
 * touchInfo supplies the fingerprint token and deviceInfosModel the key GUID; both default to null
 * and are read only in mode 2.
 */
class PayOnlyApiVerify(mContext: FragmentActivity?
                       , val touchInfo: TouchPayInformation? = null
                       , val deviceInfosModel: CtripPaymentDeviceInfosModel? = null
                       , callBack: VerifyMethod.VerifyCallBack?
                       , pageModel: PayVerifyPageViewModel?) :
    VerifyMethod(mContext, callBack, pageModel) {

    /**
     * isModify is ignored; verification starts straight away with verifyRequestData.
     */
    override fun verify(isModify: Boolean) {
        verifyRequestData()
    }

    /**
     * Inside the Ctrip app the loading indicator comes from PayUiUtil, bound to the attached
     * activity's fragment manager, which is null when attachContext is null; elsewhere the base
     * behaviour applies.
     */
    override fun setVerifyLoading(): LoadingProgressListener {
        if (CtripPayInit.isCtripAPP()) {
            return PayUiUtil.getTripPayLoadingListener(attachContext?.supportFragmentManager)
        } else {
            return super.setVerifyLoading()
        }
    }

    /**
     * The getter returns a fresh anonymous DataSetter on each read. It holds no state of its own
     * and reads pageModel, mNonce and the constructor values only when delegateDataSet runs.
     */
    override val dataSetter: DataSetter
        get() = object : DataSetter {
            // For a null pageModel, or an apiCallType other than 1, 2 or 3, no branch matches and
            // the request is left unchanged.
            override fun delegateDataSet(request: PwdAuthRequestType) {
                // apiCallType: 1 密码, 2 指纹, 3 短信
                when (pageModel?.apiCallType) {
                    1 -> {
                        payFullLinkLog("o_pay_start_verify_type", "前置密码验证",
                            pageModel.getLogExtData("前置密码验证")
                        )
                        // In password mode, the password URL-encoded as UTF-8 becomes the d field,
                        // and a null password gives an empty d. Example: "a b&c" becomes
                        // "a+b%26c", so the body reads "d=a+b%26c&n=<nonce>&t=<epoch millis>" and
                        // a stray & or = in the password cannot split the fields.
                        request.authType = 0
                        customTry("o_pay_verifypassword_encode_error") {
                            val verifyPasswordBody = "d=${URLEncoder.encode(pageModel.authInfo?.password
                                ?: "", "UTF-8")}&n=${mNonce}&t=${System.currentTimeMillis()}"
                            // The body is turned into UTF-8 bytes by toByteArray and encrypted
                            // with the key that matches the test-environment flag.
                            val encodeToByte = RSAUtil.encryptByPublicKey(verifyPasswordBody.toByteArray(),
                                if (Env.isTestEnv()) {
                                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAym8TiUSkUi4LqFLxseL9NXC2/UgCGmvGvoD7CrJJEZJ/rTzFrs+TNqiD8YovHb010JiF45hLwCfCelYPT7BOhLFuLSpXmf5KpPPBTe7pzYfkY589H4GcY9M11nICUCb+X281xf3/NkFNMCOgLLX0b0LVr/R+MAg4bbOZNz/Yz33dZfJ1SDSexguEG3Bnx/a7V5oIjmsWeS5eTN+LOI6K1/l9A43TEVvbrxqQjewrCRtVyxKAmndM5IR8mQMeRwpRTg+P+TqPB7QaxRiNmOe6Pdq8Ii+xkyUq0niZXKO9x8Er0Ka67/wiuIz5//nHDLwvF9ptkpYloMzHrQCxc1n94QIDAQAB"
                                } else {
                                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyIdGY08AhQFZNS6kKRlVbfbpZC6GxnIHRhz22wLg+AYZPSqZd4SXoiwnlXga6vlhrMHITKEBXWXIcqvx/SilrYtitG7iKkUEy7usYQfHJJyVHKhFegddylF0c4PEz2zaSoiXSc7utTHXuPcIpHkUCPXqcJRkdbGwEhFFXFrHq3iA+X+FQbNs1xTF0XcXlr2eUL0FWjZp+tQac/uJ30zMhbBTwHb9P0yeHTxgpGNJI2raUTrBPILlJBse+wHeiZvCFB2X0vc8osK/uPpkO57xTYi7cBxzPJ8qFrW7kVIICHJDSZuu63C3ay4bkqr10uoF5RVk2II8g1CI6npTSpFXvwIDAQAB"
                                })
                            // NO_WRAP keeps the Base64 text on one line. If encryption or encoding
                            // throws, customTry logs it and sdata keeps whatever value it had
                            // before.
                            val encryptPassword: String? = Base64.encodeToString(encodeToByte, Base64.NO_WRAP)
                            request.sdata = encryptPassword
                        }
                    }
                    2 -> {
                        payFullLinkLog("o_pay_start_verify_type", "前置指纹验证",
                            pageModel.getLogExtData("前置指纹验证")
                        )
                        // Fingerprint mode keeps authType 0 as in password mode and carries the
                        // encoded token and device key GUID in touchPayInfo. A null touchInfo
                        // token reaches getEncodedToken as an empty string.
                        request.authType = 0
                        request.touchPayInfo.keyGUID = deviceInfosModel?.mKeyGUID
                        request.touchPayInfo.touchPayToken = FingerSecurityUtil.getEncodedToken(touchInfo?.touchPayToken ?: "")
                        request.touchPayInfo.fingerPrintType = 0
                        request.fingerPrintType = 0
                        customTry("o_pay_verifyfinger_encode_error") {
                            // The d field is empty here, so the encrypted body carries only the
                            // nonce and the current time.
                            val verifyPasswordBody = "d=&n=$mNonce&t=${System.currentTimeMillis()}"
                            val encodeToByte = RSAUtil.encryptByPublicKey(verifyPasswordBody.toByteArray(),
                                if (Env.isTestEnv()) {
                                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAym8TiUSkUi4LqFLxseL9NXC2/UgCGmvGvoD7CrJJEZJ/rTzFrs+TNqiD8YovHb010JiF45hLwCfCelYPT7BOhLFuLSpXmf5KpPPBTe7pzYfkY589H4GcY9M11nICUCb+X281xf3/NkFNMCOgLLX0b0LVr/R+MAg4bbOZNz/Yz33dZfJ1SDSexguEG3Bnx/a7V5oIjmsWeS5eTN+LOI6K1/l9A43TEVvbrxqQjewrCRtVyxKAmndM5IR8mQMeRwpRTg+P+TqPB7QaxRiNmOe6Pdq8Ii+xkyUq0niZXKO9x8Er0Ka67/wiuIz5//nHDLwvF9ptkpYloMzHrQCxc1n94QIDAQAB"
                                } else {
                                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyIdGY08AhQFZNS6kKRlVbfbpZC6GxnIHRhz22wLg+AYZPSqZd4SXoiwnlXga6vlhrMHITKEBXWXIcqvx/SilrYtitG7iKkUEy7usYQfHJJyVHKhFegddylF0c4PEz2zaSoiXSc7utTHXuPcIpHkUCPXqcJRkdbGwEhFFXFrHq3iA+X+FQbNs1xTF0XcXlr2eUL0FWjZp+tQac/uJ30zMhbBTwHb9P0yeHTxgpGNJI2raUTrBPILlJBse+wHeiZvCFB2X0vc8osK/uPpkO57xTYi7cBxzPJ8qFrW7kVIICHJDSZuu63C3ay4bkqr10uoF5RVk2II8g1CI6npTSpFXvwIDAQAB"
                                })
                            val encryptPassword: String? = Base64.encodeToString(encodeToByte, Base64.NO_WRAP)
                            request.sdata = encryptPassword

                        }
                    }
                    3 -> {
                        payFullLinkLog("o_pay_start_verify_type", "前置短信验证",
                            pageModel.getLogExtData("前置短信验证")
                        )
                        // SMS mode uses authType 1, and a missing phone number, code or country
                        // code is sent as an empty string rather than null.
                        request.authType = 1
                        request.phoneNo = pageModel.authInfo?.phoneNo ?: ""
                        request.smsCode = pageModel.authInfo?.smsCode ?: ""
                        request.phoneCountryCode = pageModel?.countryCode ?: ""
                        customTry("o_pay_verifysms_encode_error") {
                            // The body is built as in fingerprint mode, with an empty d; the error
                            // is logged under its own name so failures can be told apart per mode.
                            val verifyPasswordBody = "d=&n=$mNonce&t=${System.currentTimeMillis()}"
                            val encodeToByte = RSAUtil.encryptByPublicKey(verifyPasswordBody.toByteArray(),
                                if (Env.isTestEnv()) {
                                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAym8TiUSkUi4LqFLxseL9NXC2/UgCGmvGvoD7CrJJEZJ/rTzFrs+TNqiD8YovHb010JiF45hLwCfCelYPT7BOhLFuLSpXmf5KpPPBTe7pzYfkY589H4GcY9M11nICUCb+X281xf3/NkFNMCOgLLX0b0LVr/R+MAg4bbOZNz/Yz33dZfJ1SDSexguEG3Bnx/a7V5oIjmsWeS5eTN+LOI6K1/l9A43TEVvbrxqQjewrCRtVyxKAmndM5IR8mQMeRwpRTg+P+TqPB7QaxRiNmOe6Pdq8Ii+xkyUq0niZXKO9x8Er0Ka67/wiuIz5//nHDLwvF9ptkpYloMzHrQCxc1n94QIDAQAB"
                                } else {
                                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyIdGY08AhQFZNS6kKRlVbfbpZC6GxnIHRhz22wLg+AYZPSqZd4SXoiwnlXga6vlhrMHITKEBXWXIcqvx/SilrYtitG7iKkUEy7usYQfHJJyVHKhFegddylF0c4PEz2zaSoiXSc7utTHXuPcIpHkUCPXqcJRkdbGwEhFFXFrHq3iA+X+FQbNs1xTF0XcXlr2eUL0FWjZp+tQac/uJ30zMhbBTwHb9P0yeHTxgpGNJI2raUTrBPILlJBse+wHeiZvCFB2X0vc8osK/uPpkO57xTYi7cBxzPJ8qFrW7kVIICHJDSZuu63C3ay4bkqr10uoF5RVk2II8g1CI6npTSpFXvwIDAQAB"
                                })
                            val encryptPassword: String? = Base64.encodeToString(encodeToByte, Base64.NO_WRAP)
                            request.sdata = encryptPassword

                        }
                    }
                }
            }
        }

    /**
     * Runs block and swallows any Exception, logging it with name as the trace key and printing
     * the stack trace; Errors are not caught. The caller carries on with whatever fields the block
     * set before it threw.
     */
    private fun customTry(name: String, block: () -> Unit) {
        try {
            block()
        } catch (ex: Exception) {
            PayLogUtil.logExceptionWithDevTrace(ex, name)
            ex.printStackTrace()
        }
    }

    /**
     * Only password mode does extra work: when the password implementation reports a changed
     * system fingerprint set, the successful password check is used to reopen system fingerprint.
     * token is not read, and callback runs in every mode after that step.
     */
    override fun interceptSuccessResult(token: String?, callback: (() -> Unit)?) {

        when (pageModel?.apiCallType) {
            1 -> {
                if (CtripPayInit.getPasswordImpl()?.isSystemFingerprintChanged() == true) {
                    CtripPayInit.getPasswordImpl()?.let {
                        PayLogUtil.logDevTrace("o_pay_check_biometrics_change", pageModel.getLogExtData("指纹信息变更-密码验证成功更新指纹密钥"))
                        it.reopenSystemFingerprint()
                    }
                }
            }
        }
        callback?.invoke()
    }

    /**
     * Reports a plain failure that carries pageModel's requestID and msg; nothing happens when
     * callBack is null.
     */
    override fun handleFailed(msg: String?) {

        callBack?.let {
            it.onVerifyResult(buildFailedResult(pageModel?.requestID, msg))
        }
    }

    /**
     * The checks run in a fixed order and the first match returns. In fingerprint mode,
     * degradeToPwd true, or getFingerPrintStatus true for extendData, reports a failure with 7 as
     * its extra argument. In the second case the local fingerprint token is removed first.
     */
    override fun onVerifyFailed(resultCode: Int, resultMessage: String, supportDegradeVerify: Boolean, degradeVerifyData: String?, popPromptMsg: String?, degradeToPwd: Boolean?) {
        if (degradeToPwd == true && pageModel?.apiCallType == 2) {
            callBack?.onVerifyResult(buildFailedResult(pageModel?.requestID, resultMessage, 7))
            return
        }
        if (pageModel?.apiCallType == 2 && getFingerPrintStatus(pageModel?.extendData)) {
            // 指纹验证失败，清除本地指纹密钥
            PayLogUtil.logDevTrace("o_pay_password_clear_fptoken", pageModel.getLogExtData("指纹验证失败-清除本地指纹密钥"))
            CtripPayInit.getPasswordImpl()?.removeFpToken()
            callBack?.onVerifyResult(buildFailedResult(pageModel?.requestID, resultMessage, 7))
            return
        }
        // In password mode with isNewDegrade, resultCode 2 opens the lock dialog, and resultCode 3
        // with supportDegradeVerify opens the remaining-times dialog. Either dialog takes the
        // place of the callback. Without isNewDegrade, or with resultCode 3 and no degrade
        // support, control falls through to the generic report.
        if (pageModel?.apiCallType == 1) {
            if (resultCode == 2) {
                if (pageModel?.isNewDegrade == true) {
                    PwdDegradePresenter(callBack, pageModel).lockDegradeDialog(attachContext, ViewUtil.checkString(popPromptMsg, resultMessage), supportDegradeVerify, degradeVerifyData)
                    return
                }
            } else if (resultCode == 3) {
                if (supportDegradeVerify) {
                    if (pageModel?.isNewDegrade == true) {
                        PwdDegradePresenter(callBack, pageModel).timesTipDegradeDialog(attachContext, ViewUtil.checkString(popPromptMsg, resultMessage), true, degradeVerifyData)
                        return
                    }
                }
            }
        }
        // In the generic report, resultCodes 2 and 3 add extData holding the degrade data, the
        // forgot-password URL and a flag that is true only for 2. Example: mode 1, resultCode 3
        // and supportDegradeVerify false give a failure whose extData flag is false, while
        // resultCode 5 gives a plain failure.
        callBack?.let {
            val result = buildFailedResult(pageModel?.requestID, resultMessage)
            if (resultCode == 2 || resultCode == 3) {
                result.put("extData", buildeDegradeVerifyData(supportDegradeVerify, degradeVerifyData, pageModel?.forgotPasswordUrl, resultCode == 2))
            }
            it.onVerifyResult(result)
        }
    }
}
