/*
 * Reads and writes strings in the private "ctrip_payment_setting" preferences through the
 * application context, and opens URLs with a fixed set of query parameters appended.
 */
package ctrip.android.pay.business.qrcode.util

import android.content.Context
import ctrip.android.pay.business.h5.PayJumpUtil
import ctrip.android.pay.foundation.init.CtripPayInit

/**
 * 获得sp的字符串
 */
fun getToSharedPreferences(key: String, default: String = ""): String {
    // Without an application, `default` is returned; a stored null still yields "" rather than
    // `default`.
    val sp = CtripPayInit.getApplication()?.applicationContext?.getSharedPreferences("ctrip_payment_setting", Context.MODE_PRIVATE) ?: return default
    return sp.getString(key, default) ?: ""
}

/**
 * 保存sp的字符串
 */
fun saveToSharedPreferences(key: String, value: String?) {
    // Null or blank values are ignored, so this cannot clear a key; `commit` writes synchronously.
    if (value.isNullOrBlank()) return
    val sp = CtripPayInit.getApplication()?.applicationContext?.getSharedPreferences("ctrip_payment_setting", Context.MODE_PRIVATE) ?: return
    val editor = sp.edit()
    editor.putString(key, value)
    editor.commit()
}

/**
 * Returns false for a null context or blank url. With the defaults and params "&a=1", the result
 * opens url + "?source=11&from=backtolastpage&isHideNavBar=YES&a=1", so `params` must start with
 * "&" itself.
 */
fun openUrl(context: Context?, url: String, params: String = "", hasPaymchid: Boolean = false, hasFrom : Boolean = true): Boolean {
    if (context == null || url.isBlank()) return false
    val stringBuilder = StringBuilder()
    stringBuilder.append("?source=")
            .append("11")
    if (hasFrom) {
        stringBuilder.append("&from=backtolastpage")
    }
    if (hasPaymchid) {
        stringBuilder.append("&paymchid=").append("9916")
    }
    stringBuilder.append("&isHideNavBar=YES")
    if (params.isNotBlank()) {
        stringBuilder.append(params)
    }
    return PayJumpUtil.openUrl(context, url + stringBuilder.toString(), "", true, false)
}
