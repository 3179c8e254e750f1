/*
 * Lists payment monitoring errors, each pairing a numeric errorType with a Chinese message. Codes
 * are not unique: PAY_JSON_EMPTY and PAY_JSON_PARSE_ERROR both use 3, so errorType alone cannot
 * tell them apart.
 */
package ctrip.android.pay.foundation.server.model

import com.meituan.robust.ChangeQuickRedirect

enum class PayMonitorError(val errorType: Int, val errorMsg: String) {
    PAY_JSON_EMPTY(3, "传入Json为空"),
    PAY_JSON_PARSE_ERROR(3, "传入Json解析异常"),
    PAY_REQUESTID_EMPTY_ERROR(4, "传入requestId为空"),
    PAY_MERCHANTID_EMPTY_ERROR(5, "传入merchantId为空"),
    PAY_PAYTOKEN_EMPTY_ERROR(6, "传入payToken为空"),
    PAY_ORDERTITLE_EMPTY_ERROR(7, "传入orderTitle为空"),
    PAY_DISPLAYTITLE_EMPTY_ERROR(8, "传入displayTitle为空"),
    PAY_FROM_EMPTY_ERROR(9, "传入fromUrl为空"),
    PAY_SBACK_EMPTY_ERROR(10, "传入sback为空"),
    PAY_EBACK_EMPTY_ERROR(11, "传入eback为空"),
    PAY_ORDERCURRENCY_EMPTY_ERROR(12, "传入orderCurrency为空"),
    PAY_FRONT_INTERCENT(13, "传参方式异常，使用了非统一传参"),
    PAY_UID_EMPTY_ERROR(14, "userId为空"),
    PAY_SET_PASSWORD_EMPTY_ERROR(15, "设置密码传入source为空"),
    /**
     * The message says the CRN cashier cannot auto-submit payments that have no UI, such as Alipay
     * pre-authorisation, iOS in-app purchase or WeChat one-yuan real-name checks, and that the
     * service should send the native cashier instead.
     */
    PAY_NO_SUPPORT_CRNPAY_ERROR(18,"crn收银台不支持无界面(支付宝预授权/ios应用内购买/微信一元实名)的自动提交支付，服务应下发走native收银台"),
    SERIALIZE_RESPONSE_ERROR(19,"服务序列化异常"),
    PAY_FRONT_DEFAULT_PAY_TYPE_ERROR(20,"前置收银台下发默认支付方式错误"),
    ALI_PAY_FAIL(21,"支付宝sdk返回支付失败"),
    ALI_PAY_CANCEL(22,"支付宝sdk返回支付取消"),
    WECHAT_PAY_FAIL(23,"微信sdk返回支付失败"),
    WECHAT_PAY_CANCEL(24,"微信sdk返回支付取消"),
    PAY_NO_PAYMENT_WAYS(26,"显示无可用支付方式页"),
    DISCOUNT_KEY_ERROR(27,"跳转绑卡优惠key和营销弹窗优惠key不一致");

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }
}
