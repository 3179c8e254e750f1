/*
 * Wraps one process-wide biometric backend, choosing between a biometric-prompt implementation and
 * a fingerprint implementation by OS level and the caller's new-API flag. getInstance returns the
 * singleton from the holder object and refreshes the backend for the given context. Every identify
 * overload funnels into startIdentifyFinger, which re-checks the backend, attaches the listener
 * and starts identification. The cached backend is shared mutable state: each check may replace
 * it, and cancel, registration and stop-behavior calls act on whichever instance was last stored.
 */
package ctrip.android.pay.business.verify.fingeridentify

import android.content.Context
import android.os.Build
import android.text.TextUtils
import ctrip.android.pay.business.common.util.DeviceInfos
import ctrip.android.pay.foundation.util.PayCommonUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.LogUtil

/**
 * The constructor is private, so Holder.instance in the companion is the only instance.
 */
class FingerPass private constructor() {

    /**
     * Held until it is replaced. Every use falls back to false or no-op when it is null.
     */
    private var brandFingerIndentify: IBrandFingerIdentify? = null

    private fun checkBrandFingerIndentify(context: Context?): Boolean {
        // Uses the global FingerPassUtil.isUseNewApi flag, so getInstance and the query methods
        // may rebuild the backend according to that flag.
        return checkBrandFingerIndentify(context, FingerPassUtil.isUseNewApi)
    }

    @Synchronized
    fun identifyFinger(
        context: Context?,
        allowPassword: Boolean,
        fingerIdentifyListener: FingerIdentifyListener
    ): Boolean {
        // Forwards with needNewAPI false and a null hint; isBackable becomes true in the overload
        // it calls.
        return identifyFinger(
            false,
            context,
            allowPassword,
            null,
            fingerIdentifyListener
        )
    }


    @Synchronized
    fun identifyFinger(
        context: Context?,
        allowPassword: Boolean,
        hint: String,
        fingerIdentifyListener: FingerIdentifyListener,
        isBackable: Boolean
    ): Boolean {
        // Here isBackable comes from the caller and needNewAPI is fixed to false.
        return startIdentifyFinger(context, allowPassword, hint, fingerIdentifyListener, isBackable, false);
    }


    @Synchronized
    fun identifyFinger(
        needNewAPI: Boolean?,
        context: Context?,
        allowPassword: Boolean,
        hint: String?,
        fingerIdentifyListener: FingerIdentifyListener
    ): Boolean {
        // isBackable is fixed to true; a null needNewAPI acts like false, since both checks
        // compare it with == true.
        return startIdentifyFinger(context, allowPassword, hint, fingerIdentifyListener, true, needNewAPI);
    }

    /**
     * @param needNewAPI 当需要新api调用时，直接重新生成即可，不复用已有实例。
     */
    private fun checkBrandFingerIndentify(context: Context?, needNewAPI: Boolean?): Boolean {
        if (context == null) {
            LogUtil.d("Context for finger identify is null")
            return false
        }
        // Null when no instance exists yet.
        val currentContexIsDuplicated: Boolean? = brandFingerIndentify?.isDuplicatedContext(context)
        // Rebuild when there is no instance yet, when the cached instance does not report
        // this context as duplicated (false or null), or whenever the new API is requested.
        // Otherwise the existing instance is reused.
        if (brandFingerIndentify == null || null == currentContexIsDuplicated || !currentContexIsDuplicated ||
            (needNewAPI == true)
        ) {
            brandFingerIndentify = getIBrandFingerIdentify(
                context,
                needNewAPI
            )
        }
        // False when getIBrandFingerIdentify returned null, for example when Build.BRAND is empty.
        return brandFingerIndentify != null
    }

    private fun getIBrandFingerIdentify(context: Context?, needNewAPI: Boolean?): IBrandFingerIdentify? {
        if (context == null) {
            LogUtil.d("Context for finger identify is null")
            return null
        }
        // An empty Build.BRAND yields no backend at any SDK level.
        if (!TextUtils.isEmpty(Build.BRAND)) {
            //android 9.0（API 28）及以上系统，并且强制需要用新的api的时候，返回新api实现
            return if (Build.VERSION.SDK_INT >= 28 && needNewAPI == true) {
                // 弹出所有生物识别的方式，不由我们去控制
                AndroidBiometricIdentify(context)
            } else if (PayCommonUtil.isGreaterThanOrEqualToAndroidM()) {
                // For example, SDK 30 with needNewAPI false lands here when the Android M check
                // passes.
                AndroidFingerIdentify(context)
            } else {
                null
            }
        }
        return null
    }

