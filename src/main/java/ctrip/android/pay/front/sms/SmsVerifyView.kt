/*
 * Inflates the SMS verification layout, asks SmsVerifyPresenter to send a code, and submits the
 * typed code for checking once input is complete. The presenter reports back through the ISmsSend
 * overrides, and most of them turn the loading state off. The isSendSms and isRecapture flags
 * control whether a finished code is submitted and whether a resend toast appears. Countdown state
 * lives in a CountdownViewModel scoped to the PayFrontHomeFragment found by tag, and its LiveData
 * switches the resend text between disabled and clickable. smsType picks the bank-card or risk
 * path for phone display, loading and the lost-SMS action.
 */
package ctrip.android.pay.front.sms

import android.annotation.SuppressLint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import ctrip.android.pay.R
import ctrip.android.pay.business.risk.GetVerificationCodeRequest
import ctrip.android.pay.business.risk.RiskSubmitRequestInfo
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.front.fragment.PayFrontHomeFragment
import ctrip.android.pay.front.util.PayFrontUtil
import ctrip.android.pay.http.model.RiskAndPwdInfo
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.PaySmsDegradeToBankCardInterceptor
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle
import ctrip.android.pay.view.viewmodel.CountdownViewModel

/**
 * 短信验证码组件(向中台请求获取短信验证码, 向中台请求校验短信验证码)
 * (向中台请求获取短信验证码)
 *
 * @param mContext            上下文
 * @param attrs               AttributeSet
 * @param defStyle            定义的风格
 * @param payFrontInvocation  IPayInterceptor.Data
 * @param isOnlySendSms       是否仅发送验证码
 * @param isDegrade           是否支持降级银行卡验证
 */
