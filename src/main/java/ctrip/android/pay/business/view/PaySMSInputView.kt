/*
 * Shows a payment SMS verification-code input whose end view is a countdown button that is
 * switched between a blue "get code" label and a grey "重新获取Ns" label. The builder constructor
 * inflates the base input, runs the end and extend view setup, and then keeps the end view as
 * timeBtn. The public reset, click and countdown methods all forward to timeBtn. If the end view
 * is not a SecondarySmsView, timeBtn stays null and those methods silently do nothing.
 */
package ctrip.android.pay.business.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import ctrip.android.pay.business.R
import ctrip.android.pay.business.risk.verify.sms.SecondarySmsView
import ctrip.android.pay.business.risk.verify.sms.SmsButton
import ctrip.android.pay.foundation.util.PayResourcesUtil

/**
 *  短信验证码组件
 */
class PaySMSInputView: PayEditInputView {

    constructor(context: Context?) : this(context, null as AttributeSet?)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var timeBtn: SecondarySmsView? = null

    /**
     * Builder whose build returns this subclass, so the SMS-specific setup in the builder
     * constructor runs.
     */
    class PaySMSInputBuilder: PayEditInputView.PayEditInputBuilder(){
        override fun build(context: Context?): PaySMSInputView {
            return PaySMSInputView(context, this)
        }
    }

    /**
     * Only this constructor runs initSMSSpecialView; the three constructors above leave timeBtn
     * null.
     */
    constructor(context: Context?, builder: PayEditInputBuilder) : super(context, builder){
        initSMSSpecialView()
    }

    /**
     * 给短信view 设置特定的样式
     */
    fun initSMSSpecialView(){
        initEndView()   //执行一次 initEndView 方法
        initExtendView() //执行一次 initExtendView

        //倒计时button
        timeBtn = endView as? SecondarySmsView
        timeBtn?.invokeEnableListener(true)
        timeBtn?.setCallback(object : SmsButton.SmsSendCallback {
            override fun onCancel(smsButton: SmsButton?) {
            }

            // A countdown of 0 restores the "get code" label; any other value, for example 60,
            // shows "重新获取60s" in the grey style.
            override fun onCountdown(smsButton: SmsButton?, countdown: Int) {
                if (countdown == 0) {
                    smsButton?.setText(getVerifyCodeText())
                } else {
                    smsButton?.setText(getCountDownText(countdown))
                }

            }
            override fun onStartLoading(smsButton: SmsButton?) {
            }
        })

    }

    /**
     * 若没有获取到短信验证码，则重置短信按钮状态
     */
    fun resetTimeBtn(){
        timeBtn?.setText(getVerifyCodeText())
    }

    fun setTimeBtnClickListener(listener: OnClickListener?){
        timeBtn?.setOnClickListener(listener)
    }

    fun startCountDown(count: Int) {
        timeBtn?.startCountdown(count)
    }

    /**
     * 开始默认倒计时
     */
    fun startDefaultCountDown(){
        timeBtn?.startCountdown(false)
    }

    /**
     * 获取倒计时状态的文案
     */
    private fun getCountDownText(countdown: Int): CharSequence{
        // %s formats the Int, so 5 becomes "重新获取5s"; the style span covers the whole string.
        val text = String.format("重新获取%ss",countdown)
        val spannableText = SpannableString(text)
        spannableText.setSpan(TextAppearanceSpan(context,
                R.style.pay_text_13_999999),0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableText
    }

    /**
     * 获取获取验证码状态的文案
     */
    private fun getVerifyCodeText(): CharSequence{
        val text = PayResourcesUtil.getString(R.string.pay_get_verify_code)
        val spannableText = SpannableString(text)
        spannableText.setSpan(TextAppearanceSpan(context,
                R.style.pay_text_13_0086F6), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableText
    }

    /**
     * Supplies the layout resource for the end stub, which must contain a SecondarySmsView for
     * timeBtn to be set.
     */
    override fun getEndStubRes(): Int?{
        return R.layout.pay_edit_input_end_sms
    }

}
