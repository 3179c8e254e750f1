/*
 * Runs a 60-second countdown and publishes Start, then Tick with the milliseconds left once per
 * second, then End through read-only LiveData. Calling start() again cancels any running timer. If
 * the recorded start was less than a minute ago, it resumes with the remaining time instead of a
 * full minute. cancel() clears that record so the next start counts the whole minute, and
 * onCleared cancels.
 */
package ctrip.android.pay.view.viewmodel

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ctrip.android.pay.front.sms.Countdown
import ctrip.android.pay.front.sms.End
import ctrip.android.pay.front.sms.Start
import ctrip.android.pay.front.sms.Tick
import java.util.concurrent.TimeUnit

class CountdownViewModel : ViewModel() {
    companion object {
        const val COUNT_DOWN_TIME = 60 * 1000L
    }

    private val mutableCountdownLiveData: MutableLiveData<Countdown> = MutableLiveData()
    val countdownLiveData: LiveData<Countdown> = mutableCountdownLiveData

    /**
     * This is null whenever no countdown is running.
     */
    private var sTimer: Timer? = null
    /**
     * -1 means no start is recorded, which forces a full-length countdown.
     */
    private var startCountdownTime: Long = -1L//记录当前倒计时开始的时间戳

    private val finishCallback: () -> Unit = {
        mutableCountdownLiveData.value = End
    }
    private val tickCallback: (Long) -> Unit = { remaining ->
        mutableCountdownLiveData.value = Tick(remaining)
    }

    fun start() {
        if (sTimer != null) {
            sTimer?.cancel()
            sTimer = null
        }

        //当页面销毁之后再回到页面，判断Timer是否needRecreate
        val now = System.currentTimeMillis()
        // Example: a start at 0 ms and another at 20000 ms gives a new Timer for 60000 - 20000 =
        // 40000 ms.
        sTimer = if (startCountdownTime > 0L && now - startCountdownTime < COUNT_DOWN_TIME) {
            Timer(COUNT_DOWN_TIME - (now - startCountdownTime), finishCallback, tickCallback)
        } else {
            Timer(COUNT_DOWN_TIME, finishCallback, tickCallback)
        }

        sTimer?.start()
        // setValue works only on the main thread, so start() must be called from it.
        mutableCountdownLiveData.value = Start
        startCountdownTime = System.currentTimeMillis()
    }

    fun cancel() {
        startCountdownTime = -1L
        sTimer?.cancel()
        sTimer = null
    }

    public override fun onCleared() {
        cancel()
    }

    class Timer(
            millisInFuture: Long,
            val finishCallback: () -> Unit,
            val tickCallback: (Long) -> Unit
    ) : CountDownTimer(millisInFuture, TimeUnit.SECONDS.toMillis(1L)){

        override fun onFinish() {
            finishCallback()
        }

        override fun onTick(millisUntilFinished: Long) {
            tickCallback(millisUntilFinished)
        }
    }
}
