/*
 * Drives the verification-code step for the phone number held in
 * PayPhoneSetAndVerifyFragment.mPhone. setIView wires the SMS fetch button: a click shows the
 * statement with the phone number, and the button's callbacks send the code through
 * PaymentSOTPClient, toggle the progress indicator and update the countdown label. sendVerifyCode
 * starts the button's countdown whether the request succeeds or fails, and it shows a server error
 * message or a network toast. submit() reads the typed code from the view stored by setIView and
 * hands it, together with the phone number, to the fragment's static callback. This presenter is
 * passed along as the error listener, so errors return through showErrorMessage to mErrorListener.
 */
package ctrip.android.pay.presenter

import android.view.View
import androidx.fragment.app.Fragment
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.password.PaySetErrorListener
import ctrip.android.pay.business.risk.verify.sms.SmsButton
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.service.SendVerifyCodeResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.view.commonview.VerifyInputLayout
import ctrip.android.pay.view.fragment.PayPhoneSetAndVerifyFragment
import ctrip.business.comm.SOTPClient

class PhoneVerifyPresenter(
    val mContext: Fragment,
    val mLoadingListener: LoadingProgressListener,
    val mLogTraceViewModel: LogTraceViewModel?,
    val smsClickListener: LoadingProgressListener,
    val mErrorListener: PaySetErrorListener
) : IPhoneSetAndVerifyPresenter, PaySetErrorListener {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    var mView: VerifyInputLayout? = null

    override fun setIView(view: VerifyInputLayout) {
        if (PatchProxy.proxy(arrayOf<Any>(view), this, changeQuickRedirect, false, 20713, arrayOf(VerifyInputLayout::class.java)).isSupported) {
            return
        }
        view.setInputHint(PayResourcesUtil.getString(R.string.verify_code))
        view.setError("")
        // Captured by the click lambda and kept across clicks, so only the second and later clicks
        // log the resend action.
        var isClicked = false
        view.smsFetchView.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(isClicked, this, view, it), null, changeQuickRedirect, true, 20716, arrayOf(java.lang.Boolean.TYPE, PhoneVerifyPresenter::class.java, VerifyInputLayout::class.java, View::class.java)).isSupported) {
                return@setOnClickListener
            }
            if (isClicked) {
                PayLogUtil.payLogAction("c_pay_pwd_guide_nophone_sms_resend", mLogTraceViewModel)
            }
            isClicked = true
            view.smsFetchView.startLoading()
            // The statement is filled with the current static phone number each time the button is
            // clicked.
            view.setStatement(String.format(PayResourcesUtil.getString(R.string.payV2_risk_verify_phone_statement_phone_set), PayPhoneSetAndVerifyFragment.mPhone))
        }
        view.smsFetchView.setCallback(object : SmsButton.SmsSendCallback {
            override fun onCancel(smsButton: SmsButton) {
                if (PatchProxy.proxy(arrayOf<Any>(smsButton), this, changeQuickRedirect, false, 20722, arrayOf(SmsButton::class.java)).isSupported) {
                    return
                }
                // Cancelling restores the original label and hides the progress shown in
                // onStartLoading.
                smsButton.setText(mContext.getString(R.string.pay_get_verify_code))
                smsClickListener.dismissProgress()
            }

            override fun onCountdown(smsButton: SmsButton, countdown: Int) {
                if (PatchProxy.proxy(arrayOf<Any>(smsButton, Integer.valueOf(countdown)), this, changeQuickRedirect, false, 20721, arrayOf(SmsButton::class.java, Integer.TYPE)).isSupported) {
                    return
                }
                smsClickListener.dismissProgress()
                // At 0 the label switches to the re-get text; otherwise it shows the seconds left,
                // for example 45 gives "重新获取 45s".
                if (countdown == 0) {
                    view.smsFetchView.setText(mContext.getString(R.string.pay_re_get_verify_code))
                    return
                }
                view.smsFetchView.setText(String.format("重新获取 %ss", countdown))
            }

            override fun onStartLoading(smsButton: SmsButton) {
                if (PatchProxy.proxy(arrayOf<Any>(smsButton), this, changeQuickRedirect, false, 20720, arrayOf(SmsButton::class.java)).isSupported) {
                    return
                }
                // The code request goes out here, in the loading callback, not in the click
                // listener above.
                sendVerifyCode(view)
                smsClickListener.showProgress()
            }
        })
        mView = view
    }

    override fun submit() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 20712, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // If mView is null, the nullable text becomes the string "null". Passing this as the error
        // listener routes callback errors through showErrorMessage. If mCallBack is null, nothing
        // happens.
        PayPhoneSetAndVerifyFragment.mCallBack?.onSuccess(mView?.inputEdit?.text.toString(),
            PayPhoneSetAndVerifyFragment.mPhone, this, mLoadingListener)
    }

    fun sendVerifyCode(view: VerifyInputLayout) {
        if (PatchProxy.proxy(arrayOf<Any>(view), this, changeQuickRedirect, false, 20714, arrayOf(VerifyInputLayout::class.java)).isSupported) {
            return
        }
        PaymentSOTPClient.sendVerifyCode(PayPhoneSetAndVerifyFragment.mPhone, object : PaySOTPCallback<SendVerifyCodeResponse> {
            override fun onSucceed(response: SendVerifyCodeResponse) {
                if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 20717, arrayOf(SendVerifyCodeResponse::class.java)).isSupported) {
                    return
                }
                // The countdown starts before the result is checked. A non-zero resultCode shows
                // the server's message, and 0 clears any earlier error.
                view.smsFetchView.startCountdown(false)
                if (response.resultCode != 0) {
                    view.setError(response.resultMessage)
                    return
                }
                view.setError("")
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 20718, arrayOf(SOTPClient.SOTPError::class.java)).isSupported) {
                    return
                }
                // A failed request also starts the countdown, so the button waits out the
                // countdown before another attempt; the user gets only a toast.
                view.smsFetchView.startCountdown(false)
                CommonUtil.showToast(mContext.getString(R.string.pay_network_not_available_sms))
            }
        })
    }

    /**
     * Forwards to the listener given at construction, so the callback in submit() can report
     * errors without knowing about the fragment.
     */
    override fun showErrorMessage(error: String) {
        if (PatchProxy.proxy(arrayOf<Any>(error), this, changeQuickRedirect, false, 20715, arrayOf(String::class.java)).isSupported) {
            return
        }
        mErrorListener.showErrorMessage(error)
    }

}
