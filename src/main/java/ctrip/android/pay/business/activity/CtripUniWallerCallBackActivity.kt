/*
 * Receives the UniWallet deep-link return, hands the URI to a registered
 * IUniWalletResultController if one exists, and otherwise broadcasts it as the
 * "pay_uniwalletpay_result" event. It then finishes at once.
 */
package ctrip.android.pay.business.activity

import android.os.Bundle

import com.ctrip.apm.uiwatch.UIWatchIgnore

import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.pay.business.interpolator.IUniWalletResultController
import ctrip.android.pay.foundation.activity.PayBaseActivity
import ctrip.android.pay.foundation.data.RNGlobalDataController
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil

import org.json.JSONObject

@UIWatchIgnore
class CtripUniWallerCallBackActivity : PayBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent?.data
        PayLogUtil.payLogDevTrace("o_pay_UniWallet_callback", ViewUtil.checkString(data?.toString(), "null"))
        val callback = RNGlobalDataController.getPayController(IUniWalletResultController::class.java.name) as? IUniWalletResultController
        // When no controller is registered, listeners get a JSON object whose "data" field holds
        // the URI text.
        if(callback==null) {
            val jsonObject = JSONObject()
            jsonObject.put("data", ViewUtil.checkString(data?.toString()))
            CtripEventCenter.getInstance()
                    .sendMessage("pay_uniwalletpay_result", jsonObject)
        } else {
            callback.onUniWalletResult(data?.toString())
            // The controller is unregistered after a single use, so a later return falls back to
            // the event broadcast.
            RNGlobalDataController.removePayController(IUniWalletResultController::class.java.name)
        }
        finish()
    }
}
