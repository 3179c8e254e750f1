/*
 * Decides, from a timestamp stored as text through PaySPUtil, whether more than seven days have
 * passed since a key was last stamped; a missing or blank value counts as expired, and each true
 * result restamps the key with the current time.
 */
package ctrip.android.pay.view.utils

import ctrip.android.pay.foundation.util.PaySPUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtil {
    private val SDF_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"//date格式

    private val PAY_SP_THIRD_DATE: String? = "pay_sp_date"
    /**
     * Equals the private default key, so both share one stored timestamp.
     */
    val PAY_SP_POINT_DATE: String? = "pay_sp_date"
    //判断当前日期与得到的日期是否是超过7天的
    fun isMoreThan7Day(spKey: String? = PAY_SP_THIRD_DATE): Boolean {
        val timeStr = PaySPUtil.getInfoInPaySP(spKey,"")
        if (timeStr != null && !timeStr.isBlank()) {
            val sdf = SimpleDateFormat(SDF_TIME_PATTERN)
            val date = sdf.parse(timeStr)
            val isMoreThan7Day = isMoreThanDay(date, Date(), 7)
            if (isMoreThan7Day) {
                saveCurrentDate(spKey)
            }

            return isMoreThan7Day
        } else {
            saveCurrentDate(spKey)
            return true
        }
    }
    /**
     * 判断给定的日期与当前日期时候差达到day天
     * @param addtime 将要比较的日期（其他日期）
     * @return 若没达到返回false, 达到了返回ture
     */
    fun isMoreThanDay(addtime: Date, now: Date?, day: Int? = 7): Boolean {
        val cal = Calendar.getInstance()
        cal.time = now
        cal.add(Calendar.DATE, -day!!)
        val time = cal.time

        // True only if addtime is strictly earlier than now minus day days: with now the 10th
        // 12:00 and day 7, the 3rd 11:59 gives true and the 3rd 12:00 gives false.
        return time.time>addtime.time
    }

    /**
     * @description 当天生成请求时保存时间到PaySP
     */
    fun saveCurrentDate(spKey: String? = PAY_SP_THIRD_DATE) {
        val date = Date()
        val sdf = SimpleDateFormat(SDF_TIME_PATTERN)

        val spKey1 = spKey
        PaySPUtil.setInfoToPaySP(spKey1,sdf.format(date))
    }
}
