package ctrip.android.pay.front.sms

/**
 * 定时器结束
 */
object End: Countdown()
