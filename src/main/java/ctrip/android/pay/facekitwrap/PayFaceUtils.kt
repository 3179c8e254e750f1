/*
 * Works out which face-verification SDK channels the app can use. getSdkSupportChannels first asks
 * the face library for its own list through reflection. If that list is empty, it builds one from
 * class probes, picking the V2 or V3 channel and then adding the Tencent channel. Each method
 * first calls PatchProxy with the shared changeQuickRedirect and returns the proxy's result
 * whenever it is marked supported. The final list is logged before it is returned.
 */
package ctrip.android.pay.facekitwrap

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.lantalio.faceverify.ui.DetectActivity
import com.lantalio.faceverify.utils.FaceUtils

import ctrip.android.pay.common.util.PayLogUtil
import ctrip.android.pay.foundation.util.payFullLinkLog

object PayFaceUtils {
    const val PAY_FACE_SDK: String = "PayFaceSDK"

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun isOldSdk(): Boolean {
        // When the proxy marks its result as supported, that value is returned and the body below
        // is skipped.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 16541, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) {
            return result.result as Boolean
        }

        /** 是否低版本的人脸sdk  */
        return try {
            // Loading the named class succeeds only when the older SDK is bundled. Any Throwable,
            // not just ClassNotFoundException, yields false.
            Class.forName("com.lantalio.atom.meglive.facekit.activity.OldDetectActivityActivity")
            true
        } catch (throwable: Throwable) {
            false
        }
    }

    private fun isV3Sdk(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 16542, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) {
            return result.result as Boolean
        }

        /** 是否V3的人脸sdk  */
        return try {
            // Reading this static field throws a linkage error such as NoSuchFieldError when the
            // bundled DetectActivity lacks it, so Throwable must be caught to return false.
            DetectActivity.NO_TRANSITION
            true
        } catch (throwable: Throwable) {
            false
        }
    }

    /** 腾讯人脸sdk始终视为支持  */
    private fun isTencentFaceSDK(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 16543, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) {
            return result.result as Boolean
        }

        return true
    }

    fun getSdkSupportChannels(): List<String> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 16544, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) {
            return result.result as List<String>
        }

        // A non-empty list from the library is used as is, and the class probes below are skipped.
        var sdkSupportChannels= innerGetSdkSupportChannels(true)
        if (sdkSupportChannels.isEmpty()) {
            sdkSupportChannels = mutableListOf()
            // The old and V3 checks are exclusive, so with both SDKs present only V2 is added. For
            // example, an old SDK with no redirect gives [FACEPLUS_ANDROID_V2, TX_ANDROID_V1].
            if (isOldSdk()) {
                sdkSupportChannels.add("FACEPLUS_ANDROID_V2")
            } else if (isV3Sdk()) {
                sdkSupportChannels.add("FACEPLUS_ANDROID_V3")
            }
            if (isTencentFaceSDK()) {
                sdkSupportChannels.add("TX_ANDROID_V1")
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

    private fun innerGetSdkSupportChannels(isDynamicLoadTencentSuccess: Boolean): MutableList<String> {
        // The primitive boolean class lets the lookup match a boolean parameter rather than
        // java.lang.Boolean.
        val booleanType: Class<*> = Boolean::class.javaPrimitiveType!!
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(isDynamicLoadTencentSuccess),
            this,
            changeQuickRedirect,
            false,
            16545,
            arrayOf<Class<*>>(booleanType)
        )
        if (result.isSupported) {
            return result.result as MutableList<String>
        }

        return try {
            val method = FaceUtils::class.java.getDeclaredMethod(
                "getSdkSupportChannels",
                booleanType
            )
            method.isAccessible = true
            // A null receiver means the target is called as a static method. Any failure,
            // including the cast, goes to the catch.
            method.invoke(null, isDynamicLoadTencentSuccess) as MutableList<String>
        } catch (throwable: Throwable) {
            PayLogUtil.payLogDevTrace("o_pay_face_getSdkSupportChannels_invoke_error","invoke error")
            // An empty list here makes the caller fall back to its class probes.
            mutableListOf()
        }
    }
}
