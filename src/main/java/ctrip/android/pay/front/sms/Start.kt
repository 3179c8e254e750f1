package ctrip.android.pay.front.sms

/**
 * 定时器开始
 */
object Start: Countdown()
