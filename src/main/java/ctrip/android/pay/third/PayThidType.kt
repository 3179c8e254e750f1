/*
 * Source-only annotation whose companion strings are mostly task class simple names that
 * PayThirdFactory loads from package ctrip.android.pay.thirdtask; PayThirdAPI maps the three brand
 * names to PHONE_PAY instead.
 */
package ctrip.android.pay.third

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class PayThidType {
    companion object {
        const val WECHAT_PAY = "PayWechatTask"
        const val BAIDU_PAY = "BaiduTask"
        const val CMB_PAY = "CmbPayTask" // 招行一网通
        const val UNION_PAY = "UnionPayTask" // 银联

        const val PHONE_PAY = "PhonePayTask" //手机系统级支付
        const val QQWALLET_PAY = "QQWalletPayTask" //QQ钱包支付
        const val HUAWEI_PAY = "HuaweiPay"
        const val SAMSUNG_PAY = "SamsungPay"
        const val MI_PAY = "MiPay"
    }
}
