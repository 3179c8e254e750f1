/*
 * Groups static helpers for the pay password and biometric verify flows: opening the password
 * input screen, opening the fingerprint or face guide dialog, checking that a six-digit password
 * is not too easy to guess, building log maps and sending loading and warning events. Each method
 * stands alone and keeps no state between calls. The guide dialog step reads most of its inputs
 * from a PayVerifyPageViewModel and sends the entered password only in RSA-encrypted, Base64 form.
 * Callers that log on the password page can merge the base trace map with the set-password
 * extension fields through passwordExtentionLogInfo.
 */
package ctrip.android.pay.verifycomponent.util

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.provider.IVerifyNetworkProvider
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.guide.PayFingerForChoicePresenter
import ctrip.android.pay.verifycomponent.guide.PayForChoiceDialog
import ctrip.android.pay.verifycomponent.guide.PayForChoiceFragment
import ctrip.android.pay.verifycomponent.model.PaySetPasswordModel
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel
import ctrip.android.pay.verifycomponent.verify.IPayPasswordCallback
import ctrip.android.pay.verifycomponent.verify.PayPasswordDelegate
import ctrip.android.pay.verifycomponent.verify.VerifyFingerOpenDelegate
import ctrip.android.pay.verifycomponent.widget.PasswordInputView
import ctrip.foundation.util.RSAUtil
import java.net.URLEncoder
import java.util.HashMap
import org.json.JSONObject

object PayPasswordUtil {

    fun getVerifyNetworkProvider(): IVerifyNetworkProvider? {
        return CtripPayInit.getVerifyNetworkProvider()
    }

    /**
     * 启动输入/设置密码
     */
    fun go2PasswordFragment(
        context: Context?,
        title:String = PayResourcesUtil.getString(R.string.pay_password_title),
        iPayPasswordCallback: IPayPasswordCallback?,
        isHome:Boolean = true,
        type:Int = 0,
        isFullPage:Boolean = false,
        keyboardTitle: String?): PayPasswordDelegate? {
        // Returns null without building anything when either the context or the callback is
        // missing. Otherwise it returns the delegate so the caller can keep hold of the running
        // password flow.
        if(context != null && iPayPasswordCallback != null){
            // A type of 0 selects the verify-password colour, and any other value selects the
            // set-password colour.
            val primaryColor = if(type == 0) {
                CodeBasedThemeHelper.verifyPasswordPrimary
            } else {
                CodeBasedThemeHelper.setPasswordPrimary
            }
            val view = PasswordInputView(
                mContext = context,
                primaryColor = primaryColor,
                isFullPage = isFullPage
            )
            val viewDelegate = PayPasswordDelegate(view)
            viewDelegate.go2PasswordFragment(context, title, iPayPasswordCallback, isHome, type, isFullPage, keyboardTitle)
            return viewDelegate
        }
        return null
    }

    /**
     * 跳转手指指纹引导页
     */
    fun go2FingerprintGuidePage(attachContext: FragmentActivity?,
                                fingerPrintType: Int,
                                token: String?,
                                pageModel: PayVerifyPageViewModel?,
                                pwdVerifyToken: String? = "",
                                callback: PayForChoiceFragment.OperationCallback) {

        // The trace map may be null, so the extra keys are only added when it exists. The same map
        // is passed to logPage below.
        var ext = PayLogUtil.getTraceExt(pageModel?.orderInfo)
        ext?.apply {
            put("type", if (pageModel?.isFullScreen == true) "full" else "half")
            put("openRequestID", pageModel?.requestID)
            put("source", pageModel?.source)
            put("sourceToken", pageModel?.sourceToken)
        }

        val isFullScreen = pageModel?.isFullScreen ?: false
        val nonce = pageModel?.nonce ?: ""
        val pwdSafeEncrypt = try {
            // The plaintext has the form d=<URL-encoded password>&n=<nonce>&t=<current millis>. A
            // missing password or nonce becomes an empty field instead of failing.
            val content = "d=${URLEncoder.encode(pageModel?.authInfo?.password ?: "", "UTF-8")}&n=$nonce&t=${System.currentTimeMillis()}".toByteArray()
            // The public key is picked by Env.isTestEnv(). The result is Base64 with NO_WRAP, so
            // it has no line breaks.
            val encrypted = RSAUtil.encryptByPublicKey(
                content,
                if (Env.isTestEnv()) "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAym8TiUSkUi4LqFLxseL9NXC2/UgCGmvGvoD7CrJJEZJ/rTzFrs+TNqiD8YovHb010JiF45hLwCfCelYPT7BOhLFuLSpXmf5KpPPBTe7pzYfkY589H4GcY9M11nICUCb+X281xf3/NkFNMCOgLLX0b0LVr/R+MAg4bbOZNz/Yz33dZfJ1SDSexguEG3Bnx/a7V5oIjmsWeS5eTN+LOI6K1/l9A43TEVvbrxqQjewrCRtVyxKAmndM5IR8mQMeRwpRTg+P+TqPB7QaxRiNmOe6Pdq8Ii+xkyUq0niZXKO9x8Er0Ka67/wiuIz5//nHDLwvF9ptkpYloMzHrQCxc1n94QIDAQAB"
                else "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyIdGY08AhQFZNS6kKRlVbfbpZC6GxnIHRhz22wLg+AYZPSqZd4SXoiwnlXga6vlhrMHITKEBXWXIcqvx/SilrYtitG7iKkUEy7usYQfHJJyVHKhFegddylF0c4PEz2zaSoiXSc7utTHXuPcIpHkUCPXqcJRkdbGwEhFFXFrHq3iA+X+FQbNs1xTF0XcXlr2eUL0FWjZp+tQac/uJ30zMhbBTwHb9P0yeHTxgpGNJI2raUTrBPILlJBse+wHeiZvCFB2X0vc8osK/uPpkO57xTYi7cBxzPJ8qFrW7kVIICHJDSZuu63C3ay4bkqr10uoF5RVk2II8g1CI6npTSpFXvwIDAQAB")
            Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            // Any encryption failure is logged, and the flow goes on with an empty encrypted
            // password instead of stopping the dialog.
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_encode_pwd_error")
            ""
        }
        PayLogUtil.logPage("FACEFINGERPAY", ext, if (attachContext != null) ViewUtil.findPageviewIdentify(attachContext) else null)
        // The leadInfo protocol URL and title win unless they are null or blank, in which case the
        // page model's own values are used.
        val unionPayPrivacyUrl = if (pageModel?.leadInfo?.protocolUrl.isNullOrBlank()) pageModel?.protocolUrl else pageModel?.leadInfo?.protocolUrl
        val unionPayPrivacyName = if (pageModel?.leadInfo?.protocolTitle.isNullOrBlank()) pageModel?.protocolTitle else pageModel?.leadInfo?.protocolTitle
        // The cancel and confirm button texts come from the first leadInfo button whose type is
        // "cancel" or "confirm". If there is no such button, the text is an empty string.
        val delegate = VerifyFingerOpenDelegate(
                attachContext,
                token ?: "",
                pageModel?.sourceToken ?: "",
                pageModel?.requestID ?: "",
                null,
                pageModel?.source,
                "verify",
                unionPayPrivacyName,
                unionPayPrivacyUrl,
                isFullScreen,
                fingerPrintType,
                pwdSafeEncrypt,
                nonce,
                pwdVerifyToken,
                pageModel?.orderInfo,
                pageModel?.leadInfo?.title,
                pageModel?.leadInfo?.message,
                pageModel?.leadInfo?.buttons?.firstOrNull { it.type == "cancel" }?.text ?: "",
                pageModel?.leadInfo?.buttons?.firstOrNull { it.type == "confirm" }?.text ?: ""
        )
        val presenter = PayFingerForChoicePresenter(delegate)
        val dialog = PayForChoiceDialog(attachContext, presenter)
        dialog.setOperationCallback(callback)
        dialog.showDialog()
    }


