/*
 * Wraps an optional click listener and passes a click on only when more than MIN_CLICK_DELAY_TIME
 * milliseconds have passed since the last click it passed on.
 */
package ctrip.android.finance.util

import android.view.View

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class FinanceClickListener(listener: View.OnClickListener?) : View.OnClickListener {

    private var mListener: View.OnClickListener? = listener

    private var lastClickTime: Long = 0L

    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 10131, arrayOf<Class<*>>(View::class.java)).isSupported) {
            return
        }

        val currentTimeMillis = System.currentTimeMillis()
        // The gap must be strictly greater, so a click exactly 500 ms later is dropped. Dropped
        // clicks do not move lastClickTime, so the window counts from the last click that was
        // passed on.
        if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTimeMillis
            mListener?.onClick(v)
        }
    }


    companion object{
        const val MIN_CLICK_DELAY_TIME = 500L

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
