/*
 * Helpers for payment submission: they log which verification succeeded, show a one-button alert,
 * and decide whether to open SMS verification or show a wallet-use reminder. Each function works
 * on its own nullable inputs and keeps no state between calls. The two decisions read the selected
 * pay type and related view models from a PaymentCacheBean.
 */
package ctrip.android.pay.view.utils

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.R
import ctrip.android.pay.business.common.model.PayUserVerifyInfoModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

object PaySubmitUtil {
    /**
     * 记录埋点，code 为空时不记录
     */
    private fun countLogCode(
        code: String, orderInfo: PayOrderCommModel?
    ) {
        if (TextUtils.isEmpty(code)) return
        // Missing order info is still logged, with orderId 0 and empty request and merchant ids.
        PayLogUtil.logAction(
            code,
            orderInfo?.orderId ?: 0,
            orderInfo?.requestId ?: "",
            orderInfo?.merchantId ?: ""

        )
    }

    /**
     * 按校验方式（指纹或密码）记录校验成功埋点
     */
    fun verifySuccessLogCode(
        payUserVerifyInfoModel: PayUserVerifyInfoModel?, orderInfo: PayOrderCommModel?
    ) {

        var logKey = ""
        // Fingerprint wins: when it is used, the password is not checked. If neither matches,
        // logKey stays empty and nothing is logged.
        when {
            payUserVerifyInfoModel?.payUserVerifyModel?.isUseFingerPay == true -> logKey =
                "pay_touchid_bankcard"
            !TextUtils.isEmpty(
                payUserVerifyInfoModel?.payUserVerifyModel?.passportInformationModel?.password
            ) -> logKey = "pay_password_bankcard"
        }

        if (!TextUtils.isEmpty(logKey)) {
            countLogCode(logKey, orderInfo)
        }
    }

    /**
     * 页面可用时弹出单按钮提示框，点击按钮后执行 process
     */
    fun showAlert(
        fragmentActivity: FragmentActivity?,
        result: Result<*>?,
        okBtnText: String? = PayResourcesUtil.getString(R.string.confirm),
        process: () -> Any = {}
    ) {
        // No dialog is shown when the activity is missing, finishing or destroyed, so process
        // never runs in that case.
        if (fragmentActivity == null || fragmentActivity.isFinishing || fragmentActivity.isDestroyed) return
        AlertUtils.showSingleButtonExcute(fragmentActivity, result?.message, okBtnText) {
            process()
        }
    }

    /**
     * 是否需要跳转短信验证页
     */
    fun isVerifyBankSmsCode(cacheBean: PaymentCacheBean?): Boolean {
        if (cacheBean == null) return false
        // A missing pay type becomes -1 before the credit check; only credit selections can lead
        // to SMS verification.
        return if (PaymentType.containPayType(cacheBean.selectPayInfo?.selectPayType ?: -1, PaymentType.CREDIT)) {
            RichVerificationHelper.needJump2SmsVerificationPage(
                cacheBean.cardViewPageModel?.operateEnum,
                cacheBean.selectPayInfo?.selectCardModel
            )
        } else false
    }

    /**
     * 是否需要展示钱包使用提醒
     */

    fun isWalletUseReminder(cacheBean: PaymentCacheBean?): Boolean {

        // 是否有可用且支付金额大于0的旅行票
        val hasGuaranteeAvailable =
            cacheBean?.giftCardViewPageModel?.travelTicketList?.filter { it.mIsAvailable && it.usePaymentPrice.priceValue > 0 }?.isNotEmpty()

        // All parts must hold: the reminder flag is set, a third-party pay type and its view model
        // are present, no travel ticket is available with a positive price, and the type is not
        // WeChat help pay. A null hasGuaranteeAvailable counts as no ticket.
        return cacheBean?.showWalletUseReminder == true &&
                // 用的是第三方支付
                OrdinaryPayThirdUtils.isThirdPay(cacheBean.selectPayInfo?.selectPayType ?: 0)
                && cacheBean.selectThirdPayViewModel != null
                && !(hasGuaranteeAvailable == true)  // 没有可用的旅行票
                && !PaymentType.containPayType(cacheBean.selectPayInfo?.selectPayType ?: 0, PaymentType.THIRD_WECHAT_HELP_PAY)
    }
}
