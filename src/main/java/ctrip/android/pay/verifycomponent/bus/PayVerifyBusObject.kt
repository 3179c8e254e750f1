/*
 * Exposes verify-component entry points on the bus by matching bizName strings. The synchronous
 * data job starts password verification, and the asynchronous data job starts the set-password
 * flow, whose string result goes back through the bus listener. URL jobs do nothing. In both
 * handled paths, a context that is not an Activity is passed on as a null activity.
 */
package ctrip.android.pay.verifycomponent.bus

import android.app.Activity
import android.content.Context

import ctrip.android.bus.BusObject
import ctrip.android.pay.business.openapi.IPayCallback
import ctrip.android.pay.business.verify.ICtripPayVerifyResultCallback
import ctrip.android.pay.verifycomponent.setpassword.PaySetPasswordManager
import ctrip.android.pay.verifycomponent.verifyV2.CTPVerifyManager

import org.json.JSONObject

/**
 * @Description 授权组件Bus
 **/
class PayVerifyBusObject(host: String) : BusObject(host) {
    override fun doURLJob(context: Context?, bizName: String?): Any? = null

    override fun doDataJob(context: Context?, bizName: String?, vararg params: Any?): Any? {
        when (bizName) {
            "paymentVerify/showPasswordControl" -> {
                showPasswordControl(context, *params)
                // Returning Unit marks the name as handled, while unrecognized names get null.
                return Unit
            }
        }
        return null
    }

    override fun doAsyncURLJob(context: Context?, bizName: String?, callback: BusObject.AsyncCallResultListener?) {
    }

    override fun doAsyncDataJob(context: Context?, bizName: String?, callback: AsyncCallResultListener?, vararg params: Any?) {
        when (bizName) {
            "paymentVerify/setPasswordInfo" -> setPasswordInfo(context, callback, *params)

        }
    }

    fun setPasswordInfo(context: Context?, listener: AsyncCallResultListener?,vararg params: Any?){
        // The bus params are forwarded unchanged to PaySetPasswordManager. The listener receives
        // the result data with an empty first argument, and nothing is reported if the listener is
        // null.
        PaySetPasswordManager.getInstance(object :IPayCallback{
            override fun onCallback(data: String) {
                if (listener != null) {
                    listener.asyncCallResult("",data)
                }
            }

        },*params).startSetPassword(if (context is Activity) context else null)
    }

    fun showPasswordControl(context: Context?, vararg param: Any?){
        // At least two params are required: a JSONObject request first and an
        // ICtripPayVerifyResultCallback second. If either is missing or of the wrong type,
        // verification silently does not start.
        val requestJSON: JSONObject? = if (param.size >= 2 && param[0] != null && param[0] is JSONObject) param[0] as JSONObject else null
        val callback: ICtripPayVerifyResultCallback? = if (param.size >= 2 && param[1] != null && param[1] is ICtripPayVerifyResultCallback) param[1] as ICtripPayVerifyResultCallback? else null
        if (requestJSON != null && callback != null){
            CTPVerifyManager.getInstance(requestJSON, callback).startVerify(if (context is Activity) context else null)
        }

    }
}