    /**
     * 密码判断是否有效：不连续、不重复，无法解析为数字时视为无效
     */
    fun isPasswordVaild(password: String):Boolean{
        // When the input can't be parsed as an Int, pwdTen stays 0. Since 0 % 111111 == 0, such
        // input is always judged invalid.
        var pwdTen = 0
        try {
            pwdTen = password.toInt()
        } catch (e:Exception){ }
        //六位全部相同（111111），或连续升降序（123456，654321）
        var valid = pwdTen % 111111 != 0
        // Sequences step by 111111 from these anchors. For example, 123456 - 12345 = 111111 and
        // 234567 - 12345 = 222222 are rejected, and so is 654321 + 12345 = 666666.
        if(valid) valid = (pwdTen - 12345) % 111111 != 0 && (pwdTen +12345) % 111111 != 0
        //前三位与后三位相同（123123）
        if (valid) valid = pwdTen / 1000 != pwdTen % 1000
        //前三位与后三位之差为99的倍数
        if (valid) valid = (pwdTen / 1000 - pwdTen % 1000) % 99 != 0
        return valid
    }

    /**
     * 密码baselog
     */
    fun passwordBaseLogInfo(orderInfo: PayOrderCommModel?): MutableMap<String, Any?>{
        return PayLogUtil.getTraceExt(orderInfo)
    }

    /**
     * 密码extentionlog
     */
    fun passwordExtentionLogInfo(model: PaySetPasswordModel?): Map<String, Any?>? {
        // A null model still produces a map, holding only the base trace fields.
        val map = HashMap<String, Any?>()
        if (model != null) {
            map["source"] = model.initModel?.source
            map["passwordToken"] = model.initModel?.passwordToken
            map["ext"] = model.initModel?.ext
            map["type"] = if (model.initModel?.isFullScreen == true) "full" else "half"
        }
        // Map plus builds a new map, and on duplicate keys the base trace entries override the
        // extension entries put in above.
        return map + passwordBaseLogInfo(model?.initModel?.orderInfo)
    }

    /**
     * Password发包结果主动关闭loading
     */
    fun sendDismissLoading(
            pageModel: PayVerifyPageViewModel?
    ) {
        var trace = "回调BU关闭loading"
        // Logs a dev trace first, then broadcasts the hide-loading message that carries the page's
        // requestID.
        PayLogUtil.logDevTrace("o_pay_send_bu_dismiss_loading", pageModel?.getLogExtData(trace))
        val json = JSONObject()
        json.put("requestID", ViewUtil.checkString(pageModel?.requestID))
        CtripEventCenter.getInstance().sendMessage("finance-password-hideLoading", json);
    }

    /**
     * Password warn日志
     */
    fun sendWarnLog(
            logError: PayPwdLogError?,
            ext:String? = ""
    ) {
        // TextUtils.isEmpty is true for both null and "", so a missing logError also ends here
        // without logging.
        if(TextUtils.isEmpty(logError?.traceName)){   // traceName无配置，无需发送
            return
        }
        val map = HashMap<String, Any?>()
        // Every warn log is sent with type "1". Level, business and description come from
        // logError, and the caller's ext string is sent as "extend".
        map["type"] = "1"
        map["level"] = logError?.errorlevel
        map["business"] = logError?.business
        map["desc"] = logError?.desc
        map["extend"] = ext
        PayLogUtil.logDevTrace(logError?.traceName ?: null, map)
    }



}
