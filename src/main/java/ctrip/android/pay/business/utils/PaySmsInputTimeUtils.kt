/*
 * Measures how long the user took to enter an SMS code, per screen key, and logs the result.
 * Callers record first and last input times into two lazily created maps shared by all callers,
 * then call recordInputTime to log the difference, and clearInputTime to reset a key. The times
 * must be recorded before logging, or the result reads as 0 or -1.
 */
package ctrip.android.pay.business.utils

import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.foundation.util.LogUtil
import java.util.HashMap

object PaySmsInputTimeUtils {

    const val PASSWORD_COMPONENT = "password_component" //二级收银台sms密码的key
    const val FRONT = "front" //预付收银台sms的key
    const val PAY = "pay" //后付收银台sms的key
    const val FRONT_V2 = "front_v2" //预付收银台v2版本sms的key

    private var mFirstInputTimes : HashMap<String,Long>? = null //第一次输入时间点
    private var mLastInputTimes : HashMap<String,Long>? = null //最后一次输入时间点
    /**
     * A missing entry and a recorded null time both read as 0, which means "not recorded" here;
     * with neither recorded the result is 0.
     */
    private fun getInputTime(key: String?): Long {
        val firstInputTime = mFirstInputTimes?.get(key) ?: 0L
        val lastInputTime = mLastInputTimes?.get(key) ?: 0L
        return when {
            firstInputTime == 0L && lastInputTime != 0L -> {
                -1 //第一次没输入，但是，最后一次更新了，比如在密码组件，发生了回退和退出事件，并没有发生改变密码的状态，所以，给一个特殊值-1直接，不进行计算
            }
            else -> {
                lastInputTime - firstInputTime
            }
        }
    }
    fun clearInputTime(key: String?) {
        mFirstInputTimes?.remove(key)
        mLastInputTimes?.remove(key)
    }

    fun recordFirstInputTime(key: String?, time: Long?) {
        if (mFirstInputTimes == null) {
            mFirstInputTimes = java.util.HashMap()
        }
        // A null key is stored under the empty string and a null time as 0, which getInputTime
        // treats as unset.
        mFirstInputTimes?.put(key ?: "",time ?: 0L)
    }

    fun recordLastInputTime(key: String?, time: Long?) {
        if (mLastInputTimes == null) {
            mLastInputTimes = java.util.HashMap()
        }
        mLastInputTimes?.put(key ?: "",time ?: 0L)
    }

    fun recordInputTime(key: String?) {
        val time = getInputTime(key)
        val map =  hashMapOf<String,Any>()
        map["type"] = key ?: ""
        map["inputTime"] = time.toString() + "ms"
        // Durations of 100 ms or less count as auto-paste, so the special -1 and unrecorded 0 also
        // report true.
        map["isAutoPaste"] = (time <= 100).toString()
        PayLogUtil.logDevTrace("o_pay_sms_input_time",map)
        LogUtil.d("PaySmsInputTimeUtils", "inputTime:${time}ms--------type:${key}")
    }
}
