/*
 * Callbacks the SMS presenter uses to drive the verification view; isVerify defaults to false on
 * reset and clear, and changeVerify receives both the new and the old verify type.
 */
package ctrip.android.pay.front.sms

import ctrip.android.pay.http.model.RiskAndPwdInfo

interface ISmsSend {
    /**
     * 验证成功
     */
    fun verifyCodeSuccess(riskAndPwdInfo : RiskAndPwdInfo?)
    fun startCountDown()
    fun resetSmsCode(isVerify :Boolean = false)
    fun sendSmsSuccess()

    fun clearSmsCode(isVerify :Boolean = false)

    fun changeVerify(verifyType: Int, oldVerifyType: String)

    /**
     * 降级到银行验证
     */
    fun degradeToBankVerify(riskAndPwdInfo: RiskAndPwdInfo?)

}
