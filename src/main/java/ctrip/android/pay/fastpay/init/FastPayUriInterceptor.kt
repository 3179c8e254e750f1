/*
 * Parses the JSON string handed to this pay URI interceptor and, when its businessCode is "13001",
 * passes the parsed object to InformBindCardResultHandle and returns true. Any other code, or text
 * that fails to parse, returns false.
 */
package ctrip.android.pay.fastpay.init

import android.content.Context

import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener
import ctrip.android.pay.paybase.utils.uri.PayUriInterceptor

import org.json.JSONObject

class FastPayUriInterceptor : PayUriInterceptor {
    override fun proccessCallback(context: Context?, json: String?, callback: PayBusinessResultListener?): Boolean {
        // Null or blank input is only logged, not rejected. Parsing it then fails into the catch,
        // which returns false.
        if (json == null || json.isBlank()) {
            PayLogUtil.payLogDevTrace("pay_h5_json_null")
        }
        try {
            val businessResultObj = JSONObject(json)
            val businessCode = businessResultObj.optString("businessCode")
            if (businessCode == "13001") {
                InformBindCardResultHandle().handleResult(context, businessResultObj)
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

}
