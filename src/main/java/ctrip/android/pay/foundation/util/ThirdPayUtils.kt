/*
 * Decides whether the WeChat Pay and Alipay entries are offered by combining the install channel
 * from CTMarketManager, the AuditConfig mobile config and whether the wallet app is installed.
 * isShowWeChat falls back to isWXpayInstalled, which logs the result of every install check. The
 * top-level isWXpayInstalled forwards to the object's method.
 */
package ctrip.android.pay.foundation.util

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.market.CTMarketManager
import ctrip.android.pay.foundation.thirdpay.ThirdPay
import ctrip.android.service.mobileconfig.CtripMobileConfigManager

object ThirdPayUtils {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun isWXpayInstalled(): Boolean {
        val pay = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18979, arrayOf<Class<out Any>>())
        if (pay.isSupported) {
            return pay.result as Boolean
        }
        val isInstall = ThirdPay.getInstance().isWeChatInstalled()
        PayLogUtil.payLogDevTrace("o_pay_wechat_install_result", "result: $isInstall")
        return isInstall
    }

    fun isShowWeChat(): Boolean {
        val pay = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18980, arrayOf<Class<out Any>>())
        if (pay.isSupported) {
            return pay.result as Boolean
        }
        // Starts true except on the isGoogleChannel build, which skips the config and depends on
        // the install check alone.
        var isShowWeChatPay = !CTMarketManager.isGoogleChannel()
        val payAuditConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("AuditConfig")
        if (isShowWeChatPay && payAuditConfigModel != null) {
            // AuditConfig with no JSON hands the decision straight to the install check; otherwise
            // PaymentSwitch replaces the flag, and a missing key means false. Example: another
            // channel with PaymentSwitch false still shows WeChat when it is installed.
            val payJsonObj = payAuditConfigModel.configJSON() ?: return isWXpayInstalled()
            isShowWeChatPay = payJsonObj.optBoolean("PaymentSwitch", false)
        }
        if (isShowWeChatPay) {
            return true
        }
        // otherwise only shown when WeChat is installed
        return isWXpayInstalled()
    }

    fun isShowAliPay(): Boolean {
        val pay = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18981, arrayOf<Class<out Any>>())
        if (pay.isSupported) {
            return pay.result as Boolean
        }
        // Only the isGoogleChannel build without a local Alipay install hides Alipay.
        return if (!CTMarketManager.isGoogleChannel() || PackageUtils.isAlipayLocalInstalled()) {
            true
        } else false
    }
}

/** Top-level form of [ThirdPayUtils.isWXpayInstalled]. */
fun isWXpayInstalled(): Boolean = ThirdPayUtils.isWXpayInstalled()
