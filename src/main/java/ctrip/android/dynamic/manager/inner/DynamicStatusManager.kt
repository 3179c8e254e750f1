/*
 * Holds one process-wide load status, which callers set through changeStatus and query through
 * isLoading.
 */
package ctrip.android.dynamic.manager.inner

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.dynamic.status.DynamicLoadStatus

object DynamicStatusManager {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Volatile with a private setter: only changeStatus writes it, and other threads read the
     * latest value.
     */
    @Volatile
    var status: DynamicLoadStatus = DynamicLoadStatus.STATUS_IDLE
        private set

    fun changeStatus(newStatus: DynamicLoadStatus) {
        if (PatchProxy.proxy(arrayOf(newStatus), this, changeQuickRedirect, false, 9745, arrayOf<Class<*>>(DynamicLoadStatus::class.java)).isSupported) return
        this.status = newStatus
    }

    /**
     * True for DOWNLOADING, DOWNLOAD_SUCCESS or LOADING, so a finished download that has not
     * loaded yet still counts. False for any other status.
     */
    fun isLoading(): Boolean {
        return status == DynamicLoadStatus.STATUS_DOWNLOADING
                || status == DynamicLoadStatus.STATUS_DOWNLOAD_SUCCESS
                || status == DynamicLoadStatus.STATUS_LOADING
    }
}
