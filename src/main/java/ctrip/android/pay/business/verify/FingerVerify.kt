/*
 * Verifies a payment by fingerprint, and falls back to password entry when the fingerprint set has
 * changed, the device lacks support or identification fails. verify() first checks whether the
 * fingerprints were modified, then verifyFingerprint() prompts through FingerPass. On success,
 * FingerInfoControl fills touchPayInfo with the encoded mPayToken and signals a Handler, which
 * starts verifyRequestData(). When listener is set, the fingerprint result and the password
 * fallback both go to it instead of the base server request and PasswordVerify flow. The request
 * setter adds device info, key GUID, the encoded token and an RSA-encrypted sdata field to the
 * identity request.
 */
package ctrip.android.pay.business.verify

import android.os.Handler
import android.os.Message
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.business.R
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.verify.fingeridentify.FingerInfoControl
import ctrip.android.pay.business.verify.fingeridentify.FingerPass
import ctrip.android.pay.business.verify.fingeridentify.FingerprintFacade
import ctrip.android.pay.business.verify.fingeridentify.isDeviceSupportFinger
import ctrip.android.pay.foundation.server.model.TouchPayInfoModel
import ctrip.android.pay.foundation.server.service.PwdAuthRequest
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.RSAUtil
import ctrip.foundation.util.StringUtil

