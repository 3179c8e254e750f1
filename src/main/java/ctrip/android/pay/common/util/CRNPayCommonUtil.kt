/*
 * Helpers for the React Native pay bridge. They convert between JSONObject and React Native maps,
 * invoke a JS callback with an optional converted result, and toast a generic busy message tagged
 * with an error code.
 */
package ctrip.android.pay.common.util

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.crn.utils.ReactNativeJson

import org.json.JSONObject

/**
 * 常用方法
 */
object CRNPayCommonUtil {

    /**
     * 输出错误通知
     * @param errorCode 错误码
     */
    fun showErrorInfo(errorCode: String?) {
        // Null or blank codes show nothing. For example, "123" shows the busy text followed by
        // "(P123)".
        if (errorCode.isNullOrBlank()) return
        var errInfo = "系统繁忙，请稍后重试"
        errInfo = "$errInfo(P$errorCode)"
        CommonUtil.showToast(errInfo)
    }

    /**
     * 输出错误通知
     * @param errorCode 错误码
     */
    fun showErrorInfo(errorCode: Int?) {
        // Int codes go through the string overload, so a null Int shows no toast.
        showErrorInfo(errorCode?.toString())
    }

    fun invokeCallback(callback: Callback?, map: WritableNativeMap?, resultObj: JSONObject?) {
        callback ?: return
        // With a result object, the callback gets two arguments: the map and the converted result,
        // which is null if conversion fails. Without one, it gets only the map.
        if (null != resultObj) {
            callback(map, getResultInfo(resultObj))
        } else {
            callback(map)
        }
    }

    /**
     * 获取回传参数
     */
    fun getResultInfo(resultObj: JSONObject): WritableNativeMap? {
        // Conversion failures here are swallowed and yield null, whereas parseJsonToMap lets them
        // propagate.
        return try {
            ReactNativeJson.convertJsonToMap(resultObj)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 解析JsonObject->Map
     * @param json JSONObject
     */
    fun parseJsonToMap(json: JSONObject?): WritableNativeMap? {
        return json?.run {
            ReactNativeJson.convertJsonToMap(json)
        }
    }

    /**
     * 解析Map->Json
     * @param map ReadableMap
     */
    fun parseMapToJson(map: ReadableMap?): JSONObject? {
        return map?.run {
            ReactNativeJson.convertMapToJson(this)
        }
    }
}
