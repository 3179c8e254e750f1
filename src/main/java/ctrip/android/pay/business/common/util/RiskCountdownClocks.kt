/*
 * Keeps one start time for a 60-second risk-control countdown and works out the seconds left from
 * a time the caller passes in.
 */
package ctrip.android.pay.business.common.util

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.concurrent.TimeUnit

object RiskCountdownClocks {

    private var sLastTime: Long = 0

    fun start(currentTime: Long) {
        sLastTime = currentTime
    }

    fun cancel() {
        // Resetting to 0 makes isFinished true for any current time of at least 60000 ms.
        sLastTime = 0
    }

    fun getRemainingTime(currentTime: Long): Long {
        val result = PatchProxy.proxy(arrayOf(currentTime as Any), this, changeQuickRedirect, false, 14055, arrayOf<Class<*>>(Long::class.java))
        if (result.isSupported) {
            return result.result as Long
        }
        // Example: started at 0, current time 15500 gives 44500 ms, truncated to 44 seconds plus
        // 1, which is 45; after the 60 s have passed the result reaches 0.
        return 1L + TimeUnit.MILLISECONDS.toSeconds(60000L - (currentTime - sLastTime))
    }

    fun isFinished(currentTime: Long): Boolean {
        return currentTime - sLastTime >= 60000L
    }



    fun getLastTimeMillis():Long {
        return sLastTime
    }

    var lastSourceToken: String? = ""

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
