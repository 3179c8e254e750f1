/*
 * Pairs each pay error with a type code of the form native-pay-number and a fixed message. Three
 * messages end with an errorCode= label and hold no code value themselves.
 */
package ctrip.android.pay.utils

enum class PayWriteLogError(val errorType: String, val errorMessage: String) {

    ENTER_ERROR("native-pay-61001", "进入预付收银台失败，自动关闭收银台"),
    PAY_102_NETWORK_ERROR("native-pay-61002", "预付102服务网络框架错误errorCode="),
    PAY_102_NETWORK_TIMEOUT("native-pay-61006", "预付102服务网络框架请求超时，错误errorCode="),
    SUBMIT_NETWORK_ERROR("native-pay-61003", "预付303服务网络框架错误errorCode="),
    SCHEME_OPEN_ERROR("native-pay-61005", "Native预付打开RN收银台失败"),
    /**
     * Refund checks use 31xx codes, while the earlier entries use 610xx codes.
     */
    REFUND_ORDERID_NULL("native-pay-3101", "native退款组件传入参数orderID不能为空"),
    REFUND_BUSINESSTYPE_NULL("native-pay-3102", "native退款组件传入参数businesstype不能为空"),
    REFUND_EXTERNALNO_BILLNO_NULL("native-pay-3103", "native退款组件传入参数externalNO和billNO不能都为空"),
    REFUND_EXTERNALNO_BILLNO_REPEAT("native-pay-3104", "native退款组件传入参数externalNO和billNO重复"),
    REFUND_CONTEXT_NULL("native-pay-3105", "native退款组件传入参数上下文context不能为空");
}
