/*
 * Hooks the main looper's message logging in test or Baolei environments to catch slow main-thread
 * messages. A dispatch-start line schedules a delayed stack dump in PayMonitorUtil, and a finish
 * line cancels it. end() leaves the logger installed but makes it ignore every line.
 */
package ctrip.android.pay.foundation.util

import android.os.Looper
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.env.Env

/**
 *
 * 主线程耗时 > 300ms
 */
object PayMonitor {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    private var isEnd: Boolean = false
    const private val START = ">>>>> Dispatching"
    const private val END = "<<<<< Finished"

    fun start() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 18872, arrayOf<Class<*>>()).isSupported) {
            return
        }
        if (Env.isTestEnv() || Env.isBaolei()) {
            Looper.getMainLooper().setMessageLogging { x ->
                if (PatchProxy.proxy(arrayOf<Any?>(x), null, changeQuickRedirect, true, 18873, arrayOf<Class<*>>(String::class.java)).isSupported) {
                    return@setMessageLogging
                }
                if (isEnd)
                    return@setMessageLogging
                // These prefixes match the lines Looper prints before and after dispatching each
                // message.
                if (x.startsWith(START)) {
                    //开始
                    PayMonitorUtil.startMonitor()
                } else if (x.startsWith(END)) {
                    //结束
                    PayMonitorUtil.removeMonitor()
                }
            }
        }
    }

    fun end() {
        isEnd = true
    }
}
