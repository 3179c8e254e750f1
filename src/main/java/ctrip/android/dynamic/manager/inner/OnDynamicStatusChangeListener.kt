package ctrip.android.dynamic.manager.inner

import ctrip.android.dynamic.status.DynamicLoadStatus

/**
 * Told of each status a dynamic SDK (.so) load passes through: checking, downloading, loading,
 * and the result, with the ABI, SDK name, version and, where there is one, extra data (an error
 * message or a path).
 */
interface OnDynamicStatusChangeListener {

    fun onStatusChange(status: DynamicLoadStatus, abiName: String, sdkName: String, version: String, errorInfo: String? = null)
}
