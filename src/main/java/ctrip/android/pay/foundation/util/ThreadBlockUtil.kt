/*
 * Lets one thread wait for a signal from another. threadLock stores the calling thread in a single
 * shared slot and parks it for at most the given seconds. threadUnlock unparks whatever thread
 * that slot holds and then empties it. threadLock must run first: an unlock while the slot is
 * empty does nothing, so a later threadLock waits out its full timeout.
 */
package ctrip.android.pay.foundation.util

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.LockSupport

object ThreadBlockUtil {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Only one waiter is tracked; a second threadLock replaces the first thread, which then stays
     * parked until its own timeout.
     */
    private var mCurrentThread: Thread? = null

    /**
     * Parks the calling thread until [threadUnlock] is called or [blockMaxSeconds] elapse.
     */
    fun threadLock(blockMaxSeconds: Long = 16) {
        val pay = PatchProxy.proxy(arrayOf<Any>(blockMaxSeconds), this, changeQuickRedirect, false, 18982, arrayOf<Class<out Any>>(kotlin.Long::class.java))
        if (pay.isSupported) {
            return
        }
        try {
            mCurrentThread = Thread.currentThread()
            PayLogUtil.payLogDevTrace("o_pay_threadLock", "${mCurrentThread?.name}")
            // The default 16 seconds becomes 16,000,000,000 ns. A value of 0 returns at once.
            LockSupport.parkNanos(mCurrentThread, TimeUnit.SECONDS.toNanos(blockMaxSeconds))
        } catch (e: Throwable) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_threadLock_error")
        }
    }

    fun threadUnlock() {
        val pay = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18984, arrayOf<Class<out Any>>())
        if (pay.isSupported) {
            return
        }
        try {
            PayLogUtil.payLogDevTrace("o_pay_threadUnlock", "${mCurrentThread?.name}")
            mCurrentThread?.let {
                LockSupport.unpark(it)
                mCurrentThread = null
            }
        } catch (e: Throwable) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_threadUnlock_error")
        }
    }
}
