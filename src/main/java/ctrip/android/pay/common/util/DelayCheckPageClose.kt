/*
 * After a page exits, schedules a delayed check on the main thread that logs when a CRN page still
 * appears to be showing. invoke picks a Runnable by page type: only CRN gets a real check, while
 * NATIVE and any other type post an empty task. The CRN check compares the current activity's CRN
 * module name with the product name and, when a seqID is given, the seqID in the current URL.
 * Matches are logged as P2 page-close failures with the product name, pay token and duration.
 */
package ctrip.android.pay.common.util

import android.os.Handler
import android.os.Looper

import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.reactnative.utils.CRNContainerUtil
import ctrip.foundation.FoundationContextHolder

// 页面退出时，延迟做的一些检测
class DelayCheckPageClose {

    @Retention(AnnotationRetention.RUNTIME)
    annotation class CheckPageType {
        companion object {
            const val CRN = "CRN"
            const val NATIVE = "NATIVE"
        }
    }

    private fun checkCRN(productName: String?, duration: Long?, payToken: String?, seqID: String?): Runnable {
        return Runnable {
            val currentCRNURL = CRNContainerUtil.getBusinessCRNURL(FoundationContextHolder.getCurrentActivity())
            // Nothing is logged unless the current activity's CRN module still equals productName.
            if (currentCRNURL != null && currentCRNURL.moduleName == productName) {
                // 如果当前还是该CRN页面，认为页面还存在，则打点
                val isFail = if (seqID.isNullOrBlank()) {
                    true
                } else {
                    val curLink = currentCRNURL.url
                    // 获取当前页面的seqID
                    val curSeqID = PayActivityLifecycleEvent.parsePayLink(curLink, "seqID")
                    curSeqID == seqID
                }
                if (isFail) {
                    payFullLinkLog("o_pay_crn_page_close_fail", "检测到CRN页面未正常关闭", hashMapOf(
                            "extendKey" to (productName ?: ""),
                            "payToken" to (payToken ?: ""),
                            "duration" to (duration ?: 0L),
                            "level" to "P2"
                    ), 1)
                }
            }
        }
    }

    operator fun invoke(@CheckPageType checkPageType: String, pageName: String?, duration: Long?, payToken: String?, seqID: String?) {
        val runnable = if (checkPageType == CheckPageType.CRN) {
            val runnable = checkCRN(pageName, duration, payToken, seqID)
            runnable
        } else if (checkPageType == CheckPageType.NATIVE) {
            Runnable {  }
        } else {
            Runnable {  }
        }
        // duration is also the delay. A null, zero or negative value falls back to 500 ms, while
        // 1200 waits 1200 ms. Each call creates a new main-looper Handler.
        Handler(Looper.getMainLooper()).postDelayed(runnable, if (duration != null && duration > 0) duration else 500)
    }
}
