/*
 * Keeps PayActivityStackV2 in step with destroyed payment pages. init runs only once, guarded by a
 * synchronized flag; it initializes the stack and registers lifecycle callbacks whose only
 * non-empty hook is onActivityDestroyed. That hook reads an ID from the destroyed page's CRN URL
 * to decide which stack entry to drop. parsePayLink reads a query value from a CRN URL, talneLioId
 * by default, and DelayCheckPageClose also uses it to read seqID.
 */
package ctrip.android.pay.common.util

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle

import ctrip.android.pay.foundation.init.PayActivityStackV2
import ctrip.android.reactnative.utils.CRNContainerUtil
import ctrip.foundation.util.CtripURLUtil

object PayActivityLifecycleEvent {
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        // Only destroyed pages in the rn_payment_middle_plat module change the stack. The entry is
        // removed by its talneLioId, or the last entry is removed when the ID is missing.
        override fun onActivityDestroyed(activity: Activity) {
            val currentCRNURL = CRNContainerUtil.getBusinessCRNURL(activity)
            if (currentCRNURL != null && currentCRNURL.moduleName == "rn_payment_middle_plat") {
                val link = currentCRNURL.url
                // 清除pageTraceId的Activity
                val value = parsePayLink(link)
                // A blank value covers both a URL that parsePayLink does not treat as CRN and a
                // CRN URL without talneLioId.
                if (value.isNotBlank()) {
                    PayActivityStackV2.remove(value)
                } else {
                    PayActivityStackV2.removeLast()
                }
            }
        }
    }

    @Synchronized
    @JvmStatic
    fun init(application: Application) {
        // isInit is never reset, so calling init after removePayLifecycleCallback does not
        // register the callbacks again.
        if (!isInit) {
            isInit = true
            // 初始化activity管理
            PayActivityStackV2.init()
            // 注册lifecycle事件
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    @Synchronized
    @JvmStatic
    fun removePayLifecycleCallback(application: Application) {
        // Only the callbacks are unregistered; the stack contents and isInit are left unchanged.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * Read and written only inside the synchronized init.
     */
    private var isInit = false

    @JvmStatic
    fun parsePayLink(payLink: String, key: String = "talneLioId"): String {
        var value = ""
        // Links that are not CRN URLs return an empty string without parsing, and a missing key
        // also yields an empty string.
        if (CtripURLUtil.isCRNURL(payLink)) {
            val valueMap = CtripURLUtil.getValueMap(Uri.parse(payLink))
            value = valueMap[key].orEmpty()
        }
        return value
    }
}
