/*
 * Holds the inputs and state of a payment verification page as public mutable fields that callers
 * set before or during verification, most starting as null, false, zero or empty. getLogExtData
 * copies a fixed set of these fields, plus a caller's description, into a map for logging.
 * isOnlyApiVerify derives a mode from apiCallType. No field is validated or synchronized, so a
 * reader sees whatever the last writer stored.
 */
package ctrip.android.pay.verifycomponent.model

import ctrip.android.pay.foundation.viewmodel.PayLeadInfoModel
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.verifycomponent.verify.PayVerifyApiManager
import ctrip.business.ViewModel

/**
 * Each field is a plain property with no custom getter or setter, so assigning one has no side
 * effect inside this class.
 */
class PayVerifyPageViewModel : ViewModel() {

    //计费产品ID
    var merchantId: String? = null
    //tag 标识来源
    var source: String? = null
    //是否显示全屏
    var isFullScreen: Boolean = false
    //页面的样式
    var payMethod = 0
    //语言信息结构体
    var leadInfo: PayLeadInfoModel? = null
    //指纹验证请求参数,使用指纹支付需要用到该字段
    var authInfo: PayVerifyApiManager.AuthInfo? = null
    //商户号签名信息
    var orderInfo: PayOrderCommModel? = null
    //混沌方案ID，即当前的唯一事件ID
    var requestID = ""
    //指纹校验参数
    var nonce = ""
    //指纹支付页面产品线
    var leadType: String? = null

    //控件隐藏loading，默认需要loading
    var hideLoading: Boolean = false
    //控件验证完成不去调用支付的success，默认需要处理正常逻辑
    var notShowSuccess: Boolean? = false
    //扩展信息字段
    var extendData: String? = ""
    //指定验证控件的加载样式
    var loadingStyle: Int = 1
    //指定验证控件的加载文案
    var loadingText: String = ""
    //指定验证控件的标题文案
    var title: String? = null
    //指定验证控件的子标题文案
    var subTitle: String? = null
    //弹起密码验证页数字挂件标题文案
    var keyboardTitle: String? = null

    //忘记密码地址
    var forgotPasswordUrl: String? = null

    //页面埋点的pagetraceid
    var talneLioId: String? = ""
    //支付控件的唯一traceid
    var paymentTraceId: String? = ""

    //是否指纹支付
    var isFingerprintPay: Boolean = false

    //极简与常规
    var isCurrentPwd: Boolean = false

    // 极简模式开关下发-老密码模块变量
    var pwdModuleStatus: Int? = null

    // 用户锁定标志位
    var isLock: Boolean = false

    // 是否开启指纹支付
    var shouldOpenFingerPay: Boolean? = null

    //接入方式
    var verifyType: Int = 0
    // 验证方式
    var apiCallType: Int? = null

    //成功后给到api使用的签名信息
    var sourceToken: String? = null
    //控件展示的手机号
    var showPhoneNo: String? = null
    //协议地址
    var protocolUrl: String? = null
    //协议标题
    var protocolTitle: String? = null
    var countryCode: String? = null
    /**
     * Inferred as Boolean with a false default; within this class it is read only by
     * getLogExtData.
     */
    var isNewDegrade = false
    // 指纹支付页面标题
    var fingerHintText: String = ""
    // 组件侧发送短信渠道
    var sendMsgChannel: String? = ""
    // 密码AB实验信息
    var abTestInfo: PayPasswordABTestModel? = null

    //埋点公参
    fun getLogExtData(desc: String): HashMap<String, Any?> {
        // Builds a new HashMap on each call, so a caller can add keys without changing the view
        // model. sourceToken is logged twice, under "sourceToken" and "payToken", and requestID
        // appears under "extendKey". Nullable fields are stored as null values, not left out.
        return hashMapOf(
            "isNewDegrade" to isNewDegrade,
            "isFingerprintPay" to isFingerprintPay,
            "isCurrentPwd" to isCurrentPwd,
            "pwdModuleStatus" to pwdModuleStatus,
            "hideLoading" to hideLoading,
            "notShowSuccess" to notShowSuccess,
            "shouldOpenFingerPay" to shouldOpenFingerPay,
            "isLock" to isLock,
            "verifyType" to verifyType,
            "apiCallType" to apiCallType,
            "source" to source,
            "sourceToken" to sourceToken,
            "extendKey" to requestID,
            "isFullScreen" to isFullScreen,
            "desc" to desc,
            "payToken" to sourceToken
        )
    }

    //apiCallType 为空或不为0时视为仅api验证
    fun isOnlyApiVerify() = apiCallType != 0
}
