/*
 * Runs work once connectivity returns by polling on a background thread, and builds on that to
 * send HTTP requests that instead fail with an error when the app has been backgrounded too long
 * or the network stays down.
 */
package ctrip.android.service.utils

import ctrip.android.httpv2.CTHTTPCallback
import ctrip.android.httpv2.CTHTTPClient
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.httpv2.CTHTTPException
import ctrip.android.httpv2.CTHTTPRequest
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.NetworkStateUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

object NetworkWrapper {
    private val appBackgroundTime = 3 * 60 * 1000L // 后台3分钟，网络包直接丢弃
    private val defaultNetworkAvailableRetryCount = 3
    private val defaultNetworkAvailableRetryDelay = 1000L

    /**
     * When online, the work runs at once on the caller's thread; otherwise each check runs on a
     * background thread after delayTimeMillis, and a retryCount of -1 polls forever.
     */
    @JvmOverloads
    fun doUntilNetworkAvailable(
        work: Runnable,
        retryCount: Int = defaultNetworkAvailableRetryCount,
        delayTimeMillis: Long = defaultNetworkAvailableRetryDelay,
        doWorkFinally: Boolean = true,
        logTag: String = "NetworkWrapper"
    ) {
        if (NetworkStateUtil.checkNetworkState()) {
            work.run()
        } else {
            ThreadUtils.runOnBackgroundThread(object : Runnable {
                // Kept in the self-rescheduling Runnable so it persists across attempts. With
                // retryCount 3 and delay 1000, checks at about 1, 2 and 3 s reschedule; at about 4
                // s retryIndex 4 exceeds 3 and work runs only if doWorkFinally.
                var retryIndex = 0
                override fun run() {
                    if (retryCount != -1) {
                        retryIndex ++
                    }
                    if (NetworkStateUtil.checkNetworkState()) {
                        work.run()
                    } else if (retryCount != -1 && retryIndex > retryCount) {
                        if (doWorkFinally) {
                            work.run()
                        }
                    } else {
                        if (LogUtil.toastLgEnable()) {
                            LogUtil.e("NetworkWrapper", "$logTag 无网络，等待重试，重试次数:$retryIndex")
                        }
                        ThreadUtils.runOnBackgroundThread(this, delayTimeMillis)
                    }
                }
            }, delayTimeMillis)
        }
    }

    @JvmOverloads
    fun <M> sendHTTPRequestUntilResponse(
        request: CTHTTPRequest<M>,
        callback: CTHTTPCallback<M>,
        doWorkFinally: Boolean = true,
        neverSendWhenBackgroundTime: Long = appBackgroundTime,
        delayTimeMillis: Long = defaultNetworkAvailableRetryDelay
    ) {
        // A background timestamp of 0 or less skips this test; otherwise more than
        // neverSendWhenBackgroundTime ms since then fails at once with code -120.
        if (FoundationContextHolder.getAppOnBackgroundTime() > 0 && System.currentTimeMillis() - FoundationContextHolder.getAppOnBackgroundTime() > neverSendWhenBackgroundTime) {
            if (LogUtil.toastLgEnable()) {
                LogUtil.e("NetworkWrapper", "退出后台超过${System.currentTimeMillis() - FoundationContextHolder.getAppOnBackgroundTime()},服务不发送")
            }
            val error = CTHTTPError<CTHTTPRequest<M>>()
            error.exception = CTHTTPException(-120,"sendHTTPRequestUntilResponse background exception", IllegalArgumentException("background exception"))
            callback.onError(error)
        } else {
            // The !! throws when the request has no URL.
            val logTag: String = request.url!!
            doUntilNetworkAvailable(object : Runnable {
                override fun run() {
                    // Still offline here means retries ran out with doWorkFinally true, reported
                    // as code -100; with doWorkFinally false and no network, no callback is made.
                    if (!NetworkStateUtil.checkNetworkState()) {
                        val error = CTHTTPError<CTHTTPRequest<M>>()
                        error.exception = CTHTTPException(-100,"sendHTTPRequestUntilResponse no network", IllegalArgumentException("no network exception"))
                        callback.onError(error)
                    } else {
                        CTHTTPClient.getInstance().sendRequest(request, callback)
                    }
                }
            }, doWorkFinally=doWorkFinally, logTag=logTag, retryCount=3, delayTimeMillis=delayTimeMillis)
        }
    }
}
