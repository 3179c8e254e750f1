/*
 * Callback contract for remote bundle loading. Only onLoadResult must be implemented; the status
 * and progress hooks default to doing nothing.
 */
package ctrip.android.basebusiness.remote

import ctrip.android.basebusiness.remote.bean.RemoteLoadResult
import ctrip.android.basebusiness.remote.status.RemoteLoadStatus

interface IRemoteLoadListener {
    /**
     * data defaults to null, so callers may leave it out.
     */
    fun onStatusChange(status: RemoteLoadStatus, name: String, errorMessage: String?, data: String? = null) {}

    fun onLoadResult(
        result: RemoteLoadResult,
        name: String,
        errorMessage: String?,
        data: String? = null
    )

    fun onDownloadProgress(progress: Float) {}
}
