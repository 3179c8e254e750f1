/*
 * Presenter for card SMS verification that handles the entered code together with an optional
 * reference ID, returns a Boolean, and can hide the soft keyboard.
 */
package ctrip.android.pay.business.bankcard.presenter

import ctrip.android.pay.business.bankcard.viewholder.SmsCodeViewHolder

interface ICardSmsVerifyPresenter {
    /**
     * 短信相关回调处理
     * 处理输入完短信验证码后的事件
     * @param smsCodeViewHolder
     */
    fun smsHandle(smsCodeViewHolder: SmsCodeViewHolder?, referenceID: String?): Boolean

    fun hideSoftInputFromWindow()
}