    /**
     * 取消指纹认证
     *
     * @return true  调用成功
     * false 调用失败
     */
    fun cancelIdentify(): Boolean {
        // Returns false when no backend has been built yet.
        return brandFingerIndentify?.cancelIdentify() ?: false
    }

    /**
     * 判断是否支持指纹支付，结果会缓存
     *
     * @param context
     * @return true：支持指纹支付
     * false: 不支持指纹支付
     */
    @Synchronized
    fun isFingerPassEnabled(context: Context): Boolean {
        // 先从缓存中获取
        if (DeviceInfos.getInstance().isFingerPassEnabled != null) {
            // A cached value, including false, is returned without re-checking root, permission or
            // enrolment.
            return DeviceInfos.getInstance().isFingerPassEnabled!!
        }

        // Rooted devices are cached as unsupported before any permission or backend check.
        if (DeviceUtil.isRoot()) {
            DeviceInfos.getInstance().isFingerPassEnabled = false
            return false
        }

        // Without this permission the method falls through and caches false at the end.
        if (PayCommonUtil.hasPermission(context, "android.permission.USE_FINGERPRINT")) {
            // May replace the shared backend, using the global new-API flag.
            if (!checkBrandFingerIndentify(context)) {
                DeviceInfos.getInstance().isFingerPassEnabled = false
                return false
            }
            val isFingerPassEnabled: Boolean? = brandFingerIndentify?.isFingerPassEnabled()
            // A null result (no instance available) is cached as false, not left uncached.
            if (isFingerPassEnabled == null) {
                DeviceInfos.getInstance().isFingerPassEnabled = false
                return false
            } else {
                DeviceInfos.getInstance().isFingerPassEnabled = isFingerPassEnabled
                return isFingerPassEnabled
            }
        }
        DeviceInfos.getInstance().isFingerPassEnabled = false
        return false
    }

    @Synchronized
    fun isFingerRegistered(context: Context): Boolean {
        // Unlike isFingerPassEnabled, this result is not cached, so each call re-checks and may
        // rebuild the backend.
        if (!checkBrandFingerIndentify(context)) {
            return false
        }
        val ret = brandFingerIndentify?.isFingerRegistered();
        return ret ?: false
    }

    /**
     * 恢复 onStop 时是否调用取消的默认值
     */
    fun setCallCancelOnStopDefalutValue() {
        // Does nothing when no backend exists.
        brandFingerIndentify?.setCallCancelOnStopDefalutValue()
    }

    @Synchronized
    private fun startIdentifyFinger(
        context: Context?,
        allowPassword: Boolean,
        hint: String?,
        fingerIdentifyListener: FingerIdentifyListener?,
        isBackable: Boolean,
        needNewAPI: Boolean?
    ): Boolean {

        // The backend is checked and possibly rebuilt with the caller's needNewAPI before the
        // listener check, so a null listener can still replace the cached backend.
        if (!checkBrandFingerIndentify(context, needNewAPI)) {
            return false
        }
        if (fingerIdentifyListener == null) {
            LogUtil.e("fingerIdentifyListener is null")
            return false
        }
        // The listener is attached before identification starts, so this attempt's callbacks reach
        // it.
        brandFingerIndentify?.setOnFinishListener(fingerIdentifyListener)
        return brandFingerIndentify?.identifyFinger(allowPassword, hint, isBackable) ?: false
    }

    fun isCallCancelOnStop(): Boolean {
        // Returns false when no backend exists.
        return brandFingerIndentify?.isCallCancelOnStop() ?: false;
    }

    /**
     * 这个是对所有指纹api的抽象。 达到通过统一的回调解决所有问题。
     */
    interface FingerIdentifyListener {
        fun onIdentifySuccess(resultCode: Int)
        fun onIdentifyFail(resultCode: Int)
        fun onIdentifyCancel(resultCode: Int)

        /**
         * 启动密码输入面板回调
         */
        fun onCallPasswordFromFingerDialog()
    }

    companion object {
        fun getInstance(context: Context?): FingerPass {

            // A null context is only logged; the backend check then returns false without touching
            // the cached backend, and the instance is still returned.
            if (context == null) {
                PayLogUtil.payLogDevTrace("o_pay_fingerpass_context", "context is null")
                LogUtil.d("Context for finger identify is null")
            }
            Holder.instance.checkBrandFingerIndentify(context)
            return Holder.instance
        }

        /**
         * Holder单例模式
         */
        object Holder {
            /**
             * Created on first access to Holder, under JVM class-initialization locking, so it is
             * built once.
             */
            val instance = FingerPass()
        }
    }
}
