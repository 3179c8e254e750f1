/*
 * Runs face verification, then submits its result through the verify request. verify logs the
 * start and asks a lazily built PayFaceAuthPresenter to start liveness with the page's requestID
 * and nonce. When the presenter reports success, verifyFaceRegToken stores the token in
 * faceRegToken and calls the inherited verifyRequestData; the dataSetter writes that token, an
 * encrypted sdata and authType 2 onto a PwdAuthRequestType. isNeedCallback decides failure
 * handling: when true, failures go to callBack as failed results; when false, handleFailed and
 * onVerifyFailed fall back to VerifyMethod, and a face-auth failure is not reported.
 */
package ctrip.android.pay.verifycomponent.verifyV2

import android.app.Activity
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView
import ctrip.android.pay.business.risk.verify.face.PayFaceAuthPresenter
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.http.model.PwdAuthRequestType
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel
import ctrip.android.pay.verifycomponent.verify.DataSetter
import ctrip.foundation.util.RSAUtil

class PayFaceAuthVerify(attachContext: FragmentActivity, callBack: VerifyMethod.VerifyCallBack?, pageModel: PayVerifyPageViewModel?,
                        val isNeedCallback: Boolean): VerifyMethod(attachContext, callBack, pageModel) {

    companion object {
        @JvmStatic
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Starts empty and is replaced only by verifyFaceRegToken, so a request built before face auth
     * succeeds carries the initial value.
     */
    private var faceRegToken: String? = ""

    /**
     * Created on first use, so the presenter exists only once verify runs. Its view exposes
     * attachContext as the Activity and routes success and failure back into this class.
     */
    private val mPayFaceAuthPresenterDelegate: PayFaceAuthPresenter by lazy {
        PayFaceAuthPresenter(null, null, object : IPayFaceAuthView {
            override fun getActivity(): Activity? {
                return attachContext
            }

            override fun faceAuthSuccess(authToken: String) {
                if (PatchProxy.proxy(arrayOf<Any>(authToken), this, changeQuickRedirect, false, 21825, arrayOf<Class<*>>(String::class.java)).isSupported) {
                    return
                }
                // The liveness token goes straight into the verify request path.
                verifyFaceRegToken(authToken)
            }

            override fun faceAuthFailedOrCancel(isViewClose: Boolean, code: String?) {
                if (PatchProxy.proxy(arrayOf<Any?>(isViewClose, code), this, changeQuickRedirect, false, 21826, arrayOf<Class<*>>(Boolean::class.java, String::class.java)).isSupported) {
                    return
                }
                // No toast when the view was closed or code is "-1". A null code does not equal
                // "-1", because Kotlin's nullable equals returns false, so the toast is shown.
                if (!isViewClose && !code.equals("-1")) {
                    CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_face_auth_fail))
                }
                // With isNeedCallback false, the failure is only shown, not reported. The reported
                // result has an empty message and the value 3.
                if (isNeedCallback) {
                    callBack?.onVerifyResult(buildFailedResult(pageModel?.requestID, "", 3))
                }
            }

        })
    }

    /**
     * verify reads the presenter through this getter, so the PatchProxy check runs before the lazy
     * delegate is touched.
     */
    private val mPayFaceAuthPresenter: PayFaceAuthPresenter
        get() = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21816, arrayOf<Class<*>>()).let {
            if (it.isSupported) {
                return@let it.result as PayFaceAuthPresenter
            }
            return@let mPayFaceAuthPresenterDelegate
        }

    /**
     * Returns a fresh DataSetter on each read. It reads faceRegToken at call time, so the token
     * must be stored before the request is built.
     */
    override val dataSetter: DataSetter get() {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21820, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as DataSetter
        }
        val dataSetter = object : DataSetter{
            override fun delegateDataSet(request: PwdAuthRequestType) {
                if (PatchProxy.proxy(arrayOf<Any>(request as Any), this, changeQuickRedirect, false, 21822, arrayOf<Class<*>>(PwdAuthRequestType::class.java)).isSupported) {
                    return
                }
                request.faceRegToken = faceRegToken
                // Same sData shape as the bank-card path, e.g. "d=&n=abc&t=123" for nonce "abc" at
                // 123 ms. Here it is encrypted without a try wrapper, and authType is written
                // after sdata.
                val sData = "d=&n=$mNonce&t=${System.currentTimeMillis()}"
                // Payload is RSA-encrypted with the public key of the current environment
                request.sdata = Base64.encodeToString(RSAUtil.encryptByPublicKey(sData.toByteArray(),
                    if (Env.isTestEnv())
                        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAym8TiUSkUi4LqFLxseL9NXC2/UgCGmvGvoD7CrJJEZJ/rTzFrs+TNqiD8YovHb010JiF45hLwCfCelYPT7BOhLFuLSpXmf5KpPPBTe7pzYfkY589H4GcY9M11nICUCb+X281xf3/NkFNMCOgLLX0b0LVr/R+MAg4bbOZNz/Yz33dZfJ1SDSexguEG3Bnx/a7V5oIjmsWeS5eTN+LOI6K1/l9A43TEVvbrxqQjewrCRtVyxKAmndM5IR8mQMeRwpRTg+P+TqPB7QaxRiNmOe6Pdq8Ii+xkyUq0niZXKO9x8Er0Ka67/wiuIz5//nHDLwvF9ptkpYloMzHrQCxc1n94QIDAQAB"
                    else
                        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyIdGY08AhQFZNS6kKRlVbfbpZC6GxnIHRhz22wLg+AYZPSqZd4SXoiwnlXga6vlhrMHITKEBXWXIcqvx/SilrYtitG7iKkUEy7usYQfHJJyVHKhFegddylF0c4PEz2zaSoiXSc7utTHXuPcIpHkUCPXqcJRkdbGwEhFFXFrHq3iA+X+FQbNs1xTF0XcXlr2eUL0FWjZp+tQac/uJ30zMhbBTwHb9P0yeHTxgpGNJI2raUTrBPILlJBse+wHeiZvCFB2X0vc8osK/uPpkO57xTYi7cBxzPJ8qFrW7kVIICHJDSZuu63C3ay4bkqr10uoF5RVk2II8g1CI6npTSpFXvwIDAQAB"),
                    Base64.NO_WRAP)
                request.authType = 2
            }
        }
        return dataSetter
    }

    override fun handleFailed(msg: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(msg), this, changeQuickRedirect, false, 21817, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        // When true, msg goes to callBack unchanged; otherwise VerifyMethod's own handling runs.
        if (isNeedCallback) {
            callBack?.onVerifyResult(buildFailedResult(pageModel?.requestID, msg))
        } else {
            super.handleFailed(msg)
        }
    }

    override fun onVerifyFailed(resultCode: Int, resultMessage: String, supportDegradeVerify: Boolean, degradeVerifyData: String?, popPromptMsg: String?, degradeToPwd: Boolean?) {
        if (PatchProxy.proxy(arrayOf<Any?>(resultCode, resultMessage, supportDegradeVerify, degradeVerifyData, popPromptMsg, degradeToPwd), this, changeQuickRedirect, false, 21818, arrayOf<Class<*>>(Int::class.java, String::class.java, Boolean::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType)).isSupported) {
            return
        }
        // When reporting, resultMessage is replaced by an empty message and the other details are
        // dropped. Otherwise all six arguments pass to VerifyMethod unchanged.
        if (isNeedCallback) {
            callBack?.onVerifyResult(buildFailedResult(pageModel?.requestID, ""))
        } else {
            super.onVerifyFailed(resultCode, resultMessage, supportDegradeVerify, degradeVerifyData, popPromptMsg, degradeToPwd)
        }
    }

    override fun verify(isModify: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(isModify), this, changeQuickRedirect, false, 21819, arrayOf<Class<*>>(Boolean::class.java)).isSupported) {
            return
        }
        payFullLinkLog("o_pay_start_verify_type", "人脸验证")
        // requestID and nonce are null when pageModel is. The flow continues only through the
        // presenter's view callbacks, not on return from this call.
        mPayFaceAuthPresenter.callLiveness2(pageModel?.requestID, pageModel?.nonce)

    }

    fun verifyFaceRegToken(token: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(token), this, changeQuickRedirect, false, 21821, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        // Stored before verifyRequestData so the dataSetter sees this token. A null token is
        // stored as null, replacing the initial value.
        faceRegToken = token
        verifyRequestData()
    }
}
