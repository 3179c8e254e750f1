/*
 * Answers an H5 request for a third-party app identifier. doJob reads businessType and picks the
 * WeChat app id for 1 or CtripPayInit.aliScheme for 2. callH5 wraps that value through
 * getResponseJson into an object holding platform "Android" and the value as param, then sends it
 * back with PayUriManager.callBackToH5. Any other type sends nothing.
 */
package ctrip.android.pay.view.hybrid.job

import android.app.Activity
import androidx.fragment.app.Fragment
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayWechatUtil
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener
import ctrip.android.pay.paybase.utils.uri.PayUriManager
import org.json.JSONException
import org.json.JSONObject

class ThirdAppIdJob : AbstractJob {

    constructor(h5Fragment: Fragment?) : super(h5Fragment) {}
    constructor(activity: Activity?) : super(activity) {}

    private fun callH5(param: String?, listener: PayBusinessResultListener?) {
        if (PatchProxy.proxy(arrayOf<Any?>(param, listener), this, changeQuickRedirect, false, 23015, arrayOf<Class<*>>(String::class.java, PayBusinessResultListener::class.java)).isSupported) {
            return
        }
        // Without a uri manager the response is neither built nor sent, and the listener is not
        // called.
        val uriManager: PayUriManager = CtripPayInit.getUriManager()
                ?: return
        uriManager.callBackToH5(getResponseJson(param), listener)
    }

    private fun getResponseJson(param: String?): JSONObject {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(param), this, changeQuickRedirect, false, 23016, arrayOf<Class<*>>(String::class.java))
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JSONObject
        }
        val responseJson = JSONObject()
        try {
            responseJson.put("platform", "Android")
            // JSONObject.put with a null value removes the key, so a null param leaves only
            // "platform" in the response.
            responseJson.put("param", param)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        PayLogUtil.payLogDevTrace("o_pay_call_third_appId", responseJson.toString())
        return responseJson
    }

    @Throws(JSONException::class)
    override fun doJob(inJsonObj: JSONObject?, listener: PayBusinessResultListener?) {
        if (PatchProxy.proxy(arrayOf<Any?>(inJsonObj, listener), this, changeQuickRedirect, false, 23014, arrayOf<Class<*>>(JSONObject::class.java, PayBusinessResultListener::class.java)).isSupported) {
            return
        }
        // getInt throws JSONException when the key is missing or not numeric, and @Throws lets it
        // reach the caller; a numeric string such as "2" is coerced to 2. A null inJsonObj gives
        // null, which matches no branch.
        val businessType: Int? = inJsonObj?.getInt("businessType")
        when (businessType) {
            1 -> callH5(PayWechatUtil.getWechatAppid(), listener)
            2 -> callH5(CtripPayInit.aliScheme, listener)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
