/*
 * Converts between React Native maps and JSON, toasts a busy message tagged with an error code,
 * and passes results to a JS callback.
 */
package ctrip.android.pay.foundation.util

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import ctrip.android.basebusiness.utils.ToastUtil
import ctrip.crn.utils.ReactNativeJson
import org.json.JSONObject

fun parseMapToJson(map: ReadableMap?): JSONObject? {
    return if (null == map) null else ReactNativeJson.convertMapToJson(map)
}

fun showErrorInfo(errorCode: String?) {
    // A null or blank code shows no toast, while "42" shows the message ending "(P42)".
    if (!errorCode.isNullOrBlank()) {
        ToastUtil.show("系统繁忙，请稍后重试(P$errorCode)")
    }
}

fun showErrorInfo(errorCode: Int?) {
    showErrorInfo(errorCode?.toString())
}

fun invokeCallback(
    callback: Callback?,
    map: WritableNativeMap?,
    resultObj: JSONObject?) {
    if (null != callback) {
        // With a result, the callback gets two arguments, the second null if conversion fails;
        // without one, it gets only the map.
        if (resultObj != null) {
            callback(map,getResultInfo(resultObj))
        } else {
            callback(map)
        }
    }
}

fun getResultInfo(resultObj: JSONObject): WritableNativeMap? {
    var map: WritableNativeMap? = null
    // Any conversion exception is swallowed, so null is returned.
    try {
        map = ReactNativeJson.convertJsonToMap(resultObj)
    } catch (e: Exception) {
    }
    return map
}
