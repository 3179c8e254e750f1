/*
 * Reports which face-verification channels the bundled SDK supports. It first asks the SDK's
 * FaceUtils by reflection. If that yields nothing, it infers the channels from class and field
 * probes. It logs the result as a full-link trace before returning it.
 */
package ctrip.android.pay.foundation.util

import com.lantalio.faceverify.ui.DetectActivity
import com.lantalio.faceverify.utils.FaceUtils

object PayFaceUtils {
    /**
     * V2 is detected by whether the named class can be loaded; any Throwable means false.
     */
    fun isOldSdk(): Boolean {
        return try {
            // 检查是否是旧版本SDK
            Class.forName("com.lantalio.atom.meglive.facekit.activity.OldDetectActivityActivity")
            true
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * 是否V3版本sdk
     */
    private fun isV3Sdk(): Boolean {
        return try {
            // 检查是否是V3版本SDK
            DetectActivity::class.java.getField("k")
            true
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * 是否引入腾讯sdk
     */
    private fun isTencentFaceSDK(): Boolean {
        return true
    }

    /**
     * sdk支持的人脸渠道
     */
    fun getSdkSupportChannels(): List<String> {
        var sdkSupportChannels = innerGetSdkSupportChannels(true)
        // Fallback only when reflection gave an empty list. V2 is checked before V3, so at most
        // one FACEPLUS entry is added, and TX_ANDROID_V1 follows because isTencentFaceSDK returns
        // true.
        if (sdkSupportChannels.isEmpty()) {
            sdkSupportChannels = arrayListOf<String>().apply {
                if (isOldSdk()) { //旧版本V2接入
                    add("FACEPLUS_ANDROID_V2")
                } else if (isV3Sdk()) {
                    add("FACEPLUS_ANDROID_V3")
                }
                if (isTencentFaceSDK()) {
                    add("TX_ANDROID_V1")
                }
            }
        }
        payFullLinkLog(
            "o_pay_getSdkSupportChannels",
            "获取人脸SDK支持渠道",
            hashMapOf("sdkSupportChannels" to sdkSupportChannels),
            6
        )
        return sdkSupportChannels
    }


    // 通过反射调用人脸SDK获取支持的渠道
    private fun innerGetSdkSupportChannels(isDynamicLoadTencentSuccess: Boolean): List<String> {
        return try {
            // A null receiver means a static method. A missing method, a failing call, or a null
            // or non-List result all reach the catch and give an empty list, which triggers the
            // fallback.
            FaceUtils::class.java.getDeclaredMethod("getSdkSupportChannels", Boolean::class.java)
                .apply {
                    isAccessible = true
                }
                .invoke(null, isDynamicLoadTencentSuccess) as List<String>
        } catch (e: Exception) {
            PayLogUtil.payLogDevTrace("o_pay_face_getSdkSupportChannels_invoke_error", "invoke error")
            arrayListOf()
        }
    }

}
