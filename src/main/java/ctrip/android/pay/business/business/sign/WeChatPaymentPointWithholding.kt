/*
 * Opens WeChat's payment-points business view when the installed WeChat reports a high enough
 * supported API level. It reports outcomes on two channels: the OnResultByNumber callback gets 1
 * when WeChat is missing or too old and 0 when a WeChat response arrives through the login bus
 * callback. callback2Caller sends payResultCode 1 to the H5 listener. needConfirmMode selects the
 * business type, and the url becomes the request query.
 */
package ctrip.android.pay.business.business.sign

import android.app.Activity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView

import ctrip.android.basebusiness.login.LoginThirdCallback
import ctrip.android.basebusiness.login.LoginThirdResponse
import ctrip.android.bus.Bus
import ctrip.android.pay.business.listener.OnResultByNumber
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.thirdpay.ThirdPay
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil

import org.json.JSONException
import org.json.JSONObject

class WeChatPaymentPointWithholding(aid: WithholdingAid, val callback: OnResultByNumber) : AbsPayWithholding(aid) {

    override fun openWithholding(activity: Activity?, url: String?, source: Int?): Boolean {
        val patchManger = PatchProxy.proxy(arrayOf<Any?>(activity, url, source), this, changeQuickRedirect, false, 13986, arrayOf<Class<*>>(Activity::class.java, String::class.java, Int::class.javaObjectType))
        if(patchManger.isSupported)
            return (patchManger.result as Boolean)
        val wxApi = ThirdPay.getInstance().getWeChatAPI()
        val supportAPI = wxApi?.wxAppSupportAPI
        // supportAPI is null when no WeChat API object is available, and that case takes the same
        // unsupported branch as an older version.
        val min = 620824064 // 微信版本兼容，如果大于此版本才可以调起，否则返回不支持微信扣款
        if (supportAPI != null && supportAPI >= min) {
            val req = WXOpenBusinessView.Req()
            // wxpayScoreUse 使用/解除
            // wxpayScoreEnable 启用服务
            req.businessType = if (needConfirmMode != null && needConfirmMode!!) {
                "wxpayScoreUse"
            } else {
                "wxpayScoreEnable"
            }
            req.query = url
            req.extInfo = "{\"miniProgramType\": 0}"
            // The send result becomes the return value, yet doLater and the callback registration
            // below run even when sending failed.
            val sendResult = wxApi?.sendReq(req) ?: false
            aid.doLater(source)

            // 收到微信回调后统一回传 0
            Bus.callData(activity, "login/addWXCallback", object : LoginThirdCallback {
                override fun onResponse(result: LoginThirdResponse?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(result), this, changeQuickRedirect, false, 13988, arrayOf<Class<*>>(LoginThirdResponse::class.java)).isSupported) {
                        return
                    }
                    callback.onResult(0)
                }
            })
            PayLogTraceUtil.logTrace("127688")
            return sendResult
        } else {
            // In the unsupported case no request is sent and the callback gets 1, but the method
            // still falls through and returns true.
            callback.onResult(1)
        }
        return true
    }

    override fun callback2Caller() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13987, arrayOf<Class<*>>()).isSupported) {
            return
        }
        val listener = this.resultListener
        if (listener != null) {
            val json = JSONObject()
            try {
                // Unlike the Alipay flow, this reports under the payResultCode key with the value
                // 1.
                json.put("payResultCode", 1)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            CtripPayInit.getUriManager()?.callBackToH5(json, listener)
        }
    }


    companion object {

        /**
         * 补丁导航
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
