/*
 * Invokes a React Native callback with a result map, adding a second map converted from a JSON
 * object when one is given.
 */
package ctrip.android.pay.light.crn

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.WritableNativeMap

import ctrip.crn.utils.ReactNativeJson

import org.json.JSONObject

object PayLightCRNUtil {

    fun invokeCallback(callback: Callback?, map: WritableNativeMap?, resultObj: JSONObject?) {
        // A null callback makes the whole call a no-op.
        if (callback != null) {
            if (resultObj != null) {
                var resultMap: WritableNativeMap? = null
                try {
                    // If conversion throws, the exception is swallowed and the callback still
                    // receives the first map plus null.
                    resultMap = ReactNativeJson.convertJsonToMap(resultObj)
                } catch (ignored: Exception) {
                }
                callback.invoke(map, resultMap)
            } else {
                callback.invoke(map)
            }
        }
    }

}
