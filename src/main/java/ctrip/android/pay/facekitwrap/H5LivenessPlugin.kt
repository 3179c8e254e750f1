/*
 * Exposes face liveness to H5 pages through JavaScript interfaces. Each entry point stores its
 * parsed command in urlCommand. Replies go back through backToLiveness to that command's callback
 * tag, and any exception from the reply is swallowed. startLiveNessWithCmd logs the arguments,
 * passes them to startLivenessFromWrap and returns the first result string unchanged.
 */
package ctrip.android.pay.facekitwrap

import android.util.Base64
import android.webkit.JavascriptInterface
import com.alibaba.fastjson.JSON
import ctrip.android.bus.BusObject
import ctrip.android.pay.common.util.PayLogUtil
import ctrip.android.view.h5.plugin.H5Plugin
import ctrip.android.view.h5.plugin.H5URLCommand
import ctrip.android.view.h5.view.H5Fragment

class H5LivenessPlugin(h5Fragment: H5Fragment) : H5Plugin(h5Fragment) {
    val TAG = "Liveness_a"

    private fun backToLiveness(tag: String, data: String) {
        try {
            callBackToH5(tag, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取sdk支持的通道
     */
    @JavascriptInterface
    fun getSdkSupportChannels(param: String) {
        urlCommand = H5URLCommand(param)
        backToLiveness(urlCommand.callbackTagName, JSON.toJSONString(hashMapOf(Pair(
                "sdkSupportChannels", PayFaceUtils.getSdkSupportChannels()
        ))))
    }

    /**
     * 跳转到人脸识别界面
     */
    @JavascriptInterface
    fun startLiveNess(param: String) {
        val h5Command = H5URLCommand(param)
        this.urlCommand = h5Command
        startLiveNessWithCmd(h5Command)
    }

    fun startLiveNessWithCmd(cmd: H5URLCommand) {
        val params = cmd.argumentsDict

        try {
            val paramByte = params.toString().toByteArray()
            PayLogUtil.payLogDevTrace("o_pay_h5_start_face", Base64.encodeToString(paramByte, Base64.DEFAULT))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        startLivenessFromWrap(h5Activity,
                BusObject.AsyncCallResultListener { code, o ->
                    if (o != null && o.isNotEmpty()) {
                        // The tag is read from urlCommand when the result arrives, not from cmd,
                        // so callers must store cmd in urlCommand first, as startLiveNess does. A
                        // later call that replaces urlCommand redirects this reply.
                        backToLiveness(this.urlCommand.callbackTagName, o[0] as String)
                    }
                }, params.toString())
    }
}
