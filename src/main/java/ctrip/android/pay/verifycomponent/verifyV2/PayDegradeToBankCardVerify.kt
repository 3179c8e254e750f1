/*
 * Runs the bank-card step of the verify flow as a VerifyMethod subclass. verify logs the start and
 * calls the inherited verifyRequestData. The dataSetter writes authType 3 and an encrypted sdata,
 * built from the inherited mNonce and the current time, onto each PwdAuthRequestType it gets.
 * Success and both failure hooks report straight to callBack with pageModel's requestID, if
 * callBack is set, and show no UI of their own.
 */
package ctrip.android.pay.verifycomponent.verifyV2

import android.util.Base64
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.pay.verifycomponent.http.model.PwdAuthRequestType
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel
import ctrip.android.pay.verifycomponent.verify.DataSetter
import ctrip.foundation.util.RSAUtil

/**
 * attachContext, callBack and pageModel may all be null; every hook uses callBack? and pageModel?,
 * so a null callBack means results are dropped.
 */
class PayDegradeToBankCardVerify(attachContext: FragmentActivity?, callBack: VerifyMethod.VerifyCallBack?, pageModel: PayVerifyPageViewModel?) : VerifyMethod(attachContext, callBack, pageModel) {

    companion object {
        /**
         * Shared by every PatchProxy.proxy check in this class. Each method first asks PatchProxy
         * whether to redirect; when isSupported is true it returns that result, or just returns,
         * instead of running its own body.
         */
        @JvmStatic
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Builds a new anonymous DataSetter on every read rather than caching one, so no state is kept
     * between requests.
     */
    override val dataSetter: DataSetter get() {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21809, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as DataSetter
        }
        val dataSetter = object : DataSetter{
            override fun delegateDataSet(request: PwdAuthRequestType) {
                if (PatchProxy.proxy(arrayOf<Any>(request as Any), this, changeQuickRedirect, false, 21813, arrayOf<Class<*>>(PwdAuthRequestType::class.java)).isSupported) {
                    return
                }
                // authType is set before the customTry block, so it stays on the request even if
                // that block returns early through its own PatchProxy check.
                request.authType = 3
                ViewUtil.customTry(this) {
                    if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21814, arrayOf<Class<*>>()).isSupported) {
                        return@customTry
                    }
                    // Example: with mNonce "abc" at 123 ms, sData is "d=&n=abc&t=123". The
                    // encrypted bytes are Base64 encoded with NO_WRAP, so sdata has no line
                    // breaks.
                    val sData = "d=&n=$mNonce&t=${System.currentTimeMillis()}"
                    // Payload is RSA-encrypted with the public key of the current environment
                    request.sdata = Base64.encodeToString(RSAUtil.encryptByPublicKey(sData.toByteArray(),
                        if (Env.isTestEnv())
                            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAym8TiUSkUi4LqFLxseL9NXC2/UgCGmvGvoD7CrJJEZJ/rTzFrs+TNqiD8YovHb010JiF45hLwCfCelYPT7BOhLFuLSpXmf5KpPPBTe7pzYfkY589H4GcY9M11nICUCb+X281xf3/NkFNMCOgLLX0b0LVr/R+MAg4bbOZNz/Yz33dZfJ1SDSexguEG3Bnx/a7V5oIjmsWeS5eTN+LOI6K1/l9A43TEVvbrxqQjewrCRtVyxKAmndM5IR8mQMeRwpRTg+P+TqPB7QaxRiNmOe6Pdq8Ii+xkyUq0niZXKO9x8Er0Ka67/wiuIz5//nHDLwvF9ptkpYloMzHrQCxc1n94QIDAQAB"
                        else
                            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyIdGY08AhQFZNS6kKRlVbfbpZC6GxnIHRhz22wLg+AYZPSqZd4SXoiwnlXga6vlhrMHITKEBXWXIcqvx/SilrYtitG7iKkUEy7usYQfHJJyVHKhFegddylF0c4PEz2zaSoiXSc7utTHXuPcIpHkUCPXqcJRkdbGwEhFFXFrHq3iA+X+FQbNs1xTF0XcXlr2eUL0FWjZp+tQac/uJ30zMhbBTwHb9P0yeHTxgpGNJI2raUTrBPILlJBse+wHeiZvCFB2X0vc8osK/uPpkO57xTYi7cBxzPJ8qFrW7kVIICHJDSZuu63C3ay4bkqr10uoF5RVk2II8g1CI6npTSpFXvwIDAQAB"),
                        Base64.NO_WRAP)
                }

            }
        }
        return dataSetter
    }

    override fun handleFailed(msg: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(msg), this, changeQuickRedirect, false, 21812, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        // Forwards msg unchanged as a failed result; nothing is shown locally.
        callBack?.onVerifyResult(buildFailedResult(pageModel?.requestID, msg))

    }

    /**
     * Only resultMessage reaches the caller. resultCode, the degrade flags, degradeVerifyData,
     * popPromptMsg and degradeToPwd are ignored, so this path never offers a further degrade.
     */
    override fun onVerifyFailed(resultCode: Int, resultMessage: String, supportDegradeVerify: Boolean, degradeVerifyData: String?, popPromptMsg: String?, degradeToPwd: Boolean?) {
        if (PatchProxy.proxy(arrayOf<Any?>(resultCode, resultMessage, supportDegradeVerify, degradeVerifyData, popPromptMsg, degradeToPwd), this, changeQuickRedirect, false, 21810, arrayOf<Class<*>>(Int::class.java, String::class.java, Boolean::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType)).isSupported) {
            return
        }
        callBack?.onVerifyResult(buildFailedResult(pageModel?.requestID, resultMessage))
    }

    override fun verify(isModify: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(isModify), this, changeQuickRedirect, false, 21808, arrayOf<Class<*>>(Boolean::class.java)).isSupported) {
            return
        }
        // Logs the start event with the bank-card label, then hands off to the inherited
        // verifyRequestData.
        payFullLinkLog("o_pay_start_verify_type", "银行卡验证")
        verifyRequestData()
    }

    override fun verifySuccess(token: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(token), this, changeQuickRedirect, false, 21811, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        // Success carries the token and the fixed value 8 together with the requestID.
        callBack?.onVerifyResult(buildSucceedResult(pageModel?.requestID, token, 8))
    }
}
