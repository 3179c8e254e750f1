/*
 * Records the outcome of loading a remote package page as a metric event. The public CRN and
 * Native entry points each fix the page type and pass the rest to one private builder. The builder
 * turns every field into a string in a map and logs it under "o_remote_package_load_result". The
 * per-instance retry counter is shared by all traces, so any trace made after retryCountIncrease
 * reports the raised count.
 */
package ctrip.foundation.remote

import ctrip.foundation.util.UBTLogUtil

class RemotePackageLoadTraceManager {
    /**
     * Starts at 0 and is only raised by retryCountIncrease; nothing here resets it.
     */
    private var mRetryCount = 0

    /**
     * Lets Java callers leave out errorCode and errorMessage, which then become 0 and null.
     */
    @JvmOverloads
    fun traceCRNRemotePackageLoadResult(
        className: String, productName: String?, url: String?, result: Boolean, errorCode: Int? = 0,
        errorMessage: String? = null
    ) {
        traceRemotePackageLoadResult(
            "CRN",
            className,
            productName,
            url,
            result,
            errorCode,
            errorMessage
        )
    }

    fun traceNativeRemotePackageLoadResult(
        className: String,
        result: Boolean,
        errorMessage: String?
    ) {
        // Native loads have no product name or URL, and their errorCode is always reported as 0.
        traceRemotePackageLoadResult(
            "Native",
            className,
            null,
            null,
            result,
            0,
            errorMessage
        )
    }

    private fun traceRemotePackageLoadResult(
        pageType: String,
        className: String?,
        productName: String?,
        url: String?,
        result: Boolean,
        errorCode: Int?,
        errorMessage: String?,
    ) {
        val map = mutableMapOf<String, String>()
        map["pageType"] = pageType // CRN / Native
        map["className"] = className.orEmpty()
        map["productName"] = productName.orEmpty()
        map["url"] = url.orEmpty()
        map["result"] = result.toString()
        // A null errorCode is logged as "0", the same as the default.
        map["errorCode"] = errorCode?.toString() ?: "0"
        map["errorMessage"] = errorMessage.orEmpty()
        map["loadType"] = "page"
        // The map entry never shows a negative count, but the metric value on the next line is the
        // raw counter.
        map["retryCount"] = if (mRetryCount >= 0) mRetryCount.toString() else "0"
        UBTLogUtil.logMetric("o_remote_package_load_result", mRetryCount, map)
    }

    fun retryCountIncrease() {
        mRetryCount++
    }
}
