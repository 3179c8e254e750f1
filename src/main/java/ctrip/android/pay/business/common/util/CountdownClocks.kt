/*
 * Runs a single process-wide countdown and lets callers poll whether it has ended and how many
 * milliseconds remain. start replaces any running Timer and clears sFinished. The Timer's onTick
 * and onFinish then write sCurrentTime and sFinished, which isFinished and currentTimeMillis read
 * back. cancel stops the Timer and sets sFinished without touching sCurrentTime. Every method
 * first asks PatchProxy.proxy, and the getters return its result instead when it reports
 * isSupported.
 */
package ctrip.android.pay.business.common.util

import android.os.CountDownTimer
import com.meituan.robust.PatchProxy
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

object CountdownClocks {

    /**
     * Reassigned only by start; cancel stops the Timer but leaves this reference in place.
     */
    private var sTimer: Timer? = null

    /**
     * 标记是否计数完成
     */
    private val sFinished = AtomicBoolean(true)

    /**
     * 保存当前剩余的时间
     */
    private val sCurrentTime = AtomicLong(0)

    /**
     * 取消当前计时
     */
    fun cancel() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                14041,
                arrayOfNulls(0)
            ).isSupported
        ) {
            return
        }
        sTimer?.cancel()
        // sCurrentTime is left at the last tick, so after cancel currentTimeMillis still reports
        // the remaining time seen before stopping.
        sFinished.set(true)
    }

    /**
     * 当前是否计数完成
     */
    val isFinished: Boolean
        get() {
            val proxy = PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                14042,
                arrayOfNulls(0)
            )
            return if (proxy.isSupported) {
                proxy.result as Boolean
            } else sFinished.get()
        }

    /**
     * 当前剩余时间(单位：ms)
     */
    val currentTimeMillis: Long
        get() {
            val proxy = PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                14043,
                arrayOfNulls(0)
            )
            return if (proxy.isSupported) {
                proxy.result as Long
            } else sCurrentTime.get()
        }

    /**
     * 开始计时
     */
    fun start(millisInFuture: Long = TimeUnit.SECONDS.toMillis(60) /* ms */) {
        if (PatchProxy.proxy(
                arrayOf<Any>(millisInFuture),
                this,
                changeQuickRedirect,
                false,
                14039,
                arrayOf<Class<*>?>(Long::class.javaPrimitiveType)
            ).isSupported
        ) {
            return
        }
        // Stopping the old Timer first keeps a stale countdown from overwriting the shared atomics
        // after the new one starts.
        if (sTimer != null) {
            sTimer?.cancel()
        }
        sTimer = Timer(millisInFuture)
        sTimer!!.start()
        sFinished.set(false)
    }

    /**
     * 计时器
     */
    class Timer(millisInFuture: Long) : CountDownTimer(
        millisInFuture,
        TimeUnit.SECONDS.toMillis(1) /* 每秒回调一次 */
    ) {
        override fun onTick(millisUntilFinished: Long) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(millisUntilFinished), this,
                    changeQuickRedirect, false, 14045, arrayOf<Class<*>?>(Long::class.javaPrimitiveType)
                ).isSupported
            ) {
                return
            }
            // With the default 60000 ms and 1000 ms interval this stores about 60000, 59000, 58000
            // and so on; until the first tick, a new run still reads the previous value.
            sCurrentTime.set(millisUntilFinished)
        }

        override fun onFinish() {
            if (PatchProxy.proxy(
                    arrayOfNulls(0),
                    this,
                    changeQuickRedirect,
                    false,
                    14044,
                    arrayOfNulls(0)
                ).isSupported
            ) {
                return
            }
            // sCurrentTime is not zeroed here, so it keeps the last tick's value once the
            // countdown ends.
            sFinished.set(true)
        }

        companion object {
            @kotlin.jvm.JvmField
            var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? =
                null
        }
    }

    @kotlin.jvm.JvmField
    var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null
}
