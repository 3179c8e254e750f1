/*
 * Runs fingerprint verification for a payment. verify first checks whether the enrolled
 * fingerprints changed, then startFingerPay either falls back to password entry or shows the
 * fingerprint prompt through FingerPass. After a successful scan, mFingerData and the encoded
 * mPayToken go to FingerInfoControl, and a reply on its handler calls verifyRequestData; the
 * dataSetter then fills the outgoing PwdAuthRequestType. When mFingerFailedCallback2 is set, the
 * password fallback and the request step go to that callback instead of the base VerifyMethod
 * flow. mPayToken and mDeviceInfosModel are read at each step, so they should be set before verify
 * is called.
 */
package ctrip.android.pay.verifycomponent.verifyV2

import android.os.Handler
import android.text.TextUtils
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.verify.fingeridentify.FingerInfoControl
import ctrip.android.pay.business.verify.fingeridentify.FingerPass
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.business.verify.fingeridentify.FingerprintFacade
import ctrip.android.pay.foundation.server.model.TouchPayInfoModel
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.http.model.PwdAuthRequestType
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel
import ctrip.android.pay.verifycomponent.util.PayPasswordUtil
import ctrip.android.pay.verifycomponent.util.PayPwdLogError
import ctrip.android.pay.verifycomponent.verify.DataSetter
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.RSAUtil

