/*
 * Entry point for third-party payments: each call maps a type string to a task name, gets a cached
 * or reflectively created IPayThirdTask from PayThirdFactory, logs a dev trace and hands the work
 * to that task. init prepares the union pay task once per process, and destroy tears it down and
 * empties the factory cache.
 */
package ctrip.android.pay.third

import android.content.Context

/**
 * @Description: 第三方支持API
 */
object PayThirdAPI {
    @Volatile
    private var isInit: Boolean = false

    /**
     * Calls onDestroy only if the union task implements IPayUnionThird, then clears the cache.
     */
    fun destroy(){
        (PayThirdFactory.createPayThirdTask(PayThidType.UNION_PAY) as? IPayUnionThird)?.onDestroy()
        PayThirdFactory.destroy()
    }

    /**
     * 初始化
     */
    fun init(application: Context?) {
        if (application == null || isInit) {
            return
        }

        try {
            val payTask: IPayThirdInit? = PayThirdFactory.createPayThirdTask(PayThidType.UNION_PAY) as? IPayThirdInit
            payTask?.init(application)

            // isInit stays false when the task class cannot be loaded, so a later init call tries
            // again.
            if (payTask != null) {
                isInit = true
            }
        } catch (e: Exception) {
            PayDevLogUtil.logExceptionWithDevTrace(e, "o_pay_UnionPayTask_initialization_failed")
        }
    }

    /**
     * 是否支持
     */
    fun isSupportPay(payType: String?, application: Context?): Boolean {
        // The brand wallets share one task: for example, "HuaweiPay" loads PhonePayTask, which
        // still receives the original payType.
        val payTask = when(payType){
            PayThidType.HUAWEI_PAY, PayThidType.SAMSUNG_PAY, PayThidType.MI_PAY -> PayThidType.PHONE_PAY
            else -> payType
        }
        val logTrace = PayThirdFactory.createPayThirdTask(payTask)
        val extend: MutableMap<String, String> = mutableMapOf()
        extend["payType"] = payType ?: ""
        extend["payTask"] = payTask ?: ""
        PayDevLogUtil.logDevTrace("o_pay_PayThird_isSupportPay", extend)
        return logTrace?.isSupportPay(payType, application) ?: false
    }

    fun startPay(payType: String?, context: Context?, sign: String?, callback:(resultString:String) -> Unit) {
        // When the type is null, or no task can be loaded, this returns without calling callback.
        if (payType == null) {
            return
        }

        val payTask = when(payType){
            PayThidType.HUAWEI_PAY, PayThidType.SAMSUNG_PAY, PayThidType.MI_PAY -> PayThidType.PHONE_PAY
            else -> payType
        }
        val logTrace = PayThirdFactory.createPayThirdTask(payTask)
        val extend: MutableMap<String, String> = mutableMapOf()
        extend["payTask"] = payTask
        PayDevLogUtil.logDevTrace("o_pay_PayThird_startPay", extend)
        logTrace?.startPay(context, sign, callback)
    }

}
