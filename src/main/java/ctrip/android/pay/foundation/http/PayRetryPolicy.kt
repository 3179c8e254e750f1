/*
 * Serializable holder of a timeout, a maximum retry count and a timeout increment, exposed through
 * properties backed by private fields. A policy comes from the full constructor, from the
 * retry-count-only constructor that fills in the 15 s and 5 s defaults, from the retry0Policy and
 * retry1Policy factories, or from newInstance, which copies an existing policy.
 */
package ctrip.android.pay.foundation.http

import java.io.Serializable

class PayRetryPolicy : Serializable {
    private var mTimeOutMs: Long
    private var mMaxRetryCount: Int
    private var mIncreaseTimeOutMillis: Long

    var timeOutMs: Long
        get() = mTimeOutMs
        set(value) {
            mTimeOutMs = value
        }
    var maxRetryCount: Int
        get() = mMaxRetryCount
        set(value) {
            mMaxRetryCount = value
        }
    var increaseTimeOutMillis: Long
        get() = mIncreaseTimeOutMillis
        set(value) {
            mIncreaseTimeOutMillis = value
        }

    constructor(
        timeOutMs: Long,
        maxRetryCount: Int,
        increaseTimeOutMillis: Long
    ) {
        this.mTimeOutMs = timeOutMs
        this.mMaxRetryCount = maxRetryCount
        this.mIncreaseTimeOutMillis = increaseTimeOutMillis
    }

    /**
     * For example, PayRetryPolicy(2) gives a 15000 ms timeout, 2 retries and a 5000 ms increase.
     */
    constructor(maxRetryCount: Int) : this(
        DEFAULT_TIMEOUT_MILLIS,
        maxRetryCount,
        DEFAULT_INCREASE_TIMEOUT_MILLIS
    )

    companion object {
        val DEFAULT_TIMEOUT_MILLIS = 15 * 1000L

        val DEFAULT_INCREASE_TIMEOUT_MILLIS = 5 * 1000L

        fun retry0Policy(): PayRetryPolicy {
            return PayRetryPolicy(DEFAULT_TIMEOUT_MILLIS, 0, DEFAULT_INCREASE_TIMEOUT_MILLIS)
        }

        fun retry1Policy(): PayRetryPolicy {
            return PayRetryPolicy(DEFAULT_TIMEOUT_MILLIS, 1, DEFAULT_INCREASE_TIMEOUT_MILLIS)
        }

        // Builds a separate object, so setters on the copy leave old untouched; a null input
        // yields null.
        fun newInstance(old: PayRetryPolicy?): PayRetryPolicy? {
            return if (old == null) null else PayRetryPolicy(
                old.mTimeOutMs,
                old.mMaxRetryCount,
                old.mIncreaseTimeOutMillis
            )
        }
    }
}
