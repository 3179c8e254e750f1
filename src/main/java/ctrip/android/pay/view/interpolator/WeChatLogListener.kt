/*
 * Captures recent logcat lines that mention the MicroMsg filter key when a WeChat launch seems to
 * have got no callback, and reports them as a dev trace. The WeChat payment classes call
 * logDataIfShould after a launch attempt and successCallBack when a response arrives. Both methods
 * share the lasTime and callbacked state held in this singleton. The capture itself runs on a
 * background thread.
 */
package ctrip.android.pay.view.interpolator

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.io.BufferedReader
import java.io.DataInputStream
import java.io.InputStreamReader

object WeChatLogListener {
    /**
     * Time of the latest logDataIfShould call in ms. Starting at 0 makes the first call always
     * pass the 15 s check.
     */
    private var lasTime: Long = 0
    /**
     * Starts true, so the first launch never triggers a capture.
     */
    private var callbacked = true

    /**
     * 两次调用最小间隔, 最少15s
     */
    private const val MIN_TIME_SP = 15000

    /**
     * 抓日志
     */
    private fun getLogDataFromLogcat() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 23144, arrayOf<Class<*>>()).isSupported) return
        ThreadUtils.runOnBackgroundThread {
            if (PatchProxy.proxy(arrayOf<Any>(), null, changeQuickRedirect, true, 23146, arrayOf<Class<*>>()).isSupported) {
                return@runOnBackgroundThread
            }
            try {
                val strList = ArrayList<String>()
                val filterKey = "MicroMsg"
                // Dumps the last 500 logcat lines and exits; the loop below reads until the stream
                // ends.
                val process = Runtime.getRuntime().exec("logcat -t 500")
                val inputStream = DataInputStream(process.inputStream)
                val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                var theInfoLine = bufferedReader.readLine()
                while (theInfoLine != null) {
                    // The match ignores case because both sides are uppercased.
                    if (theInfoLine.toUpperCase().contains(filterKey.toUpperCase())) {
                        strList.add(theInfoLine)
                    }
                    theInfoLine = bufferedReader.readLine()
                }
                bufferedReader.close()
                if (strList.isNotEmpty()) {
                    PayLogUtil.payLogDevTrace("o_pay_catch_wechat_unable_jump_log", "wechat_log$strList")
                }
            } catch (throwable: Throwable) {
                PayLogUtil.logExceptionWithDevTrace(throwable, "o_pay_logcat_unenabled")
            }
        }
    }

    /**
     * 发请求，如果当前没有回调，并且达到15s没有再次发请求
     */
    fun logDataIfShould() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23145, arrayOf<Class<*>>()).isSupported) {
            return
        }
        val currentTime = System.currentTimeMillis()
        // Example: calls at t=100000 and t=105000 differ by 5000, which is at most 15000. The
        // second call only refreshes lasTime and clears callbacked, and captures nothing.
        if (currentTime - lasTime <= MIN_TIME_SP) {
            lasTime = currentTime
            callbacked = false
            return
        }
        // Reached when more than 15 s have passed since the previous call. Logs are captured only
        // if no successCallBack came in between, e.g. calls at t=100000 and t=120000 with no
        // response between them.
        if (!callbacked) {
            getLogDataFromLogcat()
        }
        lasTime = currentTime
        callbacked = false
    }

    /**
     * 从回调点调用，标记当前已经回调
     */
    fun successCallBack() {
        callbacked = true
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
