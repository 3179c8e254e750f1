/*
 * Works out the device brand from Build.BRAND, passes fingerprint-change checks and resets to
 * FingerPrintChangeManger, and probes whether the hardware supports fingerprint.
 * initDeviceSupportFinger runs the probe once per process on an IO thread. It stores a positive
 * answer in DeviceInfos and then posts the optional callback to the UI thread. Calls after the
 * flag is set skip the probe and run the callback at once on the caller's thread.
 * isDeviceSupportFinger reads the cached DeviceInfos flag first and only then asks FingerPass.
 */
package ctrip.android.pay.business.verify.fingeridentify

import android.content.Context
import android.os.Build
import android.text.TextUtils
import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.business.common.util.DeviceInfos
import ctrip.android.pay.business.utils.PayMobileConfig
import ctrip.android.pay.business.verify.change.FingerPrintChangeManger
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.threadUtils.ThreadUtils

object FingerPassUtil {

    var isInitDeviceSupportFinger : Boolean = false

    /**
     * Read from PayMobileConfig on first access only; later config changes do not alter the value
     * for the life of the process.
     */
    val isUseNewApi: Boolean by lazy {
        if (PayMobileConfig.isUseFingerNewApi) {
            true
        } else {
            return@lazy false
        }
    }

    /**
     * 是否是小米设备
     */
    public fun isXiaoMiDevice(): Boolean {
        // The brand is lowercased before comparing, so "Redmi" becomes "redmi" and matches.
        if (Build.BRAND.lowercase() == "xiaomi" || Build.BRAND.lowercase() == "redmi") {
            return true
        }
        return false
    }

    /**
     * 是否是华为设备
     */
    public fun isHuaWeiDevice(): Boolean {
        // Also true for the engineering model check below, whatever the brand is.
        if (Build.BRAND.lowercase() == "huawei" || Build.BRAND.lowercase() == "honor" || isHuaWeiEngineeringDevice()) {
            return true
        }
        return false
    }

    /**
     * 是否是三星设备
     */
    public fun isSamSungDevice(): Boolean {
        if (Build.BRAND.lowercase() == "samsung") {
            return true
        }
        return false
    }

    /**
     * 华为工程机型探测
     */
    fun isHuaWeiEngineeringDevice(): Boolean {
        val model = Build.MODEL
        // The model match counts only in test or Baolei environments; elsewhere this is false even
        // when the model contains "M200-CL00".
        return if (!TextUtils.isEmpty(model) && (Env.isTestEnv() || Env.isBaolei())) {
            model.contains("M200-CL00")
        } else false
    }

    /**
     * 检测系统指纹是否变化
     */
    public fun isSystemFingerprintChanged(): Boolean{
        return FingerPrintChangeManger.getInstance().checkFingerPrintChange()
    }

    /**
     * 重置系统指纹
     */
    public fun reopenSystemFingerprint() {
        FingerPrintChangeManger.getInstance().reopenFingerPrintVerify()
    }


    /**
     * 初始化硬件支持指纹，此方法耗时较多
     */
    public fun initDeviceSupportFinger(context: Context?, callback: CtripDialogHandleEvent? = null) {
        // With a null context nothing runs and the callback is not invoked.
        if (null != context) {
            if (isInitDeviceSupportFinger) {
                PayLogUtil.payLogDevTrace("pay_device_support_finger", "isInitDeviceSupportFinger is ture,isNativeSupportFinger:" + DeviceInfos.getInstance().isNativeSupportFinger)
                callback?.callBack()
                return
            }
            ThreadUtils.runOnIOThread {
                // The flag is set before probing and stays true whatever the probe finds, so later
                // calls take the early-return path.
                isInitDeviceSupportFinger = true
                val isSupport = isDeviceSupportFinger(context)
                // Only a positive result is written; false leaves DeviceInfos unchanged.
                if (isSupport) {
                    DeviceInfos.getInstance().isNativeSupportFinger = true
                    PayLogUtil.payLogDevTrace("pay_device_support_finger", "deviceSupportFinger")
                }
                // The callback is posted to the UI thread whether or not support was found.
                callback?.run {
                    ThreadUtils.runOnUiThread {
                        callback?.callBack()
                    }
                }
            }
        }
    }


    /**
     * 检测设备硬件状态，是否支持指纹
     */
    public fun isDeviceSupportFinger(context: Context?): Boolean{
        // A cached true returns without creating FingerPass.
        if(DeviceInfos.getInstance().isNativeSupportFinger) return true
        context?.run {
            val authenticator = FingerPass.getInstance(this)
            // Both checks must pass; an enabled sensor with nothing registered gives false.
            if (authenticator.isFingerPassEnabled(this) && authenticator.isFingerRegistered(this)) {
                return true
            }
        }
       return false
    }
}