class FingerVerify(
    attachContext: FragmentActivity,
    val mDeviceInfosModel: CtripPaymentDeviceInfosModel?,
    requestID: String = "",
    callBack: VerifyMethod.VerifyCallBack? = null
) : VerifyMethod(attachContext, requestID, callBack) {

    /**
     * Filled by FingerInfoControl after a successful identification; verifyRequestData builds its
     * own model rather than reading this one.
     */
    val touchPayInfo = TouchPayInfoModel()
    /**
     * Raw pay token; every use in this class passes it through FingerSecurityUtil.getEncodedToken
     * first.
     */
    var mPayToken = ""
    /**
     * When set, it takes over verifyRequestData and verifyPassword, so no server request or
     * PasswordVerify is started here.
     */
    var listener: FingerVerifyListener? = null
    /**
     * Runs after the base handling of result codes 9 and 23.
     */
    var handleEvent: CtripDialogHandleEvent? = null

    /**
     * If the fingerprint set was modified, identification is skipped and the flow goes straight to
     * password with isModify true and the modified-fingerprint hint; otherwise stored IDs are
     * recorded if absent before the prompt.
     */
    override fun verify(isModify: Boolean) {
        FingerprintFacade.fingerprintModified(object : FingerprintFacade.CallResult {
            override fun onResult(modified: Boolean) {
                if (modified) {
                    hint = getString(R.string.pay_finger_modified)
                    verifyPassword(true)
                } else {
                    FingerprintFacade.updateFingerprintIdsIfNotExist()
                    verifyFingerprint()
                }
            }
        })
    }

    override fun startVerification() {
        verifyFingerprint()
    }

    override fun createRequestSetter(): DataSetter<PwdAuthRequest> {
        return object : DataSetter<PwdAuthRequest> {
            override fun delegateDataSet(request: PwdAuthRequest) {
                request.touchPayInfoModel.deviceInfoModel =
                    mDeviceInfosModel?.mPayDeviceInformationModel
                request.touchPayInfoModel.keyGUID = mDeviceInfosModel?.mKeyGUID
                request.touchPayInfoModel.token = FingerSecurityUtil.getEncodedToken(mPayToken)
                try {
                    // The plaintext carries the base token field and the current time in
                    // milliseconds. It is UTF-8 encoded, encrypted with the production key when
                    // Env.isProductEnv() is true and with the alternate key otherwise, then Base64
                    // encoded without line wraps.
                    val fingerRel = "d=&n=$token&t=${System.currentTimeMillis()}"
                    val binaryFinger = fingerRel.toByteArray(Charsets.UTF_8)
                    request.sdata = Base64.encodeToString(
                        RSAUtil.encryptByPublicKey(
                            binaryFinger,
                            if (Env.isProductEnv()) rsaPublicKey else rsaPublicKeyAlt
                        ), Base64.NO_WRAP
                    )
                } catch (e: Exception) {
                    // 加密失败时不设置 sdata
                }
            }
        }
    }

    override fun handleError(resultCode: Int, resultMessage: String) {
        super.handleError(resultCode, resultMessage)
        // For codes 9 and 23, super.handleError has already shown its dialog; handleEvent runs
        // once that call returns.
        if (resultCode == 23 || resultCode == 9)
            handleEvent?.callBack()
    }

    override fun verifyRequestData(updateFingerprint: Boolean) {
        // With a listener, the device info, key GUID and encoded token go to listener.fingerData
        // and no identity request is sent; without one, super sends it with the given
        // updateFingerprint.
        listener?.let {
            val touchInfo = TouchPayInfoModel()
            touchInfo.deviceInfoModel = mDeviceInfosModel?.mPayDeviceInformationModel
            touchInfo.keyGUID = mDeviceInfosModel?.mKeyGUID
            touchInfo.token = FingerSecurityUtil.getEncodedToken(mPayToken)
            it.fingerData(touchInfo)
        } ?: super.verifyRequestData(updateFingerprint)
    }

    /**
     * 调用指纹判断是否验证成功
     */
    private fun verifyFingerprint() {
        // An unsupported device gets the fallback dialog, whose button opens password
        // verification.
        if (!isDeviceSupportFinger(attachContext)) {
            showFallbackHint()
            return
        }
        // A hint that is already set, for example by verify(), is kept; only an empty or null hint
        // gets the default text.
        if (StringUtil.emptyOrNull(hint)) hint =
            getString(R.string.pay_finger_verify_text)
        val passFactory = FingerPass.getInstance(attachContext)
        // If identifyFinger returns false, no prompt was shown, so the same fallback applies.
        if (!passFactory.identifyFinger(attachContext, true, hint, object : FingerPass.FingerIdentifyListener {
                override fun onIdentifySuccess(resultCode: Int) {
                    // The message content is ignored: any message delivered to this handler starts
                    // verifyRequestData() with updateFingerprint false.
                    val handler = Handler(object : Handler.Callback {
                        override fun handleMessage(msg: Message): Boolean {
                            verifyRequestData()
                            return true
                        }
                    })
                    val tokenVal: String = FingerSecurityUtil.getEncodedToken(mPayToken)
                    FingerInfoControl
                        .setFingerPayInfo(touchPayInfo, tokenVal, handler)
                }

                // A failed match shows an error dialog whose confirm button switches to password
                // verification.
                override fun onIdentifyFail(resultCode: Int) {
                    AlertUtils.showSingleButtonExcute(
                        attachContext,
                        getString(R.string.pay_verify_finger_error),
                        getString(R.string.pay_determine),
                        object : CtripDialogHandleEvent {
                            override fun callBack() {
                                verifyPassword()
                            }
                        })
                }

                override fun onIdentifyCancel(resultCode: Int) {
                    // For example, code 1004 goes to password. Code 1003, or a FingerPass that
                    // cancels on stop, reports a cancel with resultCode 3. Any other code, such as
                    // 1002, prompts for the fingerprint again.
                    when {
                        resultCode == 1004 -> verifyPassword()
                        passFactory.isCallCancelOnStop() || resultCode == 1003 -> notifyCancel()
                        else -> verifyFingerprint()
                    }
                }

                override fun onCallPasswordFromFingerDialog() {
                    verifyPassword()
                }
            })) {
            showFallbackHint()
        }
    }

    private fun showFallbackHint() {
        AlertUtils.showSingleButtonExcute(
            attachContext,
            getString(R.string.pay_finger_identify_fail_and_call_password_hint),
            getString(R.string.pay_btn_confirm),
            object : CtripDialogHandleEvent {
                override fun callBack() {
                    verifyPassword()
                }
            })
    }

    override fun verifyPassword(isModify: Boolean) {
        // listener?.verifyPassword yields null only when listener is null, so super runs only when
        // there is no listener.
        listener?.verifyPassword(isModify) ?: super.verifyPassword(isModify)
    }

    /**
     * Implemented by callers that handle the fingerprint data and the password fallback
     * themselves.
     */
    interface FingerVerifyListener {
        fun verifyPassword(isModify: Boolean)
        fun fingerData(result: TouchPayInfoModel)
        fun onCancel()
    }
}
