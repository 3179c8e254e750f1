/*
 * Callbacks through which front payment submission drives its UI: choosing pay type, refreshing
 * discounts, reporting failure and switching verification.
 */
package ctrip.android.pay.front.submit

interface IFrontSubmitView {

    fun go2SelectPayTypePage(errorCode: Int? = -1)

    // 更新优惠信息
    fun onUpdateDiscount()

    // 支付失败
    fun onPayFail(errorCode: Int, errorInfo: String)
    // 切换校验方式(ui 处理)
    fun changeVerify(validatePolicy: Int, isAutoVerify: Boolean = false)

}
