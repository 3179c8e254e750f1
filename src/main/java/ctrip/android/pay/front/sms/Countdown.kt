/*
 * Sealed root of the timer states Start, Tick and End.
 */
package ctrip.android.pay.front.sms

sealed class Countdown
