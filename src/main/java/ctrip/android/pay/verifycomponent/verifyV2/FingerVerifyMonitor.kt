/*
 * Saves a marker in CTStorage when a fingerprint verification starts and deletes it when any
 * result is reported. A marker that is still there at the next start therefore means the earlier
 * attempt never reported back, and it is sent as a warning log. startFingerVerify does three
 * things in order: report any leftover marker, trace the start, and save a new marker.
 * fingerVerifyResult traces the outcome and removes the marker.
 */
package ctrip.android.pay.verifycomponent.verifyV2

import com.alibaba.fastjson.JSON

import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel
import ctrip.android.pay.verifycomponent.util.PayPasswordUtil
import ctrip.android.pay.verifycomponent.util.PayPwdLogError
import ctrip.foundation.util.CtripTime
import ctrip.foundation.util.DateUtil

/**
 * 指纹支付状态监控
 * 1、发起支付打点
 * 2、指纹回调打点
 * 3、无回调打点
 */
object FingerVerifyMonitor {

    private val DOMAIN = "ctrip_payment_password"
    private val KEY = "pay_save_finger_log"

    private fun isFingerMonitor() {
        // A null read returns early, and an empty string counts as no pending marker, so only a
        // non-empty saved JSON string is reported.
        val logValue = CTStorage.getInstance().get(DOMAIN, KEY, "") ?: return
        if (logValue.isNotEmpty()) {
            val error = PayPwdLogError.PAY_VERIFY_FINGER_ANR_ERROR
            PayPasswordUtil.sendWarnLog(error, logValue)
        }
    }

    /**
     * 保存日志，回调时清除
     */
    private fun saveLog(pageModel: PayVerifyPageViewModel?) {
        // If building or serializing the map throws, nothing is written, so whatever marker was
        // stored before stays in place.
        runCatching {
            // Falls back to a map holding only verifyTime when pageModel is null or returns no log
            // data.
            val logMap = pageModel?.getLogExtData("指纹验证打点")?.apply {
                put("verifyTime", DateUtil.getCalendarStrBySimpleDateFormat(CtripTime.getCurrentCalendar(), 2))
            } ?: hashMapOf("verifyTime" to DateUtil.getCalendarStrBySimpleDateFormat(CtripTime.getCurrentCalendar(), 2))
            val observable = JSON.toJSONString(logMap)
            observable
        }.onSuccess {
            CTStorage.getInstance().set(DOMAIN, KEY, it, -1L)
        }
    }

    /**
     * 支付动作打点
     */
    fun startFingerVerify(pageModel: PayVerifyPageViewModel?) {
        // The check must run before saveLog; otherwise it would always find the marker this call
        // is about to write.
        isFingerMonitor()
        PayLogUtil.logDevTrace("o_pay_start_finger_verify", pageModel?.getLogExtData("开始发起支付验证"))
        saveLog(pageModel)
    }

    /**
     * 回调打点
     */
    fun fingerVerifyResult(resultCode: Int, extendKey: String) {
        val logTag = "o_pay_finger_verify_result"
        val innerLog = hashMapOf("type" to 3,
            "serviceCode" to "finger_verify",
            "apiMode" to "receive",
            "rc" to resultCode,
            "extendKey" to extendKey,
            "desc" to "指纹验证结果")
        PayLogUtil.logDevTrace(logTag, innerLog)
        // Removing the marker here is what marks the attempt as answered, so the next start does
        // not report it.
        CTStorage.getInstance().remove(DOMAIN, KEY)
    }
}
