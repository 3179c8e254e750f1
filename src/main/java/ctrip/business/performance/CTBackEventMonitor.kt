/*
 * Forwards back-button, cancel and page-finish events to a CTBackEventHandler installed through
 * init. Before init, every forwarding method is a no-op and isEnable returns false. Each method
 * except isEnable first gives PatchProxy a chance to handle the call and returns early if it does.
 */
package ctrip.business.performance

import android.app.Activity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object CTBackEventMonitor {
    /**
     * Intended values for pageType in onBackPressed; the string is passed on without being checked
     * here.
     */
    const val PAGE_TYPE_CRN = "crn"
    const val PAGE_TYPE_NATIVE = "native"

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Set only by init; a later init replaces the earlier handler.
     */
    private var handler: CTBackEventHandler? = null

    /**
     * @param pageType PAGE_TYPE_CRN PAGE_TYPE_NATIVE
     */
    @JvmOverloads
    fun onBackPressed(activity: Activity, pageType: String, ext: Map<String, String>? = null) {
        // @JvmOverloads also gives Java a two-argument form where ext is null; ext reaches the
        // handler as given, null included.
        if (PatchProxy.proxy(
                arrayOf(activity, pageType, ext),
                this,
                changeQuickRedirect,
                false,
                39219,
                arrayOf(
                    Activity::class.java,
                    String::class.java,
                    MutableMap::class.java
                )
            ).isSupported
        ) {
            return
        }
        handler?.onBackPressed(activity, pageType, ext)
    }

    fun cancel() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                39222,
                arrayOfNulls<Class<*>>(0)
            ).isSupported
        ) {
            return
        }
        handler?.cancel()
    }

    fun init(handler: CTBackEventHandler) {
        if (PatchProxy.proxy(
                arrayOf(handler),
                this,
                changeQuickRedirect,
                false,
                39218,
                arrayOf(CTBackEventHandler::class.java)
            ).isSupported
        ) {
            return
        }
        this.handler = handler
    }

    /**
     * Reports only whether a handler has been set, and skips the patch check.
     */
    fun isEnable(): Boolean {
        return handler != null
    }

    fun onPageFinish(activity: Activity, from: String) {
        if (PatchProxy.proxy(
                arrayOf(activity, from),
                this,
                changeQuickRedirect,
                false,
                39221,
                arrayOf(Activity::class.java, String::class.java)
            ).isSupported
        ) {
            return
        }
        handler?.onPageFinish(activity, from)
    }
}
