package ctrip.android.pay.business.bankcard.callback

import ctrip.android.pay.business.bankcard.viewholder.SmsCodeViewHolder
import ctrip.android.pay.business.viewmodel.BankCardPageModel

/**
 * Leaving out isHasInputItems means true, so input state is checked unless a caller passes false.
 */
interface IVerifyCardInfoCallback {
    /**
     *  检测信息是否填和填写正确
     * @param isFromSms 是否短信回填使用   true:是;  false:否
     * @param isHasInputItems true:需要判断输入状态  false:不用判断
     * @return BankCardPageModel null,字符串校验不通过,empty，未填写; model，填写合法
     */
    fun verifyCardInfos(isFromSms: Boolean, isHasInputItems: Boolean = true): BankCardPageModel?

    fun getSmsCodeViewHolder(): SmsCodeViewHolder?
}
