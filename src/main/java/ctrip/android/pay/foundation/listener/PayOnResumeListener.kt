/*
 * Single-method resume callback that returns a Boolean consumption flag to callers.
 */
package ctrip.android.pay.foundation.listener

/**
 *  onresume 返回是否消费
 */
interface PayOnResumeListener {
    fun onResumeHandle(): Boolean
}
