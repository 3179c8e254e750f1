/*
 * Handles the Alipay sign-and-pay return URI. It looks up the stored IAliPayController, turns the
 * URI into a local result code (0 for success, 2 otherwise), logs the query parameters into the
 * controller's trace map, and then finishes. onDestroy removes the stored controller.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.os.Bundle

import com.ctrip.apm.uiwatch.UIWatchIgnore

import ctrip.android.pay.business.interpolator.IAliPayController
import ctrip.android.pay.foundation.data.GlobalDataController
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity

@UIWatchIgnore
class CtripAliPayCallBackActivity : CtripPayBaseActivity() {
    companion object {
        private val payControllerKey = IAliPayController::class.java.name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data
        val controller = GlobalDataController.getPayController(payControllerKey) as? IAliPayController
        // Without a registered controller there is nowhere to report the result, so the screen
        // just closes.
        if (controller == null) {
            finishCurrentActivity()
            return
        }
        if (uri != null && uri.toString().equals("ctripalipay://alipaysignpaycancel", true)) {
            controller.alipayLocalResult(2)
        } else {
            val report = controller.logTraceMap
            if (report != null && uri != null) {
                report.put("is_success", uri.getQueryParameter("is_success"))
                report.put("trade_status", uri.getQueryParameter("trade_status"))
                PayLogUtil.logDevTrace("o_pay_alipay_signpay_success", report)
            }
            // Reports 0 only when the URI exists and both is_success and trade_status match the
            // values compared here; a missing URI, or an absent parameter that reads as null,
            // reports 2.
            if (uri == null || "" != uri.getQueryParameter("is_success") || "TRADE_SUCCESS" != uri.getQueryParameter("trade_status")) {
                controller.alipayLocalResult(2)
            } else {
                controller.alipayLocalResult(0)
            }
        }
        finishCurrentActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        GlobalDataController.removePayController(payControllerKey)
    }

}
