/*
 * Downloads a zip through the shared RemoteHttpManager and accepts it only if the saved file
 * exists and its MD5 matches the expected value. Progress and failures from the HTTP layer are
 * forwarded unchanged to the optional listener. All callbacks arrive on the HTTP client's
 * asynchronous callback thread, not on the caller's thread.
 */
package ctrip.android.basebusiness.remote.manager

import ctrip.android.basebusiness.remote.bean.RemoteLoadError
import ctrip.android.basebusiness.remote.util.RemoteFileUtil
import java.io.File

/**
 * ctrip.android.basebusiness.remote.manager
 * RemoteDownloadManager
 * Desc: Remote file download manager
 */
class RemoteDownloadManager private constructor() {

    private val httpManager = RemoteHttpManager.getInstance()

    companion object {
        @JvmStatic
        fun getInstance(): RemoteDownloadManager {
            return Holder.INSTANCE
        }
    }

    /**
     * The JVM initializes this object on first access, so the single manager is created lazily and
     * only once.
     */
    object Holder {
        val INSTANCE = RemoteDownloadManager()
    }

    fun downloadZip(saveDirPath: String, url: String, md5: String, remoteDownloadListener: IRemoteDownloadListener?) {
        httpManager.httpDownloadZip(url, saveDirPath, object : RemoteHttpManager.OnHttpDownloadListener {
            override fun onSuccess(filePath: String) {
                val file = File(filePath)
                // This is an exact, case-sensitive string comparison, so the expected md5 must use
                // the same format that RemoteFileUtil.md5 returns.
                if (file.exists() && md5 == RemoteFileUtil.md5(file)) {
                    remoteDownloadListener?.downloadSuccess(filePath)
                } else {
                    remoteDownloadListener?.downloadFailed(RemoteLoadError.ERROR_MD5_CHECK_FAILED.message)
                }
            }

            override fun onFailed(message: String?) {
                remoteDownloadListener?.downloadFailed(message)
            }

            override fun onDownloading(progress: Float) {
                remoteDownloadListener?.downloadProgress(progress)
            }
        })
    }

    interface IRemoteDownloadListener {
        fun downloadSuccess(zipFilePath: String)

        fun downloadFailed(message: String?)

        /**
         * The default body is empty, so implementers may ignore progress.
         */
        fun downloadProgress(progress: Float) {}
    }

}
