/*
 * Remembers which page the app was showing so that the next launch can report it with the previous
 * process's exit. start reads the exit record on API 30 and above, logs o_app_launch with its
 * reason, and when the reason is "user_kill" and a page id was saved, logs o_app_terminate with
 * the page data from the "CTMonitor" key-value store. It then registers a page-view listener, and
 * each reported page id goes through setEffectPageId, which filters it with effectPageId and
 * writes id, name, type and product to the same keys on a background thread.
 */
package ctrip.business.performance

import android.os.Build
import com.ctrip.ubt.mobile.UBTBusinessManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.foundation.pagemeta.CTPageMeta
import ctrip.foundation.storage.CTKVStorage
import ctrip.foundation.util.AppInfoUtil
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.UBTLogPrivateUtil
import ctrip.foundation.util.UBTLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

class CTMonitorCommonModule : CTMonitorModule {

    companion object {

        private const val TAG = "CTMonitorCommonModule"

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * The saved page data must be read before initPageListener runs, because the listener starts
     * overwriting the same keys with this session's pages.
     */
    override fun start() {
        if (!PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                39242,
                arrayOfNulls<Class<*>>(0)
            ).isSupported
        ) {
            // Below API 30 the exit record is never read and start goes straight to registering
            // the page listener.
            if (Build.VERSION.SDK_INT >= 30) {
                val lastExitInfo = AppInfoUtil.getLastExitInfo()
                // Null means no exit record is available, so neither metric is logged.
                if (lastExitInfo != null) {
                    val exitReason = AppInfoUtil.getExitReason(lastExitInfo)
                    val map: MutableMap<String, Any> = LinkedHashMap()
                    map["reason"] = exitReason
                    map["exitInfo"] = lastExitInfo.toString()
                    // Logged for every launch that has an exit record, whatever the reason; the
                    // record is attached as its toString text.
                    UBTLogUtil.logMetric("o_app_launch", 1.0, map)
                    // The empty default means no page was ever saved, which skips the terminate
                    // metric below.
                    val str = CTKVStorage.getInstance().getString(
                        "CTMonitor",
                        "lastPageId",
                        ""
                    )
                    if ("user_kill" == exitReason && StringUtil.isNotBlank(str)) {
                        val map2: MutableMap<String, Any?> = LinkedHashMap()
                        // The difference divided by 1000.0f as a Float; for example a difference
                        // of 60000 gives 60.0.
                        map2["duration"] =
                            (CTMonitorContext.appBootTime - lastExitInfo.timestamp) / 1000.0f
                        map2["pageId"] = str
                        // Type, name and product fall back to "" when never stored, for example
                        // when page metadata was null at every save.
                        map2["pageType"] = CTKVStorage.getInstance().getString(
                            "CTMonitor",
                            "lastPageType",
                            ""
                        )
                        map2["pageName"] = CTKVStorage.getInstance().getString(
                            "CTMonitor",
                            "lastPageName",
                            ""
                        )
                        map2["productName"] = CTKVStorage.getInstance().getString(
                            "CTMonitor",
                            "lastProductName",
                            ""
                        )
                        UBTLogUtil.logMetric("o_app_terminate", 1.0, map2)
                        // The same map is also written to the local log.
                        LogUtil.obj("CTMonitorCommonModule", "o_app_terminate", map2)
                    }
                }
            }
            // Runs on every start, whatever the API level or exit record.
            initPageListener()
        }
    }

    override fun stop() {
    }

    /**
     * Returns false for a null or empty id and for the two fixed values "sdk_enter_background" and
     * "undefine", true otherwise; so "undefine" is never saved while any other non-empty id is.
     */
    private fun effectPageId(str: String?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(str),
            this,
            changeQuickRedirect,
            false,
            39245,
            arrayOf(String::class.java)
        )
        if (result.isSupported) {
            // A patch that handles this call must return a Boolean for the cast to succeed.
            return result.result as Boolean
        }
        return if (StringUtil.isEmpty(str) || "sdk_enter_background" == str || "undefine" == str) {
            false
        } else {
            true
        }
    }

    private fun initPageListener() {
        if (!PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                39243,
                arrayOfNulls<Class<*>>(0)
            ).isSupported
        ) {
            // Saves the latest page id once at registration, before any page-view change arrives
            // through the listener.
            setEffectPageId(UBTLogPrivateUtil.getUBTLatestPageID()!!)
            UBTBusinessManager.getInstance()
                .addPageViewChangeListener(object : UBTBusinessManager.IUBTExtraKeyDataListener {
                    var changeQuickRedirect: ChangeQuickRedirect? = null
                    // Only the page id str is used; the map is ignored.
                    override fun onResult(str: String, map: Map<String, String>) {
                        if (PatchProxy.proxy(
                                arrayOf(
                                    str, map
                                ),
                                this,
                                changeQuickRedirect,
                                false,
                                39248,
                                arrayOf(
                                    String::class.java,
                                    MutableMap::class.java
                                )
                            ).isSupported
                        ) {
                            return
                        }
                        setEffectPageId(str)
                    }
                })
        }
    }

    private fun setEffectPageId(pageId: String) {
        if (!PatchProxy.proxy(
                arrayOf(pageId),
                this,
                changeQuickRedirect,
                false,
                39244,
                arrayOf(String::class.java)
            ).isSupported) {
            // Storage writes run off the calling thread, one queued task per page id reported.
            ThreadUtils.runOnBackgroundThread(object : Runnable {
                var changeQuickRedirect: ChangeQuickRedirect? = null
                override fun run() {
                    if (!PatchProxy.proxy(
                            emptyArray(),
                            this,
                            changeQuickRedirect,
                            false,
                            39249,
                            emptyArray<Class<*>>()
                        ).isSupported
                    ) {
                        // Rejected ids leave all four stored values unchanged.
                        if (effectPageId(pageId)) {
                            LogUtil.d(TAG, "save page id: $pageId")
                            CTKVStorage.getInstance().setString("CTMonitor", "lastPageId", pageId)
                            // Metadata is read from CTPageMeta when the task runs, not when the id
                            // arrived; if it is null, only lastPageId changes and the earlier
                            // name, type and product stay stored.
                            val pageMetaInfo = CTPageMeta.getInstance().pageMetaInfo
                            if (pageMetaInfo != null) {
                                val instance = CTKVStorage.getInstance()
                                // A null name is stored as "" so the key always holds a string.
                                var pageName = pageMetaInfo.pageName
                                if (pageName == null) {
                                    pageName = ""
                                }
                                instance.setString("CTMonitor", "lastPageName", pageName)
                                val instance2 = CTKVStorage.getInstance()
                                var type = pageMetaInfo.pageType.type
                                if (type == null) {
                                    type = ""
                                }
                                instance2.setString("CTMonitor", "lastPageType", type)
                                val instance3 = CTKVStorage.getInstance()
                                val str = pageMetaInfo.productName ?: ""
                                instance3.setString("CTMonitor", "lastProductName", str)
                            }
                        }
                    }
                }
            })
        }
    }
}
