/*
 * doJob stores the H5 request's requestId in the requestId property. When that value is null or
 * blank, it shows a busy toast and logs a trace; otherwise it calls startQRPay. The property keeps
 * the last value read and starts as an empty string, and the listener is not called on either
 * path.
 */
package ctrip.android.pay.view.hybrid.job

import android.app.Activity
import androidx.fragment.app.Fragment
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener
import org.json.JSONException
import org.json.JSONObject

/**
 * 读取H5传来的requestId，requestId有效时进入扫码支付
 */
class StartQRCodeJob : AbstractJob {

    var requestId: String? = ""

    constructor(h5Fragment: Fragment) : super(h5Fragment) {}
    constructor(activity: Activity) : super(activity) {}

    private fun startQRPay() {
    }

    override fun doJob(inJsonObj: JSONObject?, listener: PayBusinessResultListener) {
        if (PatchProxy.proxy(arrayOf<Any?>(inJsonObj, listener), this, changeQuickRedirect, false, 23011, arrayOf<Class<*>>(JSONObject::class.java, PayBusinessResultListener::class.java)).isSupported) {
            return
        }
        try {
            // With null JSON the safe call sets requestId to null rather than keeping the earlier
            // value, so the blank check below stops the job; a missing key gives "".
            requestId = inJsonObj?.optString("requestId", "")
        } catch (e: JSONException) {
            e.printStackTrace()
            PayLogUtil.payLogDevTrace("o_pay_qrcode_requestid_error", e.message)
        }
        if (requestId.isNullOrBlank()) {
            CommonUtil.showToast("系统繁忙，请稍后重试(-1)")
            PayLogUtil.payLogDevTrace("o_pay_qrcode_requestid_null", "requestid is null")
            return
        }
        startQRPay()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
