/*
 * Keeps the global mock settings in companion fields: the on/off flag, server ip, port and user
 * id. refreshBaffleConfigFromServer stores the address, then probes it with a GET on a new thread.
 * It turns USE_BAFFLE on only when that probe succeeds. buildBaffleURl reads the same fields, so
 * they must be set before any URL is built.
 */
package ctrip.android.pay.foundation.mock

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import ctrip.android.pay.foundation.util.PayFileLogUtil
import java.util.HashMap

class PayMockConfig {
    companion object {
        var USE_BAFFLE = false
        var baffleUserList: HashMap<String, String>? = HashMap()
        var baffle_ip = ""
        var baffle_port = 0
        var baffle_userid = ""
        val BAFFLE_NOT_SELECTED = "BAFFLE_NOT_SELECTED"

        fun buildBaffleURl(serviceCode: String?): String {
            val naturalIP = baffle_ip + ":" + baffle_port
            val s = "http://$naturalIP/MockServer/appserver?uid=$baffle_userid"

            if (TextUtils.isEmpty(serviceCode)) {
                PayFileLogUtil.payFileWritePaymentLog("PayMockConfig buildBaffleURl,url=$s")
                return s
            }
            val result = "$s&servicecode=$serviceCode"
            PayFileLogUtil.payFileWritePaymentLog("PayMockConfig buildBaffleURl,url=$result")
            return result
        }

        /**
         * Only the user list and flag are reset; ip, port and user id keep their last values.
         */
        fun closeBaffle() {
            if (baffleUserList != null) {
                baffleUserList!!.clear()
            }
            USE_BAFFLE = false
        }

        fun refreshBaffleConfigFromServer(handler: Handler, ip: String, port: Int, username: String) {
            // Assigned before the thread starts so buildBaffleURl inside it sees the new address.
            baffle_userid = username
            baffle_ip = ip
            baffle_port = port
            Thread {
                try {
                    val client: CtripPayHttpClient = CtripPayHttpUrlConnection()
                    // An empty service code yields the bare URL without servicecode, used only to
                    // check the server answers; 5000 is passed as the timeout.
                    client.setHttpGetParam(buildBaffleURl(""), 5000, object : HttpResultListener {
                        override fun onResult(status: Int, result: String?) {
                            // A FAIL status sends no message and leaves USE_BAFFLE unchanged, so
                            // the handler hears nothing in that case.
                            if (CtripPayHttpClient.SUCCESS == status) {
                                USE_BAFFLE = true
                                val message = Message()
                                // Both success and failure use what = 1, so the receiver can tell
                                // them apart only by the obj text.
                                message.what = 1
                                message.obj = "成功连接挡板服务器"
                                handler.sendMessage(message)
                            }
                        }
                    })
                    client.startHttpJob()
                } catch (e: Exception) {
                    e.printStackTrace()
                    val message = Message()
                    message.what = 1
                    message.obj = "连接挡板失败"
                    handler.sendMessage(message)
                }
            }.start()
        }
    }
}
