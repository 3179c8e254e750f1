/*
 * Opens a WeChat business webview request for withholding signing: the URL's query string is split
 * into key/value pairs, every pair is URL-decoded into the request's queryInfo, and the "appid"
 * value picks which WeChat API instance sends it. After sending, the aid's doLater is called with
 * the same source and a trace is logged. Separately, callback2Caller reports a payResultCode of 1
 * to the H5 caller through the URI manager, and only when a result listener is set.
 */
package ctrip.android.pay.business.business.sign

import android.app.Activity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview

import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.thirdpay.ThirdPay
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil

import java.net.URLDecoder
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

class WechatWithholding(aid: WithholdingAid) : AbsPayWithholding(aid) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun openWithholding(activity: Activity?, url: String?, source: Int?): Boolean {
        val result = PatchProxy.proxy(arrayOf(activity, url, source), this, changeQuickRedirect, false, 13989, arrayOf(Activity::class.java, String::class.java, Int::class.javaObjectType))
        if (result.isSupported) {
            return result.result as Boolean
        }
        val req = WXOpenBusinessWebview.Req()
        req.businessType = 12
        var applId = ""
        val extraData = HashMap<String, String>()

        // query string after the first "?"
        val fullURL = url?.subSequence(url.indexOf("?")+1, url.length)
        val queryList =  fullURL?.split("&")

        // Only a null url skips this block; any non-null url sends the request and returns true,
        // even when no appid item was found or getWeChatAPI returns null.
        queryList?.let {
            for(item in queryList){
                // Items without "=" or with an empty key (the "=" at index 0) are skipped.
                if(item.indexOf("=") > 0){
                    if(item.subSequence(0, item.indexOf("=")).toString() == "appid"){
                        applId = URLDecoder.decode(item.subSequence(item.indexOf("=") + 1, item.length).toString(), "UTF-8");
                    }
                    // Split is on the first "=", so "k=a=b" stores "a=b". A repeated key keeps its
                    // last value, and appid is also kept here.
                    extraData[item.subSequence(0, item.indexOf("=")).toString()] = URLDecoder.decode(item.subSequence(item.indexOf("=") + 1, item.length).toString(), "UTF-8");
                }
            }
            req.queryInfo = extraData
            ThirdPay.getInstance().getWeChatAPI(applId)?.sendReq(req)
            aid.doLater(source)
            PayLogTraceUtil.logTrace("127687")
            return true
        }
        return false
    }

    override fun callback2Caller() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13990, arrayOf<Class<Any>>()).isSupported) {
            return
        }
        val listener = resultListener ?: return
        val obj = JSONObject()
        try {
            obj.put("payResultCode", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        CtripPayInit.getUriManager()?.callBackToH5(obj, listener)
    }
}
