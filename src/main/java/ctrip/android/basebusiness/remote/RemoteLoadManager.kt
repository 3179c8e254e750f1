/*
 * Downloads, unzips and installs remote bundles (native libraries and dex) and reports each stage
 * to an IRemoteLoadListener through RemoteLoadStatusManager. loadRemote hands the work to a
 * loading dialog. loadRemoteBundle runs the stages itself: IDLE, DOWNLOADING, UNZIP, INSTALL, then
 * success or failure. loadLocal installs from an already-unzipped directory and returns a Boolean
 * instead of calling back. A single shared instance is reached through getInstance.
 */
package ctrip.android.basebusiness.remote

import android.content.Context

import ctrip.android.basebusiness.remote.bean.RemoteLoadError
import ctrip.android.basebusiness.remote.manager.RemoteDownloadManager
import ctrip.android.basebusiness.remote.manager.RemoteInstallManager
import ctrip.android.basebusiness.remote.status.RemoteLoadStatus
import ctrip.android.basebusiness.remote.status.RemoteLoadStatusManager
import ctrip.android.basebusiness.remote.ui.RemoteLoadingDialog
import ctrip.android.basebusiness.remote.util.RemoteDataUtil
import ctrip.android.basebusiness.remote.util.RemoteFileUtil
import ctrip.foundation.FoundationLibConfig

class RemoteLoadManager {

    /**
     * Kotlin creates the Holder object on first access, so INSTANCE is built lazily and only once.
     */
    object Holder {
        val INSTANCE = RemoteLoadManager()
    }

    companion object {

        /**
         * Get RemoteLoadManager instance
         */
        @JvmStatic
        fun getInstance(): RemoteLoadManager {
            return Holder.INSTANCE
        }
    }


    /**
     * 显示Dialog
     *
     * @param context          上下文
     * @param bundleName       bundleName
     * @param remoteLoadListener 加载监听回调
     */
    private fun showLoadingDialog(
        context: Context,
        bundleName: String,
        remoteLoadListener: IRemoteLoadListener?
    ) {
        // show is called before load, so the dialog is on screen before any loading work starts.
        val remoteLoadingDialog = RemoteLoadingDialog(context, bundleName, remoteLoadListener)
        remoteLoadingDialog.show()
        remoteLoadingDialog.load()
    }


    /**
     * 加载已解压成功的bundle，执行.so与Dex的安装
     * @param context    上下文
     * @param bundleName bundleName
     * @return 是否加载成功
     */
    fun loadLocal(context: Context?, bundleName: String?): Boolean {
        // Invalid arguments return false before any storage lookup or install is tried.
        if (context == null || bundleName == null || bundleName.isEmpty()) {
            return false
        }
        // The same encoded argument is passed to every path and download call in this class;
        // keeping them identical keeps the computed locations consistent.
        val remoteUnzipDirPath = RemoteDataUtil.getSuccessRemoteUnzipDirPath(
            bundleName,
            RemoteDataUtil.decodeBase64Str(
                "YmFiNGFkMjk0YTYzMTE4MGQxNjZmNDg2MDNhY2RiZjc="
            )
        )
        // An empty path means no successfully unzipped directory was found for this bundle.
        if (remoteUnzipDirPath.isEmpty()) {
            return false
        }

        // Native libraries are installed first; if that fails, dex install is never attempted.
        if (!RemoteInstallManager.getInstance().nativeLibsInstall(context, remoteUnzipDirPath)) {
            return false
        }

        return RemoteInstallManager.getInstance().dexInstall(context, remoteUnzipDirPath)
    }

    /**
     * 从仓库远程获取，先展示Dialog
     * @param context          上下文
     * @param bundleName       bundleName
     * @param remoteLoadListener 加载监听回调
     */
    fun loadRemote(
        context: Context?, bundleName: String?, remoteLoadListener: IRemoteLoadListener?
    ) {
        // The failure is reported with an empty name because bundleName may be null here.
        if (context == null || bundleName == null || bundleName.isEmpty()) {
            RemoteLoadStatusManager.loadFailed(
                remoteLoadListener,
                "",
                RemoteLoadError.ERROR_PARAM_ERROR
            )
            return
        }

        // 显示loading弹框，执行下载流程

        showLoadingDialog(context, bundleName, remoteLoadListener)
    }

