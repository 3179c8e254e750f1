package ctrip.android.pay.front.sms

/**
 * 定时器ing
 */
data class Tick(val millisUntilFinished: Long) : Countdown()
