/*
 * Runs the SMS-code step of the payment verification flow. verify() shows a half-screen SMS
 * fragment, and requestSMSCode() asks the server to send a code, starting the fragment's countdown
 * on success or resetting it on failure. When the fragment hands back the entered code through
 * verifySMSCode(), it is stored in smsCode and the inherited verifyRequestData() builds the
 * request. That request is filled by dataSetter with the phone data, the code and an RSA-encrypted
 * nonce and timestamp. smsCode and mNonce are the state shared between sending, entering and
 * submitting.
 */
package ctrip.android.pay.verifycomponent.verifyV2

import android.util.Base64
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.risk.verify.sms.RichVerificationCallback
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.provider.PayHttpAdapterCallback
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.pay.verifycomponent.http.PayVerifyHttp
import ctrip.android.pay.verifycomponent.http.model.PwdAuthRequestType
import ctrip.android.pay.verifycomponent.http.model.PwdAuthSendSmsResponseType
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel
import ctrip.android.pay.verifycomponent.util.RepeatEnterPwdAlarm
import ctrip.android.pay.verifycomponent.verify.DataSetter
import ctrip.android.pay.verifycomponent.verify.IPayVerifySMSView
import ctrip.android.pay.verifycomponent.verify.PayVerifySMSHalfFragment
import ctrip.foundation.util.RSAUtil

class PaySMSVerify(private val mContext: FragmentActivity?, callBack: VerifyCallBack?, pageModel: PayVerifyPageViewModel?, private val isOldSmsVerify: Boolean = true) : VerifyMethod(mContext, callBack, pageModel), IPayVerifySMSView {

    /**
     * Created only on the first lossSmsCode() call; it receives the same page model and callback
     * as this verifier.
     */
    private val lossSmsCodePresenter: PwdLossSmsCodePresenter by lazy {
        PwdLossSmsCodePresenter(pageModel, callBack)
    }
    /**
     * Built lazily once, so verify, loading, countdown and clearing all act on the same fragment
     * instance. Its callback cancels verification when the result equals 1 and then defers to the
     * base callback.
     */
    private val smsFragment: PayVerifySMSHalfFragment? by lazy {
        PayVerifySMSHalfFragment.newInstance(pageModel?.authInfo?.phoneNo, this, pageModel?.isFullScreen ?: false, isOldSmsVerify, logInfo, pageModel?.abTestInfo?.keyboard == "B", pageModel?.countryCode, pageModel?.showPhoneNo, degradeVerify).apply {
            setCallback(object : RichVerificationCallback() {
                override fun onResult(data: Any?): Boolean {
                    if (data == 1) {
                        verifyCancel()
                    }
                    return super.onResult(data)
                }
            })
        }
    }

    /**
     * Reset to "" on each send and set to the entered code in verifySMSCode(); dataSetter reads it
     * when the request is built.
     */
    var smsCode: String? = null


    fun clearSMSCode() {
        smsFragment?.clearCode()
    }