class FingerVerify(attachContext: FragmentActivity?, val mDeviceInfosModel: CtripPaymentDeviceInfosModel?,
                   callBack: VerifyMethod.VerifyCallBack? = null, pageModel: PayVerifyPageViewModel?):
        VerifyMethod(attachContext, callBack, pageModel) {

    interface FingerVerifyCallback {

        fun verifyPassword(isModify: Boolean = false)

        fun fingerData(touchPayInfoModel: TouchPayInfoModel)

        fun onCancel()
    }

    /**
     * Called after the base failure handling, but only for result codes 9 and 23.
     */
    var mFingerFailedCallback: CtripDialogHandleEvent? = null

    /**
     * When non-null, this takes over verifyPassword and verifyRequestData from the base class.
     */
    var mFingerFailedCallback2: FingerVerifyCallback? = null

    /**
     * Passed to FingerInfoControl.setFingerPayInfo after each successful scan.
     */
    var mFingerData: TouchPayInfoModel = TouchPayInfoModel()
    /**
     * The raw token; every use goes through FingerSecurityUtil.getEncodedToken. An empty value
     * only sets off a warning log in delegateDataSet.
     */
    var mPayToken: String = ""

    override fun onVerifyFailed(resultCode: Int, resultMessage: String, supportDegradeVerify: Boolean,
                                degradeVerifyData: String?, popPromptMsg: String?, degradeToPwd: Boolean?) {
        super.onVerifyFailed(resultCode, resultMessage, supportDegradeVerify, degradeVerifyData, popPromptMsg, degradeToPwd)
        // super runs first, so the base class has handled the failure before this extra callback
        // fires.
        if (resultCode == 9 || resultCode == 23) {
            // 指纹验证失败Callback
            mFingerFailedCallback?.callBack()
        }
    }

    private fun startFingerPay() {
        // Devices without fingerprint support go straight to password entry with isModify false
        // and never see the prompt.
        if (!FingerPassUtil.isDeviceSupportFinger(attachContext)) {
            verifyPassword(false)
            return
        }
        // Keeps any text already set, such as the modified-fingerprint message from verify, and
        // fills in the default only when verifyText is empty.
        if (TextUtils.isEmpty(verifyText)) {
            verifyText = PayResourcesUtil.getString(R.string.pay_finger_verify_text)
        }
        // 监控-开始指纹验证
        FingerVerifyMonitor.startFingerVerify(pageModel)
        val fingerPass = FingerPass.getInstance(attachContext)
        // The first argument is true only when the A/B switch is "B"; a null pageModel or
        // abTestInfo gives false.
        if (!fingerPass.identifyFinger(pageModel?.abTestInfo?.NewFingerSwitch == "B", attachContext, true, verifyText, object : FingerPass.FingerIdentifyListener {
                    override fun onIdentifyCancel(resultCode: Int) {
                        FingerVerifyMonitor.fingerVerifyResult(resultCode, "Cancel")
                        // Code 1004 falls back to password. Any other code restarts the prompt,
                        // unless the cancel came from a lifecycle stop or the code is 1003; in
                        // those two cases the flow ends with verifyCancel.
                        if (resultCode == 1004) {
                            verifyPassword(false)
                        } else {
                            // 非生命周期导致的取消时重新发起指纹验证
                            if (!fingerPass.isCallCancelOnStop() && resultCode != 1003) {
                                startFingerPay()
                            } else {
                                verifyCancel()
                            }
                        }
                    }

                    override fun onIdentifySuccess(resultCode: Int) {
                        FingerVerifyMonitor.fingerVerifyResult(resultCode, "Success")
                        // The Handler uses the current thread's looper. Whichever message reaches
                        // it triggers the request step with isModify false, and returning true
                        // marks the message as handled.
                        val handler = Handler(Handler.Callback { _ ->
                            verifyRequestData(false)
                            true
                        })
                        val encodeToken = FingerSecurityUtil.getEncodedToken(mPayToken)
                        FingerInfoControl.setFingerPayInfo(mFingerData, encodeToken, handler)
                    }

                    override fun onIdentifyFail(resultCode: Int) {
                        FingerVerifyMonitor.fingerVerifyResult(resultCode, "Fail")
                        verifyPassword(false)
                    }

                    override fun onCallPasswordFromFingerDialog() {
                        // 走输入密码流程
                        FingerVerifyMonitor.fingerVerifyResult(0, "Switch")
                        verifyPassword(false)
                    }
                })) {
            // identifyFinger returned false, so no prompt started. The failure is logged with -1
            // and the user is sent to password entry.
            FingerVerifyMonitor.fingerVerifyResult(-1, "Fail")
            verifyPassword(false)
        }
    }

    /**
     * The getter builds a new DataSetter on each access, so the current mPayToken and
     * mDeviceInfosModel are read when it is used.
     */
    override val dataSetter: DataSetter
        get() = object : DataSetter {
            override fun delegateDataSet(request: PwdAuthRequestType) {
                // Type 0 is written both into touchPayInfo and onto the request itself.
                val fingerPrintType = 0
                request.touchPayInfo.keyGUID = mDeviceInfosModel?.mKeyGUID
                request.touchPayInfo.touchPayToken = FingerSecurityUtil.getEncodedToken(mPayToken)
                request.touchPayInfo.fingerPrintType = fingerPrintType
                request.fingerPrintType = fingerPrintType
                // An empty token or keyGUID is only logged; the request is still filled and sent
                // on.
                if (TextUtils.isEmpty(request.touchPayInfo.touchPayToken)) {
                    // 操作监控日志, 表示touchPayToken 为空
                    PayPasswordUtil.sendWarnLog(PayPwdLogError.PAY_VERIFY_PASSWORD_TOKEN_ERROE)
                }
                if (TextUtils.isEmpty(mDeviceInfosModel?.mKeyGUID)) {
                    // 操作监控日志, 表示keyGUID 为空
                    PayPasswordUtil.sendWarnLog(PayPwdLogError.PAY_VERIFY_PASSWORD_KGUID_ERROE)
                }
                try {
                    // The plaintext has the form "d=&n=<mNonce>&t=<millis>". For example, a nonce
                    // "abc" at time 123 gives "d=&n=abc&t=123".
                    val unEncodeToken = "d=&n=$mNonce&t=" + System.currentTimeMillis()
                    var rsaEncodeToken: ByteArray? = null
                    // The public key is chosen by environment: one key for test builds, the other
                    // for all others.
                    if (Env.isTestEnv()) {
                        rsaEncodeToken = RSAUtil.encryptByPublicKey(unEncodeToken.toByteArray(Charsets.UTF_8), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAym8TiUSkUi4LqFLxseL9NXC2/UgCGmvGvoD7CrJJEZJ/rTzFrs+TNqiD8YovHb010JiF45hLwCfCelYPT7BOhLFuLSpXmf5KpPPBTe7pzYfkY589H4GcY9M11nICUCb+X281xf3/NkFNMCOgLLX0b0LVr/R+MAg4bbOZNz/Yz33dZfJ1SDSexguEG3Bnx/a7V5oIjmsWeS5eTN+LOI6K1/l9A43TEVvbrxqQjewrCRtVyxKAmndM5IR8mQMeRwpRTg+P+TqPB7QaxRiNmOe6Pdq8Ii+xkyUq0niZXKO9x8Er0Ka67/wiuIz5//nHDLwvF9ptkpYloMzHrQCxc1n94QIDAQAB")
                    } else {
                        rsaEncodeToken = RSAUtil.encryptByPublicKey(unEncodeToken.toByteArray(Charsets.UTF_8), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyIdGY08AhQFZNS6kKRlVbfbpZC6GxnIHRhz22wLg+AYZPSqZd4SXoiwnlXga6vlhrMHITKEBXWXIcqvx/SilrYtitG7iKkUEy7usYQfHJJyVHKhFegddylF0c4PEz2zaSoiXSc7utTHXuPcIpHkUCPXqcJRkdbGwEhFFXFrHq3iA+X+FQbNs1xTF0XcXlr2eUL0FWjZp+tQac/uJ30zMhbBTwHb9P0yeHTxgpGNJI2raUTrBPILlJBse+wHeiZvCFB2X0vc8osK/uPpkO57xTYi7cBxzPJ8qFrW7kVIICHJDSZuu63C3ay4bkqr10uoF5RVk2II8g1CI6npTSpFXvwIDAQAB")
                    }
                    // NO_WRAP keeps the Base64 output on a single line with no line breaks.
                    request.sdata =
                            Base64.encodeToString(rsaEncodeToken, Base64.NO_WRAP)
                } catch (e: Exception) {
                    // If encryption fails, the error is logged and sdata keeps whatever value it
                    // had before.
                    PayLogUtil.logExceptionWithDevTrace(e, "o_pay_verifyfinger_encode_error")
                }
            }
        }

    override fun reVerify() {
        startFingerPay()
    }

    override fun verify(isModify: Boolean) {
        payFullLinkLog("o_pay_start_verify_type", "指纹验证")
        // If the fingerprints were modified, the message is changed and the user goes to password
        // entry with isModify true. Otherwise the scan starts.
        FingerprintFacade.fingerprintModified(object : FingerprintFacade.CallResult {
            override fun onResult(modified: Boolean) {
                if (modified) {
                    verifyText = PayResourcesUtil.getString(R.string.pay_finger_modified)
                    verifyPassword(true)
                } else {
                    startFingerPay()
                }
            }
        })
    }

    override fun verifyPassword(isModify: Boolean) {
        // With a callback set, super.verifyPassword is skipped entirely.
        if (mFingerFailedCallback2 != null) {
            mFingerFailedCallback2?.verifyPassword(isModify)
        } else {
            super.verifyPassword(isModify)
        }
    }

    override fun verifyRequestData(isModify: Boolean) {
        if (mFingerFailedCallback2 != null) {
            // With a callback set, the model gets the same keyGUID, encoded token and type 0 that
            // delegateDataSet puts on a request, plus the device information. It goes to
            // fingerData instead of the base request step.
            val touchPayInfoModel = TouchPayInfoModel()
            touchPayInfoModel.deviceInfoModel = mDeviceInfosModel?.mPayDeviceInformationModel
            touchPayInfoModel.keyGUID = mDeviceInfosModel?.mKeyGUID
            touchPayInfoModel.token = FingerSecurityUtil.getEncodedToken(mPayToken)
            touchPayInfoModel.fingerPrintType = 0
            mFingerFailedCallback2?.fingerData(touchPayInfoModel)
        } else {
            super.verifyRequestData(isModify)
        }
    }
}
