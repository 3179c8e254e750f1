/*
 * Shared integer identifiers used to pick a third-party payment channel.
 */
package ctrip.android.pay.thirdpay

/**
 * 微信支付 -- 1
 * 支付宝支付 -- 2
 */
object ThirdPayConstants {
    const val WXPAY = 1
    const val ALIPAY = 2
}
