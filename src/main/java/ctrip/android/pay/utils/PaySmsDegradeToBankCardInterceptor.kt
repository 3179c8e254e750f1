/*
 * Moves the selected card into UPDATE mode, opens the half-screen card page through the ordinary
 * card interceptor, and puts the saved mode back when that page's callback runs.
 * go2CardHalfFragment stores the current operateEnum in oldOperateEnum before changing it, and
 * refreshView reads it back, so refreshView assumes go2CardHalfFragment ran first. Every mode
 * change also recomputes the card model's isNewCard flag through BusinessCardUtil.
 */
package ctrip.android.pay.utils

import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.interceptor.IPayInterceptor

class PaySmsDegradeToBankCardInterceptor(val data: IPayInterceptor.Data?) {

    /**
     * Stays null until go2CardHalfFragment saves operateEnum into it.
     */
    var oldOperateEnum: PayCardOperateEnum? = null
    var operateEnum: PayCardOperateEnum? = PayCardOperateEnum.CHECK

    /**
     * Keeps operateEnum and the card model's isNewCard flag in step.
     */
    private fun updateOperateEnum(operate: PayCardOperateEnum?) {
        operateEnum = operate
        data?.paymentCacheBean?.cardViewPageModel?.bankCardPageModel?.cardInfoModel?.isNewCard = BusinessCardUtil.isNewCard(operateEnum)
    }

    fun go2CardHalfFragment() {
        oldOperateEnum = operateEnum
        updateOperateEnum(PayCardOperateEnum.UPDATE)
        data?.paymentCacheBean?.selectPayInfo?.selectCardModel?.operateEnum = operateEnum
        data?.paymentCacheBean?.cardViewPageModel?.bankCardPageModel?.cardInfoModel?.isNewCard = BusinessCardUtil.isNewCard(operateEnum)
        data?.let { payData ->
            // Restore the previous card state once the half-screen card page is dismissed
            payData.ordinaryPayCardInterceptor?.go2CardHalfFragment(data, true) {
                refreshView()
            }
        }
    }

    fun refreshView() {
        updateOperateEnum(oldOperateEnum)
        data?.paymentCacheBean?.selectPayInfo?.selectCardModel?.operateEnum = operateEnum
        data?.paymentCacheBean?.cardViewPageModel?.selectCreditCard?.operateEnum = oldOperateEnum
        // Risk and password info is dropped when the saved mode is restored.
        data?.paymentCacheBean?.riskVerifyViewModel?.riskAndPwdInfos = null
    }
}