class SmsVerifyView @JvmOverloads constructor(
    val mContext: FragmentActivity,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    val payFrontInvocation: IPayInterceptor.Data? = null,
    val isOnlySendSms: Boolean = false,
    private val isDegrade: Boolean? = false
): LinearLayout(mContext, attrs, defStyle), ISmsSend {

    /**
     * Only sendSmsSuccess sets this to true. clearSmsCode and resetSmsCode set it back to false
     * when isVerify is false. While it is false, a completed code is cleared with a toast instead
     * of being verified.
     */
    private var isSendSms = false
    /**
     * Stays false until the first successful send, so the "sent" toast appears only on later
     * resends and not on the first send.
     */
    private var isRecapture = false
    /**
     * If this returns true, the completed code is not sent for checking.
     */
    private var requestVerifySmsInterceptor: (() -> Boolean)? = null
    private var riskSubmitRequestInfo: RiskSubmitRequestInfo? = null
    private var getVerificationCodeRequest: GetVerificationCodeRequest? = null
    private var verifyCodeSuccess: ((RiskAndPwdInfo?) -> Unit)? = null
    private var cacheBean: PaymentCacheBean? = null
    private var canLoadView: ((Boolean) -> Unit)? = null
    private val paySmsInputView: SmsInputView by PayButterKnife.bindView(this, R.id.payv2_sms_input_view)
    private val payTvCountDown: TextView by PayButterKnife.bindView(this, R.id.payv2_tv_count_down)
    private val payTvLossSms: TextView by PayButterKnife.bindView(this, R.id.pay_tv_loss_sms)
    private val payTvPhone: TextView by PayButterKnife.bindView(this, R.id.payv2_tv_phone)
    /**
     * "BankSMS" selects the bank-card flow; any other value follows the risk-SMS branches.
     */
    private var smsType = "RiskSMS"
    private var changeVerify: ((Int, String) -> Unit)? = null
    private var smsVerifyPresenter: SmsVerifyPresenter? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.payv2_sms_verify_layout, this)
        // In send-only mode the keyboard is not raised, because no code entry is expected.
        if (!isOnlySendSms) paySmsInputView.showKeyboard()
        if (smsVerifyPresenter == null) {
            // The presenter gets this view as its ISmsSend target, so the send and verify results
            // come back through the overrides below.
            smsVerifyPresenter = SmsVerifyPresenter(this, payFrontInvocation, isDegrade = isDegrade)
        }
        initListener()
    }

    private fun initListener() {
        // Resends with the cacheBean kept from the last sendSmsCode call. resetButton disables
        // this view while the countdown runs.
        payTvCountDown.setOnClickListener {
            PayLogUtil.logTrace("c_pay_prepose_code_reset_click", logInfo)
            sendSmsCode(cacheBean)
        }

        paySmsInputView.setSmsCompleteCallback { code ->
            if (isSendSms) {
                if (requestVerifySmsInterceptor?.invoke() == true) return@setSmsCompleteCallback
                // Bank SMS checks show no loading overlay here, so the keyboard stays enabled.
                if (smsType != "BankSMS") {
                    setLoading(true)
                }
                smsVerifyPresenter?.requestCheckSmsCode(mContext as? FragmentActivity, cacheBean, code)
            } else {
                clearSmsCode()
                PayFrontUtil.showToast(PayResourcesUtil.getString(R.string.pay_request_verify_no))
            }
        }

        // The fragment is looked up only once, at construction. If it is not found, no observer is
        // registered and the countdown text is never updated by Tick or End.
        fragment?.let { payFrontHomeFragment ->
            ViewModelProvider(payFrontHomeFragment).get(CountdownViewModel::class.java).also {
                // A Tick converts milliseconds to whole seconds with integer division, so 59500 ms
                // shows as 59.
                it.countdownLiveData.observe(payFrontHomeFragment) { countDownTimerStatus ->
                    when (countDownTimerStatus) {
                        is Start -> resetButton()
                        is Tick -> updateTime((countDownTimerStatus.millisUntilFinished / 1000).toInt())
                        is End -> resendButton()
                    }
                }
            }
        }

        // The lost-SMS link is hidden only for the risk-SMS type when degrading to bank card is
        // allowed.
        if (smsType == "RiskSMS" && isDegrade == true) {
            payTvLossSms.visibility = GONE
        }
        payTvLossSms.setOnClickListener {
            lossSms()
        }
    }

    private fun lossSms() {
        if (smsType == "BankSMS") {
            smsVerifyPresenter?.lossBankSms()
        } else {
            smsVerifyPresenter?.lossRiskSms()
        }
    }

    /**
     * 修改重新发送按钮样式
     */
    private fun resendButton() {
        payTvCountDown.isEnabled = true
        payTvCountDown.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_0086f6))
        payTvCountDown.text = PayResourcesUtil.getString(R.string.pay_re_get_verify_code)
    }

    /**
     * 修改倒计时按钮样式
     */
    private fun resetButton() {
        payTvCountDown.isEnabled = false
        payTvCountDown.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_999999))
    }

    /**
     * Loading shows the fragment root view's loading state and disables the keyboard, so no code
     * can be typed while a request is pending.
     */
    private fun setLoading(isLoading: Boolean) {
        fragment?.payRootView?.isLoading = isLoading
        paySmsInputView.setKeyBoardEnabled(!isLoading)
    }

    /**
     * 获取 PayFrontHomeFragment
     * @return PayFrontHomeFragment?
     */
    private val fragment: PayFrontHomeFragment?
        get() {
            // Returns null if the context is not a FragmentActivity or if no fragment with
            // PayHandle's tag for this class exists.
            return ((context as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag(PayHandle.getTagName(PayFrontHomeFragment::class.java)) as? PayFrontHomeFragment)
        }

    /**
     * 切换短信验证, 前置验证码的逻辑
     *
     * @param verifyType    前置验证码的类型
     * @param oldVerifyType 原有验证码的类型
     *
     */
    override fun changeVerify(verifyType: Int, oldVerifyType: String) {
        this.changeVerify?.invoke(verifyType, oldVerifyType)
    }

    override fun clearSmsCode(isVerify: Boolean) {
        setLoading(false)
        // With isVerify true, the send state is kept, so the user can retype the code without
        // requesting a new one.
        if (!isVerify) {
            isSendSms = false
        }
        paySmsInputView.clearSms()
    }

    var logInfo: Map<String, Any>? = null

    override fun degradeToBankVerify(info: RiskAndPwdInfo?) {
        setLoading(false)
        clearSmsCode(true)
        paySmsInputView.hideKeyboard()
        info?.let {
            // Replaces any earlier entries with a one-element list holding info before opening the
            // bank-card half screen.
            cacheBean?.riskVerifyViewModel?.riskAndPwdInfos = arrayListOf()
            cacheBean?.riskVerifyViewModel?.riskAndPwdInfos?.add(info)
        }
        PaySmsDegradeToBankCardInterceptor(payFrontInvocation).also {
            it.go2CardHalfFragment()
        }
    }

    fun getSmsInputView(): SmsInputView? {
        paySmsInputView.mLogInfo = logInfo
        return paySmsInputView
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        paySmsInputView.hideKeyboard()
    }

    override fun resetSmsCode(isVerify: Boolean) {
        setLoading(false)
        if (!isVerify) {
            isSendSms = false
        }
        // Cancels the running countdown and re-enables the resend text immediately, instead of
        // waiting for End.
        fragment?.let { payFrontHomeFragment ->
            ViewModelProvider(payFrontHomeFragment).get(CountdownViewModel::class.java).also { countDownViewModel ->
                countDownViewModel.cancel()
            }
        }
        resendButton()
    }

    fun sendSmsCode(cacheBean: PaymentCacheBean?, isShowLoading: Boolean = true) {
        // Without a cacheBean, nothing is sent: the load listener receives false and a failure
        // toast is shown.
        if (cacheBean == null) {
            canLoadView?.invoke(false)
            PayFrontUtil.showToast("验证码发送失败，请稍后重试")
            return
        }
        this.cacheBean = cacheBean
        this.riskSubmitRequestInfo = this.riskSubmitRequestInfo
        this.getVerificationCodeRequest = this.getVerificationCodeRequest

        // Bank SMS shows the selected card's masked phone number. Other types show the area code
        // and phone number from riskVerifyViewModel.
        when (smsType) {
            "BankSMS" -> {
                payTvPhone.text = PayUtil.showStarForPhoneNO(cacheBean.selectPayInfo?.selectCardModel?.bankCardInfo?.phoneNum)
            }
            else -> {
                payTvPhone.text = PayUtil.showCountryCodeAndPhone(cacheBean.riskVerifyViewModel?.sendPhoneAreaCode, cacheBean.riskVerifyViewModel?.showPhoneNo)
            }
        }
        // Loading stays on until the presenter calls startCountDown, resetSmsCode or clearSmsCode,
        // all of which turn it off.
        setLoading(true)
        smsVerifyPresenter?.sendSmsCode(mContext as? FragmentActivity, cacheBean, isShowLoading)
    }

    /**
     * 发送验证码成功
     */
    override fun sendSmsSuccess() {
        isSendSms = true
        if (isRecapture) {
            PayFrontUtil.showToast("验证码已发送")
        }
        isRecapture = true
    }

    fun setCanLoadListener(canLoadView: ((Boolean) -> Unit)?) {
        this.canLoadView = canLoadView
        // Forwarded so the presenter can report whether the view can be shown.
        smsVerifyPresenter?.setCanLoadListener(this.canLoadView)
    }

    /**
     * 切换验证码验证
     */
    fun setChangeVerifyBlock(changeVerify: (Int, String) -> Unit) {
        this.changeVerify = changeVerify
    }

    fun setSmsType(smsType: String) {
        this.smsType = smsType
        // The presenter receives the same type, so its send and check requests match this view's
        // display branches.
        smsVerifyPresenter?.setSmsType(smsType)
    }

    /** 设置验证时是否拦截此次请求
     * @param requestVerifySmsInterceptor 验证码输入完毕校验验证码时调用，true-不请求验证 false-发起请求*/
    fun setSubmitInterceptor(requestVerifySmsInterceptor: (() -> Boolean)?) {
        this.requestVerifySmsInterceptor = requestVerifySmsInterceptor
    }

    /**
     * 校验短信验证码 回调
     *
     * @param verifyCodeSuccess 回调-> RiskAndPwdInfo
     */
    fun setVerifySmsCodeCallback(verifyCodeSuccess: (RiskAndPwdInfo?) -> Unit) {
        this.verifyCodeSuccess = verifyCodeSuccess
    }

    override fun startCountDown() {
        setLoading(false)
        // Starting the timer emits Start, and the observer registered in initListener then
        // disables the resend text.
        fragment?.let { payFrontHomeFragment ->
            ViewModelProvider(payFrontHomeFragment).get(CountdownViewModel::class.java).also { countDownViewModel ->
                countDownViewModel.start()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateTime(second: Int) {
        // A value of 0 or below shows the re-get label and re-enables the button instead of
        // showing a "0s" countdown.
        if (second > 0) {
            payTvCountDown.text = "(${second}s后重发)"
        } else {
            resendButton()
        }
    }

    override fun verifyCodeSuccess(info: RiskAndPwdInfo?) {
        setLoading(false)
        // Passing true keeps isSendSms, so the send state is not reset after a successful check.
        clearSmsCode(true)
        paySmsInputView.hideKeyboard()
        verifyCodeSuccess?.invoke(info)
    }
}
