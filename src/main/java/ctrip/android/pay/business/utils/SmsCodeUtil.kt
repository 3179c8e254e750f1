/*
 * Reads the text of the first clipboard item, and tests whether a string is exactly six digits.
 */
package ctrip.android.pay.business.utils

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils

import ctrip.android.pay.foundation.util.PayLogUtil

object SmsCodeUtil {
    /**
     * The pattern is anchored at both ends, so "123456" matches, while "12345", "1234567" and
     * "12a456" do not.
     */
    const val REGEX_SMS_CODE = "^\\d{6}\$"

    fun getCopy(context: Context): String? {
        val cmb = context.getSystemService(
                Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = cmb.primaryClip
        var value: String? = null
        if (clipData != null && clipData.itemCount > 0) {
            try {
                // Only item 0 is read. The result stays null if that item has no text, or if
                // reading it throws; the exception is logged.
                value = clipData.getItemAt(0)?.text?.toString()
            } catch (e: Exception) {
                PayLogUtil.payLogDevTrace("o_pay_sms_getcopy_fail")
            }
        }
        return value
    }

    /**
     * 是否是短信验证码(6位数字)
     */
    fun isSmsCode(smsCode: String): Boolean {
        return if (TextUtils.isEmpty(smsCode)) false else smsCode.matches(REGEX_SMS_CODE.toRegex())
    }
}
