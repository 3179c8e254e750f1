package ctrip.android.pay.view.utils

/**
 * 毫秒转 时分秒
 * @param secTotal 毫秒的数值是真实时长的1000倍
 */
fun payToTimeHHMMSS(secTotal: Long): String {
    // Example: 3725000 ms is 3725 s, giving "01:02:05". Hours over 99 print in full.
    val secTotalSec = secTotal / 1000
    val hour = secTotalSec / (60 * 60)
    val minute = secTotalSec % (60 * 60) / 60
    val second = secTotalSec % 60

    return "${to2Str(hour)}:${to2Str(minute)}:${to2Str(second)}"
}

/**
 * 如果小于2位，则增加0
 * @param num 时间数值
 */
private fun to2Str(num: Long): String {
    return if (num > 9) num.toString() else "0$num"
}

/** Extension form of [payToTimeHHMMSS], used as millis.payToTimeHHMMSS(). */
@JvmName("longPayToTimeHHMMSS")
fun Long.payToTimeHHMMSS(): String = payToTimeHHMMSS(this)
