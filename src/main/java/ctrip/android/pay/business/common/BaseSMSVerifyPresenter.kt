package ctrip.android.pay.business.common

import android.view.View
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.common.util.RiskCountdownClocks
import ctrip.android.pay.business.risk.verify.sms.IMultiVerifyView
import ctrip.android.pay.business.risk.verify.sms.SmsButton
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.foundation.util.NetworkStateUtil
import ctrip.foundation.util.StringUtil

/**
 * Base of the SMS verification presenters shown in a RichVerifyHalfFragment: on attach it fills
 * the statement with the phone number, wires the send button (loading, countdown on the shared
 * risk clock, reset) and the OK button (submits the code the view keeps in the button's tag).
 * Subclasses send the code request (requestVerifyCode), check the code (submit) and log.
 */
abstract class BaseSMSVerifyPresenter<V : IMultiVerifyView> : CommonPresenter<V>() {

    /** Trace data of the order this verification belongs to; sent with every log. */
    var logModel: LogTraceViewModel? = null

    /** True when the verification page is the first page of its stack (closing it ends the flow). */
    var mIsHome = false

    /** Sets the title of the half screen; the default keeps the title the page was built with. */
    open fun setRootTitle() {
    }

    /** The phone number shown in the statement, already masked; null shows no number. */
    open fun getPhoneNumber(): String? {
        return null
    }

    /** Logs a step of this page: "" is the page view, other values (e.g. "_submit") are actions. */
    open fun recordLogCode(type: String) {
    }

    /** Logs the tap on the send button. */
    open fun handleLogCode() {
    }

    /** Asks the server to send the code. */
    abstract fun requestVerifyCode()

    /** Checks the entered code with the server. */
    abstract fun submit(code: String?)

    override fun onAttach() {
        super.onAttach()
        val contentView = view?.getContentView() ?: return
        val phone = getPhoneNumber()
        if (!StringUtil.emptyOrNull(phone)) {
            contentView.setStatement(PayResourcesUtil.getString(R.string.pay_verify_phone_number_with_sending_sms_code_3) + phone)
        }
        contentView.flSmsView.setCallback(object : SmsButton.SmsSendCallback {
            override fun onStartLoading(smsButton: SmsButton?) {
                view?.smsLoading(true)
                requestVerifyCode()
            }

            override fun onCountdown(smsButton: SmsButton?, countdown: Int) {
                if (countdown == 0) {
                    resetSms()
                    return
                }
                smsButton?.setText(PayResourcesUtil.getString(R.string.pay_re_get_verify_code) + " " + countdown + "s")
            }

            override fun onCancel(smsButton: SmsButton?) {
                resetSms()
            }
        })
        contentView.flSmsView.setOnClickListener {
            handleLogCode()
            if (NetworkStateUtil.checkNetworkState()) {
                contentView.flSmsView.startLoading()
            } else {
                CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_network_not_available_sms))
            }
        }
        recordLogCode("")
        // A countdown still running from an earlier open of this page goes on; otherwise the
        // first code is sent at once.
        val now = System.currentTimeMillis()
        if (!RiskCountdownClocks.isFinished(now)) {
            contentView.flSmsView.startCountdown(RiskCountdownClocks.getRemainingTime(now).toInt())
        } else {
            contentView.flSmsView.startLoading()
        }
    }

    /** The OK button logs [logCode] and submits the entered code. */
    fun setOKOnClickListener(logCode: String) {
        view?.getContentView()?.tvOk?.setOnClickListener { v: View? ->
            PayLogUtil.payLogAction(logCode, logModel)
            submit(v?.tag as? String)
        }
    }

    /** The close icon logs [logCode], then closes the page (going back unless it is the first page). */
    fun setCloseOnClickListener(logCode: String) {
        view?.getRootView()?.titleView?.setCloseSvgClickListener(View.OnClickListener {
            PayLogUtil.payLogAction(logCode, logModel)
            view?.remove(!mIsHome)
        })
    }

    /**
     * The message to show for [code], or "" when it can be sent: the code must be six digits.
     */
    open fun checkData(code: String?): String {
        if (StringUtil.emptyOrNull(code)) {
            return PayResourcesUtil.getString(R.string.empty_verify_code)
        }
        if (code!!.length < 6 || !code.all { it.isDigit() }) {
            return PayResourcesUtil.getString(R.string.pay_verify_code_error)
        }
        return ""
    }

    /** Empties the code input. */
    fun clearSmsCode() {
        view?.getContentView()?.clearText()
    }

    /** The code was sent: the send button counts down on the shared risk clock. */
    fun startCountdown() {
        view?.smsLoading(false)
        view?.getContentView()?.flSmsView?.startCountdown(true)
    }

    /** Sending failed or the countdown ended: the send button can be tapped again. */
    fun resetSms() {
        view?.smsLoading(false)
        val smsView = view?.getContentView()?.flSmsView ?: return
        smsView.stopLoading()
        smsView.setText(PayResourcesUtil.getString(R.string.pay_re_get_verify_code))
    }
}
