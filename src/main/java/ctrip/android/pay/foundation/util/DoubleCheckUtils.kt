/*
 * Detects quick repeat clicks on the same view. It keeps the time and view id of the last accepted
 * click in process-wide fields shared by every caller.
 */
package ctrip.android.pay.foundation.util

import android.view.View

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object DoubleCheckUtils {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Both fields start at zero, so the first click passes for any realistic interval.
     */
    private var mLastClickTime: Long = 0
    private var mLastClickViewId = 0

    /**
     * 是否是快速连续点击，命中时不更新上次点击记录
     *
     * @param intervalMillis 间隔时间
     */
    fun isFastDoubleClick(v: View, intervalMillis: Long): Boolean {
        val `val` = PatchProxy.proxy(arrayOf(v, intervalMillis), this, changeQuickRedirect, false, 18648, arrayOf(View::class.java, Long::class.javaPrimitiveType))
        if (`val`.isSupported) return `val`.result as Boolean
        val viewId = v.id
        val time = System.currentTimeMillis()
        // Example: a click at 1000 ms on id 5 with interval 500, then a click at 1300 on id 5
        // returns true and keeps 1000 as the last time. A click at 1600 then returns false. Views
        // without an id share NO_ID, so they count as the same view.
        if (Math.abs(time - mLastClickTime) < intervalMillis && viewId == mLastClickViewId) {
            PayLogUtil.payLogDevTrace("c_pay_fast_double_click")
            return true
        }
        mLastClickTime = time
        mLastClickViewId = viewId
        return false
    }
}
