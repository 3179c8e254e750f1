/*
 * Offers the same liveness bridge as the first H5 plugin, built on the h5v2 plugin base. Each
 * JavaScript entry point first checks permissionIsGranted with TAG and its own method name. When
 * that check fails, it returns without replying and leaves urlCommand unchanged. Otherwise the
 * command is stored in urlCommand, and replies go to its callback tag through backToLiveness,
 * which swallows exceptions.
 */
package ctrip.android.pay.facekitwrap

import android.util.Base64
import android.webkit.JavascriptInterface
import com.alibaba.fastjson.JSON
import ctrip.android.bus.BusObject
import ctrip.android.pay.common.util.PayLogUtil
import ctrip.android.view.h5v2.plugin.H5Plugin
import ctrip.android.view.h5v2.plugin.H5URLCommand

class H5LivenessPluginV2 : H5Plugin() {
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
        if (!permissionIsGranted(TAG, "getSdkSupportChannels")) {
            return
        }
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
        if (!permissionIsGranted(TAG, "startLiveNess")) {
            return
        }
        val h5Command = H5URLCommand(param)
        this.urlCommand = h5Command
        startLiveNessWithCmd(h5Command)
    }

    fun startLiveNessWithCmd(cmd: H5URLCommand) {
        val params = cmd.argumentsDict

        // Only the log is guarded: an encoding failure is printed and the liveness launch still
        // runs.
        try {
            val paramByte = params.toString().toByteArray()
            PayLogUtil.payLogDevTrace("o_pay_h5_start_face", Base64.encodeToString(paramByte, Base64.DEFAULT))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        startLivenessFromWrap(h5Activity,
                BusObject.AsyncCallResultListener { code, o ->
                    if (o != null && o.isNotEmpty()) {
                        // A null or empty result sends nothing back. Otherwise the first element
                        // is forwarded unchanged to whichever command urlCommand holds at that
                        // moment.
                        backToLiveness(this.urlCommand.callbackTagName, o[0] as String)
                    }
                }, params.toString())
    }
}
