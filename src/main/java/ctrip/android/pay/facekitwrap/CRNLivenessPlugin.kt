/*
 * Bridges React Native calls into the face liveness flow. getSdkSupportChannels answers on the UI
 * thread with a JSON string holding the supported channels. startLiveNess converts the JS argument
 * map to JSON on an IO thread, then posts PayLiveNessRunnable to the UI handler. That runnable
 * logs the request and launches liveness through startLivenessFromWrap. The JS callback fires only
 * after the liveness module returns a non-empty result.
 */
package ctrip.android.pay.facekitwrap

import android.app.Activity
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import ctrip.android.bus.BusObject
import ctrip.android.pay.common.util.PayLogUtil
import ctrip.android.reactnative.manager.CRNPluginManager
import ctrip.android.reactnative.plugins.CRNPlugin
import ctrip.android.reactnative.plugins.CRNPluginMethod
import ctrip.crn.utils.ReactNativeJson
import ctrip.foundation.util.threadUtils.ThreadUtils
import ctrip.foundation.util.threadUtils.UiHandler
import org.json.JSONObject

class CRNLivenessPlugin : CRNPlugin {
    override fun getPluginName(): String {
        return "Liveness"
    }

    /**
     * sdk支持通道查询
     */
    @CRNPluginMethod("getSdkSupportChannels")
    fun getSdkSupportChannels(activity: Activity, function: String, livenessMap: ReadableMap?, callback: Callback) {
        ThreadUtils.runOnUiThread {
            callback.invoke(JSON.toJSONString(hashMapOf(Pair(
                    "sdkSupportChannels", PayFaceUtils.getSdkSupportChannels()
            ))))
        }
    }

    /**
     * CRN 启动人脸识别
     */
    @CRNPluginMethod("startLiveNess")
    fun startLiveNess(activity: Activity, function: String, livenessMap: ReadableMap?, callback: Callback) {
        ThreadUtils.runOnIOThread {
            // A null argument map yields null JSON, so nothing is posted and the JS callback is
            // never invoked.
            val argumentJson = livenessMap?.let {
                ReactNativeJson.convertMapToJson(it)
            }
            argumentJson?.also {
                // The activity is cast to FragmentActivity, so callers must pass one.
                UiHandler.post(PayLiveNessRunnable(activity as FragmentActivity, function, it, callback))
            }
        }
    }

    inner class PayLiveNessRunnable(val activity: FragmentActivity, internal var function: String, internal var livenessJson: JSONObject, internal var callback: Callback) :
            Runnable {

        override fun run() {
            try {
                // A failure while logging is caught here, so it cannot stop the launch below.
                val param = livenessJson.toString().toByteArray()
                PayLogUtil.payLogDevTrace("o_pay_crn_start_face", Base64.encodeToString(param, Base64.DEFAULT))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            startLivenessFromWrap(activity,
                    BusObject.AsyncCallResultListener { code, o ->
                        if (o != null && o.isNotEmpty()) {
                            val jsonOfResult = JSONObject(o[0] as String)
                            callback?.invoke(CRNPluginManager.buildSuccessMap(function), ReactNativeJson.convertJsonToMap(jsonOfResult))

                        }
                    }, livenessJson.toString())
        }
    }
}
