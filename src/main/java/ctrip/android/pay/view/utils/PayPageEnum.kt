package ctrip.android.pay.view.utils

/**
 * Each value names one page of the pay flow.
 */
enum class PayPageEnum{
    /**
     * 收银台首页
     */
    HOME,
    /**
     * 选支付方式页面
     */
    SELECT_PAY_TYPE,
    /**
     * 数字货币界面，
     * 包含 数字货币支付，数字货币升级，数字货币升级成功
     */
    DIGITAL_CURRENCY
}
