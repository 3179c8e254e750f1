/*
 * Logs the main thread's stack when one main-thread message runs longer than TIME_BLOCK.
 * startMonitor posts the dump task with that delay to a handler on a separate thread, and
 * removeMonitor cancels it, so the stack is printed only if the message has not finished first.
 * The handler thread starts once, when the object is first used.
 */
package ctrip.android.pay.foundation.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.foundation.util.LogUtil

object PayMonitorUtil {
    /**
     * Delay in milliseconds: a message still running 300 ms after its start triggers the dump.
     */
    private const val TIME_BLOCK = 300L
    private const val TAG = "PayLogMonitor"
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    private var mUIHandler: Handler? = null
    init {
        mUIHandler = HandlerThread("payLog").run {
            start()
            Handler(looper)
        }
    }

    fun getMLogRunnable(): Runnable{
        return mLogRunnable
    }

    fun startMonitor() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 18874, arrayOf<Class<*>>()).isSupported) {
            return
        }
        mUIHandler?.postDelayed(mLogRunnable, TIME_BLOCK)
    }

    // 打印主线程当前调用栈
    private val mLogRunnable: Runnable = Runnable {
        if (PatchProxy.proxy(arrayOf<Any?>(), null, changeQuickRedirect, true, 18876, arrayOf<Class<*>>()).isSupported) {
            return@Runnable
        }
        var stringBuilder = StringBuilder()
        // The dump runs on the background thread and reads the main thread's stack at that moment.
        val mainThread = Looper.getMainLooper().thread
        val trace = mainThread.stackTrace
        for (s in trace) {
            stringBuilder.append(s).append("\n")
        }
        LogUtil.e(TAG, stringBuilder.toString())
    }

    fun removeMonitor() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 18875, arrayOf<Class<*>>()).isSupported) {
            return
        }
        mUIHandler?.removeCallbacks(mLogRunnable)
    }
}
