/*
 * Receives the result of a WeChat payment and hands it to the pay controller named in the
 * response, then closes. onCreate and onNewIntent both pass the incoming intent to the shared
 * IWXAPI taken from ThirdPay, whose handleIntent calls back onReq or onResp on this activity.
 * onResp logs the code, reports cancel and send-failure codes to monitoring, looks up a controller
 * in GlobalDataController by the class name carried in extData, and calls its handleResponse. Each
 * method first asks PatchProxy and returns at once when the result reports isSupported.
 */
package ctrip.android.view.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.ctrip.apm.uiwatch.UIWatchIgnore
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.foundation.data.GlobalDataController
import ctrip.android.pay.foundation.server.PayFoundationSOTPClient
import ctrip.android.pay.foundation.server.model.PayMonitorError
import ctrip.android.pay.foundation.thirdpay.ThirdPay
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator2
import ctrip.foundation.util.LogUtil

/**
 * The activity sets no content view; its only work is to relay the SDK callback and then finish.
 */
@UIWatchIgnore
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Read by every PatchProxy guard in this class; each method skips its body when the guard
     * reports isSupported.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Assigned in onCreate; if onCreate returned early through its guard it stays null, and the
     * safe call in onNewIntent then passes nothing on.
     */
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 30314,
                        arrayOf(Bundle::class.java)).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        // Zero for both animations, so opening this relay screen is not animated.
        overridePendingTransition(0, 0)

        api = ThirdPay.getInstance().getWeChatAPI()
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        if (PatchProxy.proxy(arrayOf(intent), this, changeQuickRedirect, false, 30315,
                        arrayOf(Intent::class.java)).isSupported) {
            return
        }
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent() in step with the newest delivery instead
        // of the one that first created the activity.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    /**
     * Requests from WeChat are ignored; only the guard runs.
     */
    override fun onReq(req: BaseReq) {
        if (PatchProxy.proxy(arrayOf(req), this, changeQuickRedirect, false, 30316,
                        arrayOf(BaseReq::class.java)).isSupported) {
            return
        }
    }

    override fun onResp(resp: BaseResp) {
        if (PatchProxy.proxy(arrayOf(resp), this, changeQuickRedirect, false, 30317,
                        arrayOf(BaseResp::class.java)).isSupported) {
            return
        }
        LogUtil.e("onResp, errCode = ${resp.errCode}")
        // The toast with the raw code appears only in the FAT environment, while the log line
        // above runs everywhere.
        if (Env.isFAT()) {
            CommonUtil.showToast("Errorcode: ${resp.errCode}")
        }
        if (resp is PayResp) {
            // Only pay-command responses are routed; other PayResp types, and non-pay responses,
            // go straight to finish().
            if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                LogUtil.e("onResp, extData = ${resp.extData}")
                // Codes other than -2 and -3, success included, send no monitor event here.
                when (resp.errCode) {
                    -2 -> PayFoundationSOTPClient.sendMonitorErrorLogServiceAndOrderInfo(PayMonitorError.WECHAT_PAY_CANCEL,
                            resp.errCode.toString()) // 用户取消

                    -3 -> PayFoundationSOTPClient.sendMonitorErrorLogServiceAndOrderInfo(PayMonitorError.WECHAT_PAY_FAIL,
                            resp.errCode.toString()) // 发送失败
                }
                // extData is both the lookup key and the expected type; if it matches neither
                // class name, or the lookup yields another type, the as? cast gives null and no
                // controller is told.
                when (resp.extData) {
                    ThirdPayInterpolator::class.java.name -> {
                        val payController = GlobalDataController.getPayController(resp.extData)
                        (payController as? ThirdPayInterpolator)?.handleResponse(resp)
                    }
                    ThirdPayInterpolator2::class.java.name -> {
                        val payController = GlobalDataController.getPayController(resp.extData)
                        (payController as? ThirdPayInterpolator2)?.handleResponse(resp)
                    }
                }
            }
        }
        // Runs for every response that passes the guard, routed or not, so the activity closes
        // after each callback.
        finish()
    }

}
