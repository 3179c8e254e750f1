/*
 * Receives the deep-link return from Alipay and turns the URI into a result for a waiting
 * controller. A controller registered in RNGlobalDataController takes priority and gets the raw
 * URI string. Otherwise the IAliPayController in GlobalDataController gets alipayLocalResult(0) or
 * alipayLocalResult(2), chosen from URI markers or query parameters. That controller is
 * unregistered in onDestroy.
 */
package ctrip.android.pay.business.activity

import android.os.Bundle

import com.ctrip.apm.uiwatch.UIWatchIgnore

import ctrip.android.pay.business.interpolator.IAliPayController
import ctrip.android.pay.business.interpolator.IAliPayResultController
import ctrip.android.pay.foundation.activity.PayBaseActivity
import ctrip.android.pay.foundation.data.GlobalDataController
import ctrip.android.pay.foundation.data.RNGlobalDataController
import ctrip.android.pay.foundation.util.PayLogUtil

@UIWatchIgnore
class CtripAliPayCallBackActivity : PayBaseActivity() {
    companion object{
        val CLASS_NAME: String = IAliPayController::class.java.name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PayLogUtil.payLogDevTrace("o_pay_watch_alipay_callback")
        val data = intent?.data
        var callback = RNGlobalDataController.getPayController(IAliPayResultController::class.java.name) as? IAliPayResultController
        var controller = GlobalDataController.getPayController(CLASS_NAME) as? IAliPayController

        // With no receiver at all, the activity closes without reporting anything.
        if (controller == null && callback == null) {
            PayLogUtil.payLogDevTrace("o_pay_fast_sign_auth_transition_page")
            // 控制器和QRN都为空，则直接关闭
            finish()
            return
        }

        // The RN path returns before any URI parsing, and it passes "" when the intent has no
        // data.
        callback?.let {//走qrn
            it.onAliPayResult(data?.toString() ?: "")
            PayLogUtil.payLogDevTrace("o_pay_alipay_result_qrn",data?.toString() ?: "")
            finish()
            return
        }

        val logMap = controller?.getLogTraceMap()

        // Matching ignores case, so "://AlipaySignPayCancel" also counts as a cancel.
        if (data?.toString()?.contains("://alipaysignpaycancel",true) == true){//签约并回调的取消
            controller?.alipayLocalResult(2)
            finishCurrentActivity()
            return
        }

        // This must stay ahead of the "://newalipayauthorize" check, because that text is a prefix
        // of this one; in the other order a cancel would report 0.
        if (data?.toString()?.contains("://newalipayauthorize_cancel",true)==true){//新版支付宝授权直接回调的取消
            controller?.alipayLocalResult(2)
            PayLogUtil.logDevTrace("o_pay_alipay_newalipayauthorize_cancel",logMap)
            finishCurrentActivity()
            return
        }

        if (data?.toString()?.contains("://newalipayauthorize",true)==true){//新版支付宝授权
            controller?.alipayLocalResult(0)
            PayLogUtil.logDevTrace("o_pay_alipay_newalipayauthorize",logMap)
            finishCurrentActivity()
            return
        }
        // The log map is filled in place with the two query values that decide the result.
        if (logMap!=null && data != null){
            logMap["is_success"] = data.getQueryParameter("is_success")
            logMap["trade_status"] = data.getQueryParameter("trade_status")
            PayLogUtil.logDevTrace("o_pay_alipay_signpay_success",logMap)
        }
        // Result 0 needs both is_success=T and trade_status=TRADE_SUCCESS;
        // is_success=T&trade_status=WAIT gives 2, and so does a null URI.
        if ((data != null && "T" == data.getQueryParameter("is_success"))&& "TRADE_SUCCESS"==data.getQueryParameter("trade_status")){
            controller?.alipayLocalResult(0)
        } else {
            controller?.alipayLocalResult(2)
        }
        finishCurrentActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs on every destroy, including the RN path and the early finish, so a stale
        // controller never serves the next callback.
        GlobalDataController.removePayController(CLASS_NAME)
    }

}
