/*
 * Fetches WeChat information through the bus endpoint login/fetchWXInfo and delivers the returned
 * authCode to a callback looked up in PayCQIManager under wechat_pay_points. The caller of
 * startFetchWXInfo receives nothing directly, so the consumer must register that callback in
 * PayCQIManager before the bus answers. A Robust patch on changeQuickRedirect may take over either
 * the fetch or the handling of its result.
 */
package ctrip.android.pay.common.remote

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.login.WechatUserInfoCallBack
import ctrip.android.bus.Bus
import ctrip.android.pay.paybase.utils.hybrid.PayCQIManager
import ctrip.android.pay.paybase.utils.interfaces.IPayWXPayPoint
import ctrip.android.pay.paybase.utils.interfaces.IPayWXPayPointCallback
import org.json.JSONObject

// 总线化调用wx
class PayWXInfoImpl : IPayWXPayPoint {

    override fun startFetchWXInfo(context: Context?) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 16432, arrayOf(Context::class.java)).isSupported) {
            return
        }
        Bus.callData(context, "login/fetchWXInfo", WechatUserInfoCallBack { jsonObject ->
            if (PatchProxy.proxy(arrayOf(jsonObject), null, changeQuickRedirect, true, 16433, arrayOf(JSONObject::class.java)).isSupported) {
                return@WechatUserInfoCallBack
            }
            // wchatCode stays empty when the bus returns null, and optString also gives an empty
            // string when authCode is absent, so onResult receives "" rather than null in both
            // cases.
            var wchatCode = ""
            if (jsonObject != null) {
                wchatCode = jsonObject.optString("authCode")
            }
            // The callback is looked up only when the result arrives; if nothing is registered
            // under that key, the code is dropped without any callback.
            val iPayWXPayPointCallback = PayCQIManager.get("wechat_pay_points") as IPayWXPayPointCallback?
            iPayWXPayPointCallback?.onResult(wchatCode)
        }, true)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
