/*
 * Keeps the current order's ids in shared mutable fields and records when the app leaves for an
 * outside payment scene. launchThirdPay reads orderId and payToken at call time, so callers set
 * them first; clearData resets them between payments.
 */
package ctrip.android.pay.business.utils

import ctrip.android.basebusiness.utils.AppSceneUtil
import ctrip.android.pay.foundation.http.PayHttpServerHelper
import ctrip.android.pay.foundation.util.PayLogUtil

object PayAppSceneUtil {

    var orderId = ""
    var merchantId = ""
    var requestId = ""
    var payToken = ""
    /**
     * merchantId and requestId are left as they are here.
     */
    @JvmStatic
    fun clearData() {
        orderId = ""
        payToken = ""
        PayHttpServerHelper.clearTraceId();
    }

    @JvmStatic
    fun launchThirdPay(scene: String, source: String?) {
        // Any exception is logged and swallowed, so the caller carries on.
        try {
            val map = HashMap<String, String>()
            map["desc"] = source ?: ""
            map["scene"] = scene
            if (PayMobileConfig.isEnableAppScene()) {
                AppSceneUtil.setScene(scene, map)
                // The ids are added after setScene is called and serve the trace only.
                map["orderId"] = orderId
                map["payToken"] = payToken
                PayLogUtil.logDevTrace("o_pay_recordAppLeaveScene", map)
            }
        } catch (e: Exception) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_recordAppLeaveScene_error")
        }
    }
    @JvmStatic
    fun recordCRNLeaveScene(brandId: String) {
        launchThirdPay("rn_payment_$brandId", brandId)
    }
}
