/*
 * Offers, after a payment, to set up a payment password, using state read from the
 * PaymentCacheBean held by AbsTask. execute first checks the isPwdGuide flag. If the guide alert
 * info carries popup text, it shows a confirm/cancel dialog whose confirm button calls setPassword
 * and whose cancel button calls callSuccess; without popup text it calls setPassword directly.
 * setPassword picks a source tag from the selected card's wallet bind data and builds a JSON
 * payload of order identifiers and the card token. It passes these to PayBusinessUtil.setPassword,
 * whose result callback calls callSuccess.
 */
package ctrip.android.pay.success.task

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.cachebean.PayBaseCacheBean
import ctrip.android.pay.business.task.AbsTask
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.business.verify.ICtripPayVerifyResultCallback
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import org.json.JSONObject

class GuidePWDWalletTask(context: FragmentActivity?, cacheBean: PayBaseCacheBean?, pageSource: String?) : AbsTask(context, null, cacheBean) {

    val pageSource: String?

    /**
     * 引导开通支付密码
     */
    init {
        this.pageSource = pageSource
    }

    override val isMustSuccessNext: Boolean get() {
        return true
    }

    /**
     * 是否需要引导开通支付密码
     */
    private fun isShouldGo2PasswordGuide(): Boolean {
        // Yields false when cacheBean is null or not a PaymentCacheBean, so execute then returns
        // false without showing anything.
        return if (cacheBean != null && cacheBean is PaymentCacheBean) (cacheBean as PaymentCacheBean).isPwdGuide else false
    }

    override fun execute(): Boolean {
        if (!isShouldGo2PasswordGuide()) return false
        if (cacheBean is PaymentCacheBean) {
            // The dialog needs both guideAlertInfo and non-empty popup text; otherwise control
            // falls through to the direct setPassword call below.
            if ((cacheBean as PaymentCacheBean).guideAlertInfo != null && !TextUtils.isEmpty((cacheBean as PaymentCacheBean).guideAlertInfo.passwordSettingPopText)) {
                // A missing button entry of type confirm or cancel gives an empty label rather
                // than failing.
                val subStr = (cacheBean as PaymentCacheBean).guideAlertInfo?.popButtons?.find { it.type == "confirm" }?.text ?: ""
                val cancelStr = (cacheBean as PaymentCacheBean).guideAlertInfo?.popButtons?.find { it.type == "cancel" }?.text ?: ""
                AlertUtils.showExcute(context, (cacheBean as PaymentCacheBean).guideAlertInfo.passwordSettingPopText, subStr, cancelStr, {
                    setPassword()
                }, {
                    callSuccess()
                }, false, "")
                // Returns true at once; the user's choice is handled later in the dialog
                // callbacks.
                return true
            }
        }
        return setPassword()
    }

    /**
     * 前往设置支付密码
     */
    private fun setPassword(): Boolean {
        if (cacheBean is PaymentCacheBean) {
            // The checks run in order and the first match wins. A card with isWalletBindCard false
            // gets the frequentcard tag even if bindType is 1. A wallet-bound card with bindType 2
            // gets the ocbc tag. Any null in the chain, or another bindType, gives the plain
            // pwdset tag.
            var paySrc = if ((cacheBean as PaymentCacheBean).selectPayInfo != null
                    && (cacheBean as PaymentCacheBean).selectPayInfo.selectCardModel != null
                    && (cacheBean as PaymentCacheBean).selectPayInfo.selectCardModel.walletBindCardModel != null
                    && !(cacheBean as PaymentCacheBean).selectPayInfo.selectCardModel.walletBindCardModel.isWalletBindCard)
                "ctrip_prepay_frequentcard_pwdset"
            else if ((cacheBean as PaymentCacheBean).selectPayInfo != null
                    && (cacheBean as PaymentCacheBean).selectPayInfo.selectCardModel != null
                    && (cacheBean as PaymentCacheBean).selectPayInfo.selectCardModel.walletBindCardModel != null
                    && (cacheBean as PaymentCacheBean).selectPayInfo.selectCardModel.walletBindCardModel.bindType == 1)
                "ctrip_prepay_standardaddcard_pwdset"
            else if ((cacheBean as PaymentCacheBean).selectPayInfo != null
                    && (cacheBean as PaymentCacheBean).selectPayInfo.selectCardModel != null
                    && (cacheBean as PaymentCacheBean).selectPayInfo.selectCardModel.walletBindCardModel != null
                    && (cacheBean as PaymentCacheBean).selectPayInfo.selectCardModel.walletBindCardModel.bindType == 2)
                "ctrip_prepay_ocbc_pwdset"
            else
                "ctrip_prepay_pwdset"

            // The order fields are serialised first and stored as a string under relationPara, so
            // the final payload holds JSON text nested inside JSON.
            val relationPara = JSONObject()
            val relation = JSONObject()
            relation.put("payToken", (cacheBean as PaymentCacheBean).orderInfoModel.payOrderCommModel.payToken)
            relation.put("orderId", (cacheBean as PaymentCacheBean).orderInfoModel.payOrderCommModel.orderId)
            relationPara.put("relationPara", relation.toString())
            // Falls back to an empty token when the selected card, its wallet bind model or its
            // token info is absent.
            relationPara.put("token", if (((cacheBean as PaymentCacheBean).selectPayInfo != null
                            && (cacheBean as PaymentCacheBean).selectPayInfo.selectCardModel != null
                            && (cacheBean as PaymentCacheBean).selectPayInfo.selectCardModel.walletBindCardModel != null
                            && (cacheBean as PaymentCacheBean).selectPayInfo.selectCardModel.walletBindCardModel.tokenPaymentInfoModel != null)) ((cacheBean as PaymentCacheBean).selectPayInfo.selectCardModel.walletBindCardModel.tokenPaymentInfoModel?.token ?: "") else "")
            // A null pwdSetToken is sent as an empty string; callSuccess runs from the verify
            // result callback.
            PayBusinessUtil.setPassword(
                context,
                ViewUtil.checkString(pageSource, paySrc),
                (cacheBean as PaymentCacheBean).pwdSetToken ?: "",
                relationPara.toString(),
                ICtripPayVerifyResultCallback { callSuccess() }, false,
                ((cacheBean as PaymentCacheBean).orderInfoModel?.payOrderCommModel))
            return true
        }
        // Only reached when cacheBean is not a PaymentCacheBean, so no password flow starts.
        return false
    }
}
