/*
 * Forwards remote-load events to an optional listener and does nothing when the listener is null.
 * Failure and success each report a status change first and then a final result, both with the
 * same name and message.
 */
package ctrip.android.basebusiness.remote.status

import ctrip.android.basebusiness.remote.IRemoteLoadListener
import ctrip.android.basebusiness.remote.bean.RemoteLoadError
import ctrip.android.basebusiness.remote.bean.RemoteLoadResult

object RemoteLoadStatusManager {
    fun downloadProgressUpdate(remoteLoadListener: IRemoteLoadListener?, progress: Float) {
        remoteLoadListener?.onDownloadProgress(progress)
    }

    /**
     * The error's message, or null when loadError is null, goes unchanged to both callbacks
     * together with data.
     */
    fun loadFailed(remoteLoadListener: IRemoteLoadListener?, name: String, loadError: RemoteLoadError?, data: String? = null) {
        loadStatusChange(remoteLoadListener, RemoteLoadStatus.STATUS_FAILED, name, loadError?.message, data)
        remoteLoadListener?.onLoadResult(RemoteLoadResult.RESULT_FAILED, name, loadError?.message, data)
    }

    fun loadStatusChange(remoteLoadListener: IRemoteLoadListener?, status: RemoteLoadStatus, name: String, errorMessage: String? = null, data: String? = null) {
        remoteLoadListener?.onStatusChange(status, name, errorMessage, data)
    }

    /**
     * The status change here carries null data through loadStatusChange's default.
     */
    fun loadSuccess(remoteLoadListener: IRemoteLoadListener?, name: String) {
        loadStatusChange(remoteLoadListener, RemoteLoadStatus.STATUS_SUCCESS, name, "Load Success")
        remoteLoadListener?.onLoadResult(RemoteLoadResult.RESULT_SUCCESS, name, "Load Success")
    }
}