    /**
     * 从仓库远程获取，仅执行下载任务，不展示Dialog
     * @param context          上下文
     * @param bundleName       bundleName
     * @param remoteLoadListener 加载监听回调
     */
    fun loadRemoteBundle(
        context: Context?, bundleName: String?, remoteLoadListener: IRemoteLoadListener?
    ) {
        if (context == null || bundleName == null || bundleName.isEmpty()) {
            RemoteLoadStatusManager.loadFailed(
                remoteLoadListener,
                "",
                RemoteLoadError.ERROR_PARAM_ERROR
            )
            return
        }
        // IDLE is reported before any path is built or download is started.
        RemoteLoadStatusManager.loadStatusChange(
            remoteLoadListener, RemoteLoadStatus.STATUS_IDLE, bundleName
        )
        // The !! below throws if the provider returns a null ABI type, before DOWNLOADING is ever
        // reported.
        val abiType = FoundationLibConfig.getBaseInfoProvider().getAbiType()

        // 1. zip存储路径
        val zipSavePath = RemoteFileUtil.getZipSavePath(
            abiType!!, bundleName, RemoteDataUtil.decodeBase64Str(
                "YmFiNGFkMjk0YTYzMTE4MGQxNjZmNDg2MDNhY2RiZjc="
            )
        )
        RemoteLoadStatusManager.loadStatusChange(
            remoteLoadListener, RemoteLoadStatus.STATUS_DOWNLOADING, bundleName
        )

        // 2. 执行下载远程zip包
        RemoteDownloadManager.getInstance().downloadZip(
            zipSavePath,
            RemoteDataUtil.decodeBase64Str("aHR0cHM6Ly9kb2NzLmMtY3RyaXAuY29tL2ZpbGVzLzYvYmJ6X3Rlc3RfZmlsZV91cGxvYWRfaW5uZXIvMXA1NDIxMjAwMGNlZm16ZWZBMEU5LnNv"),
            RemoteDataUtil.decodeBase64Str("YmFiNGFkMjk0YTYzMTE4MGQxNjZmNDg2MDNhY2RiZjc="),
            object : RemoteDownloadManager.IRemoteDownloadListener {
                override fun downloadSuccess(zipFilePath: String) {
                    // The unzip target is built from the same ABI type, bundle name and encoded
                    // argument as the zip path.
                    RemoteLoadStatusManager.loadStatusChange(
                        remoteLoadListener, RemoteLoadStatus.STATUS_UNZIP, bundleName
                    )

                    // 3. 解压后的远程目录存储路径
                    val remoteSavePath = RemoteFileUtil.getRemoteSavePath(
                        abiType,
                        bundleName,
                        RemoteDataUtil.decodeBase64Str("YmFiNGFkMjk0YTYzMTE4MGQxNjZmNDg2MDNhY2RiZjc=")
                    )


                    // On failure this method reports nothing further. Only the listener handed to
                    // unZipFile can learn of it, and install is skipped.
                    if (!RemoteFileUtil.unZipFile(bundleName, zipFilePath, remoteSavePath, remoteLoadListener)) {
                        return
                    }


                    // 4. 执行Dex、.so相关的安装
                    bundleInstall(
                        context,
                        remoteSavePath,
                        bundleName,
                        remoteLoadListener
                    )
                }

                // Download errors become ERROR_DOWNLOAD_FAILED, carrying the downloader's message.
                override fun downloadFailed(message: String?) {
                    RemoteLoadStatusManager.loadFailed(
                        remoteLoadListener, bundleName, RemoteLoadError.ERROR_DOWNLOAD_FAILED, message
                    )
                }

                override fun downloadProgress(progress: Float) {
                    // Progress values are forwarded unchanged.
                    RemoteLoadStatusManager.downloadProgressUpdate(remoteLoadListener, progress)
                }
            })
    }

    /**
     * 执行Dex、.so相关的安装
     */
    private fun bundleInstall(
        context: Context, unzipFolder: String, bundleName: String, remoteLoadListener: IRemoteLoadListener?
    ) {
        // INSTALL is reported before delegating. Note that RemoteInstallManager takes bundleName
        // before the folder, the reverse of this method's parameter order.
        RemoteLoadStatusManager.loadStatusChange(
            remoteLoadListener, RemoteLoadStatus.STATUS_INSTALL, bundleName
        )
        RemoteInstallManager.getInstance()
            .bundleInstall(context, bundleName, unzipFolder, object : RemoteInstallManager.IRemoteInstallListener {
                // Success is reported only after the install manager confirms it, which completes
                // the sequence that began with IDLE.
                override fun installSuccess() {
                    RemoteLoadStatusManager.loadSuccess(remoteLoadListener, bundleName)
                }

                override fun installFailed(errorMessage: String?) {
                    // Install errors become ERROR_INSTALL_FAILED, carrying the installer's
                    // message.
                    RemoteLoadStatusManager.loadFailed(
                        remoteLoadListener, bundleName, RemoteLoadError.ERROR_INSTALL_FAILED, errorMessage
                    )
                }

            }
            )
    }

}
