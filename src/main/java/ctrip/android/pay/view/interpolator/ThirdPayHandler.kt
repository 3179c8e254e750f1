/*
 * Receives third-party pay results on the main looper and sends a monitor log for them. Every
 * message is then passed to the interpolator's handleResponse, whatever its contents.
 */
package ctrip.android.pay.view.interpolator

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import ctrip.android.pay.foundation.server.PayFoundationSOTPClient
import ctrip.android.pay.foundation.server.model.PayMonitorError
import java.util.HashMap

/**
 * 三方handler
 */
@SuppressLint("HandlerLeak")
class ThirdPayHandler(
    val interpolator: ThirdPayInterpolator
) : Handler(Looper.getMainLooper()) {

    /**
     * Only a what of 1 carrying a HashMap is checked. "6001" logs ALI_PAY_CANCEL, "9000" and
     * "8000" log nothing, and any other value, null included, logs ALI_PAY_FAIL. Any exception is
     * printed and swallowed.
     */
    override fun handleMessage(msg: Message) {
        try {
            msg.let {
                if (it.what == 1 && it.obj != null && it.obj is HashMap<*, *>) {
                    val obj = it.obj as HashMap<*, *>
                    val resultStatus = obj["resultStatus"] as String?
                    when (resultStatus) {
                        "6001" -> {
                            PayFoundationSOTPClient.sendMonitorErrorLogServiceAndOrderInfo(PayMonitorError.ALI_PAY_CANCEL, resultStatus)
                        }
                        "9000", "8000" -> {
                        }
                        else -> {
                            PayFoundationSOTPClient.sendMonitorErrorLogServiceAndOrderInfo(PayMonitorError.ALI_PAY_FAIL, resultStatus)
                        }
                    }
                }
            }
            interpolator.handleResponse(msg)
            super.handleMessage(msg)
        } catch (e: Exception){
            e.printStackTrace()
        }
    }
}
