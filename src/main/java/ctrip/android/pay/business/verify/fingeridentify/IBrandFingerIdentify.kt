package ctrip.android.pay.business.verify.fingeridentify

import android.content.Context

/**
 * 品牌接口
 */
interface IBrandFingerIdentify {
    /**
     * Takes a nullable context, so implementations must handle null when checking whether it is a
     * duplicate.
     */
    fun isDuplicatedContext(context: Context?): Boolean
    /**
     * 查询指纹是否录入
     */
    fun isFingerRegistered(): Boolean

    /**
     * 支持指纹支付
     */
    fun isFingerPassEnabled(): Boolean

    /**
     * 设置回调
     * @param fingerIdentifyListener 回调
     */
    fun setOnFinishListener(fingerIdentifyListener: FingerPass.FingerIdentifyListener)

    /**
     * 取消系统指纹弹窗
     * @return true 取消成功; 反之false。
     */
    fun cancelIdentify(): Boolean
    /**
     * Whether cancelIdentify should be called when the host stops; paired with the setter and the
     * default reset below.
     */
    fun isCallCancelOnStop(): Boolean
    fun setCallCancelOnStop(callCancelOnStop: Boolean)
    /**
     * Restores the implementation's own default for the cancel-on-stop flag, discarding any value
     * set earlier.
     */
    fun setCallCancelOnStopDefalutValue()
    /**
     * 开启指纹支付
     * @param allowPassword 是否允许密码验证
     * @param hint 提示文字
     * @param isBackable 是否可返回
     */
    fun identifyFinger(
        allowPassword: Boolean,
        hint: String?,
        isBackable: Boolean,
    ): Boolean
}