    /**
     * Each access returns a new setter that reads smsCode, mNonce and the clock only when
     * delegateDataSet runs, so the request carries the latest code.
     */
    override val dataSetter: DataSetter get() {
        return object : DataSetter {
            override fun delegateDataSet(request: PwdAuthRequestType) {
                request.phoneNo = pageModel?.authInfo?.phoneNo
                request.phoneCountryCode = pageModel?.countryCode
                request.smsCode = smsCode
                // nonce and timestamp, RSA-encrypted with the environment's public key
                val data = "d=&n=$mNonce&t=${System.currentTimeMillis()}".toByteArray(Charsets.UTF_8)
                // The key follows Env.isTestEnv(), so test and production builds encrypt with
                // different public keys.
                val key = if (Env.isTestEnv()) {
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAym8TiUSkUi4LqFLxseL9NXC2/UgCGmvGvoD7CrJJEZJ/rTzFrs+TNqiD8YovHb010JiF45hLwCfCelYPT7BOhLFuLSpXmf5KpPPBTe7pzYfkY589H4GcY9M11nICUCb+X281xf3/NkFNMCOgLLX0b0LVr/R+MAg4bbOZNz/Yz33dZfJ1SDSexguEG3Bnx/a7V5oIjmsWeS5eTN+LOI6K1/l9A43TEVvbrxqQjewrCRtVyxKAmndM5IR8mQMeRwpRTg+P+TqPB7QaxRiNmOe6Pdq8Ii+xkyUq0niZXKO9x8Er0Ka67/wiuIz5//nHDLwvF9ptkpYloMzHrQCxc1n94QIDAQAB"
                } else {
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyIdGY08AhQFZNS6kKRlVbfbpZC6GxnIHRhz22wLg+AYZPSqZd4SXoiwnlXga6vlhrMHITKEBXWXIcqvx/SilrYtitG7iKkUEy7usYQfHJJyVHKhFegddylF0c4PEz2zaSoiXSc7utTHXuPcIpHkUCPXqcJRkdbGwEhFFXFrHq3iA+X+FQbNs1xTF0XcXlr2eUL0FWjZp+tQac/uJ30zMhbBTwHb9P0yeHTxgpGNJI2raUTrBPILlJBse+wHeiZvCFB2X0vc8osK/uPpkO57xTYi7cBxzPJ8qFrW7kVIICHJDSZuu63C3ay4bkqr10uoF5RVk2II8g1CI6npTSpFXvwIDAQAB"
                }
                // NO_WRAP keeps the Base64 ciphertext on a single line with no inserted newlines.
                request.sdata = Base64.encodeToString(RSAUtil.encryptByPublicKey(data, key), Base64.NO_WRAP)

                // Fixed at 1 for every request built by this SMS method.
                request.authType = 1
            }
        }
    }


    override fun reVerify() {
    }


    override fun lossSmsCode() {
        lossSmsCodePresenter.lossSmsCode(attachContext, pageModel?.payMethod, mNonce)
    }


    override fun requestSMSCode() {
        // Clears any earlier code, so a request built before new input carries an empty code
        // rather than the previous one.
        smsCode = ""
        val progressListener = object : LoadingProgressListener {
            override fun showProgress() {
                smsFragment?.smsLoading(true)
            }


            override fun dismissProgress() {
                smsFragment?.smsLoading(false)
            }
        }
        RepeatEnterPwdAlarm.repeatClickSendSmsAlarm(pageModel)
        // A null sourceToken is sent as "", and mNonce is the same nonce later encrypted into
        // sdata.
        PayVerifyHttp.sendVerifySms(pageModel?.requestID, pageModel?.sourceToken
                ?: "", pageModel?.source, pageModel?.merchantId, pageModel?.authInfo?.phoneNo, mNonce, pageModel?.countryCode, object : PayHttpAdapterCallback<PwdAuthSendSmsResponseType> {
            override fun onSucceed(response: PwdAuthSendSmsResponseType?) {
                smsFragment?.startCountdown()
            }

            override fun onFailed(message: String?, errorCode: Int?) {
                CommonUtil.showToast(message)
                // On failure the server message is toasted and the fragment's send state is reset
                // so the user can request again.
                smsFragment?.resetFlsms()
            }

        }, progressListener)
    }

    override fun verify(isModify: Boolean) {
        payFullLinkLog("o_pay_start_verify_type", "短信验证")
        // isFullScreen defaults to false, and the !! throws if the lazy fragment came back null.
        PayHalfFragmentUtil.go2Fragment(pageModel?.isFullScreen
                ?: false, mContext?.supportFragmentManager, smsFragment!!, null, null)
    }


    /**
     * Called with the code entered in the fragment; it is stored before verifyRequestData() so
     * dataSetter can copy it into the request.
     */
    override fun verifySMSCode(code: String?) {
        smsCode = code
        verifyRequestData()
    }
}
