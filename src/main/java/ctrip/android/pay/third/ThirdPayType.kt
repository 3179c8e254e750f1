/*
 * Each enum entry carries a task-name string, and four of them share PayThidType.UNION_PAY.
 */
package ctrip.android.pay.third

enum class ThirdPayType(var payType: String) {
    UNION_PAY(PayThidType.UNION_PAY),
    HUAWEI_PAY(PayThidType.UNION_PAY),
    SAMSUNG_PAY(PayThidType.UNION_PAY),
    MI_PAY(PayThidType.UNION_PAY),
    Wechat_Pay("WechatTask");
}
