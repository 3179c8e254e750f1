/*
 * Runs one countdown that starts at construction and passes each tick's remaining milliseconds,
 * and the finish, to the registered listeners. When the observed lifecycle reaches ON_DESTROY, the
 * listeners are dropped and the timer is cancelled.
 */
package ctrip.android.pay.view.utils

import android.os.CountDownTimer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import ctrip.android.pay.foundation.base.PayLifecycleObserver

/**
 * 倒计时管理器
 */
class PayCountDownManager(time: Long): PayLifecycleObserver {

    private val listeners: MutableList<PayCountDownListener> =  mutableListOf()

    private var mTimer: PayCountDownTimer? = null

    init {
        // A time of 0 creates no timer, so listeners never hear anything. Otherwise seconds become
        // milliseconds: 30 counts down 30000 ms in 1000 ms steps.
        if(time != 0L) {
            mTimer = PayCountDownTimer(time * 1000, 1000)
            mTimer?.start()
        }
    }

    fun addListener(listener: PayCountDownListener?) {
        // A listener that is already present is not added again, so it gets each tick only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: PayCountDownListener?) {
        if (listener == null) {
            return
        }
        listeners.remove(listener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        listeners.clear()
        mTimer?.cancel()
    }

    interface PayCountDownListener {

        fun onTick(time: Long)

        fun onFinish()
    }

    inner class PayCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            listeners.forEach {
                it.onFinish()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            listeners.forEach {
                it.onTick(millisUntilFinished)
            }
        }
    }
}
