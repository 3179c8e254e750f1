/*
 * Builds the JSONObject results and degrade data that verify callbacks receive: failures,
 * successes carrying a token, and whether a degraded verification is offered. Each builder first
 * calls PatchProxy.proxy with the shared top-level changeQuickRedirect. If that reports
 * isSupported, the builder returns the proxy's object and skips its own body. Otherwise most
 * nullable inputs are written as empty strings or false, so consumers find those keys present.
 */
package ctrip.android.pay.verifycomponent.verifyV2

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import org.json.JSONException
import org.json.JSONObject

/**
 * Shared by all three builders in this file as the redirect passed to PatchProxy.proxy.
 */
@JvmField
var changeQuickRedirect: ChangeQuickRedirect? = null

fun buildFailedResult(requestID: String?, info: String? = null, resultCode: Int = 2): JSONObject {
    // Callers that omit resultCode get 2. PwdDegradePresenter.verifyCancel passes 3 for a cancel.
    val result = PatchProxy.proxy(arrayOf<Any?>(requestID, info, resultCode), null, changeQuickRedirect, true, 21899, arrayOf<Class<*>>(String::class.java, String::class.java, Integer.TYPE))
    if (result.isSupported) {
        return result.result as JSONObject
    }
    return JSONObject().apply {
        put("resultCode", resultCode)
        // info is put as-is, unlike requestID. With org.json a null value removes the key, so a
        // null info leaves no resultMessage key. verifyCancel passes "" and therefore gets an
        // empty resultMessage.
        put("resultMessage", info)
        put("requestID", requestID ?: "")
    }
}

fun buildSucceedResult(requestID: String?, token: String?, resultCode: Int = 1): JSONObject {
    val result = PatchProxy.proxy(arrayOf<Any?>(requestID, token, resultCode), null, changeQuickRedirect, true, 21901, arrayOf<Class<*>>(String::class.java, String::class.java, Integer.TYPE))
    if (result.isSupported) {
        return result.result as JSONObject
    }
    return JSONObject().apply {
        // A missing token becomes "", so the "token" key is present on every success result.
        put("token", token ?: "")
        put("resultCode", resultCode)
        put("requestID", requestID ?: "")
    }
}

/**
 * @param supportDegrade 是否支持降级验证
 * @param forgotPasswordUrl 忘记支付密码跳转地址
 * @param degradeVerifyData 降级验证所需数据
 * @param isLockPsw 密码是否锁定
 */
@Throws(JSONException::class)
fun buildeDegradeVerifyData(supportDegrade: Boolean?, degradeVerifyData: String?, forgotPasswordUrl: String?, isLockPsw: Boolean = false): JSONObject {
    // The non-null isLockPsw is packed into a byte, true as 1 and false as 0. supportDegrade stays
    // boxed because it may be null.
    val result = PatchProxy.proxy(arrayOf<Any?>(supportDegrade, degradeVerifyData, forgotPasswordUrl, (if (isLockPsw) 1 else 0).toByte()), null, changeQuickRedirect, true, 21897, arrayOf<Class<*>>(Boolean::class.javaObjectType, String::class.java, String::class.java, java.lang.Boolean.TYPE))
    if (result.isSupported) {
        return result.result as JSONObject
    }
    return JSONObject().apply {
        // A null supportDegrade is reported as false, not omitted.
        put("supportDegrade", supportDegrade ?: false)
        put("degradeVerifyData", degradeVerifyData ?: "")
        // The URL is stored under "forgetUrl", which does not match the parameter name, so readers
        // must use this key.
        put("forgetUrl", forgotPasswordUrl ?: "")
        put("isLockPsw", isLockPsw)
    }
}
