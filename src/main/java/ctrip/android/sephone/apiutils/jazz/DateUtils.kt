/*
 * Formats the present moment as "yyyy-MM-dd HH:mm:ss" in the fixed Asia/Shanghai zone, whatever
 * zone the device uses.
 */
package ctrip.android.sephone.apiutils.jazz

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class DateUtils {
    companion object {
        val currentDate: String
            get() {
                val date = Date()
                // A new formatter is built on each read, so reads share no formatter state.
                val smt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                smt.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
                return smt.format(date)
            }
    }
}
