/*
 * Handles the WeChat and Alipay choices by testing selectPayType bits with containPayType, using 0
 * when the type is missing. WeChat is checked first, so it wins when both bits are set. A missing
 * WeChat app shows an alert tagged TAG_INSTALL_WECHAT and returns true. In either branch, a
 * wallet-use reminder makes it return false without calling proceed(). Otherwise it calls
 * proceed() and returns true.
 */
package ctrip.android.pay.interceptor

import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.ThirdPayUtils
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.utils.PaySubmitUtil

class WechatAndAliPayInterceptor : IPayInterceptor {
    private val TAG_INSTALL_WECHAT = "tag_install_wechat"

    override fun intercept(data: IPayInterceptor.Data?): Boolean {
        if (PaymentType.containPayType(data?.paymentCacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.THIRD_WECHAT)) {
            if (ThirdPayUtils.isWXpayInstalled()) {
                return if (PaySubmitUtil.isWalletUseReminder(data?.paymentCacheBean)) {
                    false
                } else {
                    data?.proceed()
                    true
                }
            } else {
                PayUtil.showWeChatIsNotInstallAlert(data?.fragmentActivity, TAG_INSTALL_WECHAT)
                return true
            }
        } else if (PaymentType.containPayType(data?.paymentCacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.THIRD_ALI)) {
            if (PaySubmitUtil.isWalletUseReminder(data?.paymentCacheBean)){
                return false
            }else{
                data?.proceed()
                return true
            }
        }
        return false
    }
}
