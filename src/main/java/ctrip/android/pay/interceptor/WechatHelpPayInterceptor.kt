/*
 * Acts only when the data is present and the selected type has the WeChat help-pay bit. It then
 * returns true only if handleSpecialScene showed its blocking alert.
 */
package ctrip.android.pay.interceptor

import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

class WechatHelpPayInterceptor : IPayInterceptor {
    override fun intercept(data: IPayInterceptor.Data?): Boolean {
        if(data == null) {
            return false
        }
        if(!PaymentType.containPayType(data.paymentCacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.THIRD_WECHAT_HELP_PAY)) {
            return false
        }
        if(handleSpecialScene(data.paymentCacheBean)) {
            return true
        }
        return false
    }

    /**
     * The check compares against 0L, so a null cacheBean or a null gift card model counts as
     * non-zero. In that case the alert is shown and true is returned.
     */
    private fun handleSpecialScene(cacheBean: PaymentCacheBean?): Boolean {
        // Help-pay is blocked unless no travel money is used
        if(cacheBean?.giftCardViewPageModel?.travelMoneyOfUsedWithoutServiceFee == 0L) {
            return false
        }
        // The alert is attached to the current fragment activity from CtripPayInit, not to the
        // activity carried in the interceptor data.
        val interceptorView = CtripPayInit.getCurrentFragmentActivity()
        // The message is looked up from the cache bean's text list. The button text comes from
        // resources, and the dismiss callback is empty.
        AlertUtils.showErrorInfo(interceptorView, cacheBean?.getStringFromTextList("31000101-daifu-mixpay-unspport"), PayResourcesUtil.getString(R.string.pay_yes_i_know), "")  {

        }
        return true
    }
}
