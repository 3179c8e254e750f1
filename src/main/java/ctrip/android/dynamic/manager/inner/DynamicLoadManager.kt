/*
 * Decides whether a native SDK's .so files are usable, fetches the newest package for that SDK,
 * and unzips or loads it, reporting progress through status listeners. Callers can check
 * synchronously with checkSdkLoad, or start a download-and-load with downloadNewestSdkAndLoad,
 * which retries across the device's ABIs by driving downloadNewestSdkAndLoadInner. They can also
 * download and unzip for one given ABI with downloadNewestSdkOnly. Both download paths run on
 * background threads: they ask PackageManager for the newest package, compare its id with the
 * locally recorded success version through hasNewSdk, and then either extract the new zip into a
 * version-specific folder or reuse the existing one. Outcomes are recorded through
 * DynamicDataUtil, which later calls read back for the ABI, the version and the folder paths, and
 * finished tasks are removed from DynamicTaskManager.
 */
package ctrip.android.dynamic.manager.inner

import android.content.Context
import android.os.Build

import ctrip.android.basebusiness.env.Package
import ctrip.android.dynamic.bean.DyAbiTypeMapping
import ctrip.android.dynamic.bean.DynamicDownloadTaskParam
import ctrip.android.dynamic.bean.DynamicLoadError
import ctrip.android.dynamic.bean.DynamicLoadTaskParam
import ctrip.android.dynamic.status.DynamicLoadStatus
import ctrip.android.dynamic.util.DynamicCommonUtil
import ctrip.android.dynamic.util.DynamicDataUtil
import ctrip.android.dynamic.util.DynamicFileUtil
import ctrip.android.dynamic.util.DynamicTraceUtil
import ctrip.android.pkg.PackageDownloadListener
import ctrip.android.pkg.PackageDynamicSoManager
import ctrip.android.pkg.PackageManager
import ctrip.android.pkg.PackageModel
import ctrip.business.filedownloader.FileDownloader
import ctrip.foundation.remote.RemotePackageEffectiveTraceManager
import ctrip.foundation.util.threadUtils.ThreadUtils

import java.io.File

/**
 * Used as one shared instance. The synchronized methods all lock this object, but only for their
 * synchronous part: the download, unzip and load work they start runs later on background threads
 * without holding the lock.
 */
class DynamicLoadManager {
    /**
     * instance is a static getter for Java callers; the object behind it is built by Holder the
     * first time it is read.
     */
    companion object {
        @JvmStatic
        val instance: DynamicLoadManager
            get() = Holder.INSTANCE
    }

    /**
     * One so-loading helper shared by the check, load and unzip paths, so all of them work against
     * the same manager.
     */
    private val soLoadManager = DySoLoadManager.getInstance()

    /**
     * 仅检查so是否ready，不触发远程包下载
     * 非MCD包直接判定成功
     */
    @JvmOverloads
    @Synchronized
    fun checkSdkLoad(context: Context, sdkName: String, ifBackLoading: Boolean = false): Boolean {
        // Every call is traced, including the early returns below, and each exit traces its own
        // result.
        DynamicTraceUtil.traceCheckSDKLoadMethodCall(sdkName, ifBackLoading)
        // The ABI and the package id both come from the stored record of the last successful load,
        // so the checked folder is the one that earlier load used; the path is built before the
        // MCD test even though that branch never uses it.
        val abiName = DynamicDataUtil.getSdkLoadSuccessAbiType()
        val packageId = DynamicDataUtil.getSdkLoadSuccessVersion(sdkName)
        val dir = DynamicFileUtil.getSoSavePath(context, abiName, sdkName, packageId.toString())
        // Outside an MCD package the SDK is treated as ready, without looking at the files.
        if (!Package.isMCDPackage()) {
            DynamicTraceUtil.traceCheckSDKLoadMethodResult(sdkName, true, ifBackLoading)
            return true
        }
        //1.已有加载成功记录，直接成功返回
        if (DynamicDataUtil.isLoadSuccess(sdkName)) {
            DynamicTraceUtil.traceCheckSDKLoadMethodResult(sdkName, true, ifBackLoading)
            return true
        }


        //2.判断对应的文件夹路径是否存在
        val file = File(dir)
        // No folder for the recorded ABI and version means nothing can be checked, so the result
        // is false and nothing is cleared.
        if (!file.exists()) {
            DynamicTraceUtil.traceCheckSDKLoadMethodResult(sdkName, false, ifBackLoading)
            return false
        }

        //3.尝试分sdk加载动态so
        val checkResult = soLoadManager.checkLoadSo(context, abiName, sdkName, packageId.toString(), dir)
        // The result is traced before the failure handling, so both outcomes appear in the trace.
        DynamicTraceUtil.traceCheckSDKLoadMethodResult(sdkName, checkResult, ifBackLoading)
        //4.加载检查失败，记录日志
        if (!checkResult) {
            // A failed check deletes the folder, so the next check for the same version returns
            // false at the existence test until a new download recreates it.
            DynamicTraceUtil.traceDynamicCheckLoadSoFromLocalFailed(
                abiName, sdkName, packageId.toString(),
                DynamicLoadError.ERROR_SO_LOAD_CHECK_FAILED.message,
                ifBackLoading
            )
            //检查失败后直接清理文件
            DynamicFileUtil.clearDir(dir)
        }
        // Only this path can return false after the folder exists, and only when checkLoadSo
        // rejects it.
        return checkResult
    }

    @JvmOverloads
    @Synchronized
    fun downloadNewestSdkAndLoad(context: Context, dynamicLoadTaskParam: DynamicLoadTaskParam, ifBackLoading: Boolean = false) {
        // A mutable copy of the device ABI list; tried ABIs are removed from it, and the retry
        // listener below shares it as the queue of ABIs still to try.
        val supportAbis = Build.SUPPORTED_ABIS.toMutableList()
        if (supportAbis.isEmpty()) {
            // With no ABI at all the listener gets a failure with a blank ABI and version "0", and
            // no task is started.
            dynamicLoadTaskParam.statusChangeListener?.onStatusChange(
                DynamicLoadStatus.STATUS_LOAD_FAILED,
                " ", dynamicLoadTaskParam.sdkName,
                "0", "supportAbis.isEmpty")
            return
        }

        // The stored success ABI is mapped back to its origin name. If no ABI is remembered, the
        // device's first ABI is used.
        val abiDisplayName =
            DyAbiTypeMapping.getOriginAbiTypeStr(DynamicDataUtil.getSdkLoadSuccessAbiType())
        val abiName = if (abiDisplayName.isEmpty()) {
            supportAbis[0]
        } else {
            abiDisplayName
        }
        // Removing the chosen ABI keeps it from being retried. If the remembered ABI is not in the
        // device list, nothing is removed and every device ABI stays queued.
        supportAbis.remove(abiName)
        dynamicLoadTaskParam.currentLoadingAbiType = abiName
        //根据回调修改下abi，直接开启下一个任务
        val onStatusChangeListener = object : OnDynamicStatusChangeListener {
            override fun onStatusChange(
                status: DynamicLoadStatus,
                abiName: String,
                sdkName: String,
                version: String,
                data: String?
            ) {
                // Only a load failure triggers a retry. For example, with ABIs [arm64-v8a,
                // armeabi-v7a, armeabi] and nothing remembered, arm64-v8a goes first; a failure
                // then tries armeabi-v7a, then armeabi, and only after that does the caller see
                // the failure.
                if (DynamicLoadStatus.STATUS_LOAD_FAILED == status) {
                    if (supportAbis.isNotEmpty()) {
                        val newAbiDisplayName = supportAbis[0]
                        supportAbis.remove(newAbiDisplayName)
                        dynamicLoadTaskParam.currentLoadingAbiType = newAbiDisplayName
                        // The retry parameter passes this same listener on, so every later attempt
                        // keeps drawing from the shared supportAbis queue; currentLoadingAbiType
                        // is updated on the caller's original parameter, not on the new one.
                        val newDynamicLoadTaskParam = DynamicLoadTaskParam(
                            dynamicLoadTaskParam.sdkName, dynamicLoadTaskParam.dynamicLoadType,
                            this
                        )
                        downloadNewestSdkAndLoadInner(
                            context, newAbiDisplayName, newDynamicLoadTaskParam, ifBackLoading
                        )
                    } else {
                        // The ABI queue is exhausted, so the load task is dropped and the last
                        // failure is forwarded unchanged.
                        DynamicTaskManager.getInstance().removeDynamicLoadTask(sdkName)
                        dynamicLoadTaskParam.statusChangeListener?.onStatusChange(status, abiName, sdkName, version, data)
                    }
                } else {
                    // Every status other than a failure, including progress and success, goes
                    // straight to the caller's listener.
                    dynamicLoadTaskParam.statusChangeListener?.onStatusChange(status, abiName, sdkName, version, data)
                }
            }
        }

        //set new taskListener
        val newDynamicLoadTaskParam = DynamicLoadTaskParam(
            dynamicLoadTaskParam.sdkName, dynamicLoadTaskParam.dynamicLoadType,
            onStatusChangeListener
        )
        // The first attempt goes through the wrapper listener, so the caller's own listener only
        // sees what the wrapper forwards.
        downloadNewestSdkAndLoadInner(context, abiName, newDynamicLoadTaskParam, ifBackLoading)
    }

    /**
     * 请求最新的sdk包状态，有新版本则加载新包，否则加载本地已有的sdk
     *
     * abiNameOrigin经[DyAbiTypeMapping.getAbiTypeMappingStr]转换后用于生成包名和路径
     */
    @JvmOverloads
    @Synchronized
    fun downloadNewestSdkAndLoadInner(
        context: Context,
        abiNameOrigin: String,
        dynamicLoadTaskParam: DynamicLoadTaskParam,
        ifBackLoading: Boolean = false
    ) {
        // Only the trace runs on the caller's thread; the package query and everything after it
        // run in the background.
        DynamicTraceUtil.traceDownloadNewestSDKStart(dynamicLoadTaskParam.sdkName, ifBackLoading)
        // The mapped ABI string is used for the product name and all folder paths, while listener
        // callbacks report abiNameOrigin.
        val abiTypeMappingStr = DyAbiTypeMapping.getAbiTypeMappingStr(abiNameOrigin)
        ThreadUtils.runOnBackgroundThread(object : Runnable {
            override fun run() {
                val productName = DynamicCommonUtil.generatePackageDownloadProductName(
                    abiTypeMappingStr,
                    dynamicLoadTaskParam.sdkName
                )
                // Progress statuses carry the literal string "null" as the version, because no
                // version is known yet.
                dynamicLoadTaskParam.statusChangeListener?.onStatusChange(
                    DynamicLoadStatus.STATUS_CHECKING_NEWEST_VERSION, abiNameOrigin,
                    dynamicLoadTaskParam.sdkName, "null", null
                )
                // The callback fires after the newest-package request finishes. An error is only
                // traced here; what happens next depends on the package info read below.
                PackageManager.downloadNewestPackageForDynamicSo(
                    productName, 90000,
                    DynamicCommonUtil.generatePriority(dynamicLoadTaskParam.dynamicLoadType),
                    object : PackageDownloadListener() {
                        override fun onPackageDownloadCallback(model: PackageModel?, error: ctrip.android.pkg.Error?) {
                            super.onPackageDownloadCallback(model, error)
                            DynamicTraceUtil.traceDownloadNewestSDKResult(
                                dynamicLoadTaskParam.sdkName,
                                model, error, ifBackLoading
                            )
                            // Check-finished is reported whether the request succeeded or not,
                            // before the branch is chosen.
                            dynamicLoadTaskParam.statusChangeListener?.onStatusChange(
                                DynamicLoadStatus.STATUS_CHECK_NEWEST_VERSION_FINISH, abiNameOrigin,
                                dynamicLoadTaskParam.sdkName, "null", null
                            )
                            //获取远程包信息
                            val pkgInfo = PackageDynamicSoManager.getPkginfoFromDownload(productName)
                            //本地dynamicSdk包加载成功的版本
                            val localSuccessPackageId = DynamicDataUtil.getSdkLoadSuccessVersion(dynamicLoadTaskParam.sdkName)
                            // hasNewSdk is false when no package info exists, so the non-null
                            // assertion on pkgInfo in the new-version branch cannot fail.
                            DynamicTraceUtil.traceGetDynamicPackageInfoResult(
                                dynamicLoadTaskParam.sdkName,
                                pkgInfo, ifBackLoading
                            )
                            //远程包版本是否比本地新
                            if (hasNewSdk(localSuccessPackageId, pkgInfo)) {
                                //基于dynamicSoVersion删除旧的文件夹
                                val sdkSoPath = DynamicFileUtil.getSoSavePath(
                                    context, abiTypeMappingStr, dynamicLoadTaskParam.sdkName,
                                    localSuccessPackageId
                                )
                                // The previous version's folder is deleted before extraction, so
                                // only the new version's folder remains for this ABI.
                                DynamicFileUtil.clearDir(sdkSoPath)

                                //新包的zip路径和版本
                                val zipPath = pkgInfo!!.filePath
                                val packageId = pkgInfo.pkgId
                                // The new so files go to a folder keyed by the remote package id,
                                // separate from the one just cleared.
                                val newSoDir = DynamicFileUtil.getSoSavePath(
                                    context, abiTypeMappingStr, dynamicLoadTaskParam.sdkName,
                                    packageId
                                )
                                //加载新版本SDK的状态回调
                                val callback = object : OnDynamicStatusChangeListener {
                                    // Every status is passed to DynamicStatusManager first, then
                                    // recorded, then forwarded.
                                    override fun onStatusChange(
                                        status: DynamicLoadStatus,
                                        abiName: String,
                                        sdkName: String,
                                        version: String,
                                        data: String?
                                    ) {
                                        //状态改变自己内部需要处理
                                        DynamicStatusManager.changeStatus(status)
                                        // On success the ABI and version are stored, so later
                                        // checkSdkLoad and getSoPath calls resolve to this folder,
                                        // and the load task is removed.
                                        if (DynamicLoadStatus.STATUS_LOAD_SUCCESS == status) {
                                            DynamicTraceUtil.traceDynamicLoadSoFromZipSuccess(
                                                abiName, sdkName,
                                                version, null, ifBackLoading
                                            )
                                            DynamicDataUtil.loadSuccess(sdkName, abiName, version)
                                            RemotePackageEffectiveTraceManager.traceNativeRemotePackageEffectiveSuccess(sdkName, version)
                                            DynamicTaskManager.getInstance().removeDynamicLoadTask(sdkName)
                                        } else if (DynamicLoadStatus.STATUS_LOAD_FAILED == status) {
                                            DynamicTraceUtil.traceDynamicLoadSoFromZipFailed(
                                                abiName, sdkName,
                                                version, null, data,
                                                ifBackLoading
                                            )
                                            // On failure the record is marked as failed and the
                                            // half-extracted folder is deleted; the task is not
                                            // removed here, so downloadNewestSdkAndLoad's wrapper
                                            // can retry with another ABI.
                                            DynamicDataUtil.loadFailed(sdkName, abiName)
                                            //清理当前尝试加载so包的文件夹
                                            DynamicFileUtil.clearDir(newSoDir)
                                        }
                                        // The caller gets abiNameOrigin, not the abiName passed
                                        // in, so listeners always see the unmapped ABI name.
                                        dynamicLoadTaskParam.statusChangeListener?.onStatusChange(status, abiNameOrigin, sdkName, version, data)
                                    }
                                }
                                //启动加载
                                DynamicTraceUtil.traceDynamicLoadSoFromZipStart(
                                    abiTypeMappingStr,
                                    dynamicLoadTaskParam.sdkName, localSuccessPackageId,
                                    packageId, zipPath, ifBackLoading
                                )
                                // A missing zip path is reported as a load failure through the
                                // same callback, so it is recorded, cleaned up and eligible for an
                                // ABI retry like any other failure.
                                if (zipPath.isNullOrEmpty()) {
                                    callback.onStatusChange(
                                        DynamicLoadStatus.STATUS_LOAD_FAILED, abiTypeMappingStr,
                                        dynamicLoadTaskParam.sdkName, packageId, DynamicLoadError.ERROR_ZIP_UNREADY.message
                                    )
                                    return
                                }
                                // The load runs on a further background task, and its statuses
                                // arrive later through callback.
                                ThreadUtils.runOnBackgroundThread(object : Runnable {
                                    override fun run() {
                                        //后台线程触发so加载
                                        soLoadManager.loadSo(
                                            context, abiTypeMappingStr, dynamicLoadTaskParam.sdkName,
                                            packageId, zipPath, newSoDir, callback
                                        )
                                    }
                                })

                            } else {
                                //本地已有和远程一致，不需要重新下载包
                                DynamicTraceUtil.traceDynamicLoadSoFromLocalStart(
                                    abiTypeMappingStr, dynamicLoadTaskParam.sdkName, localSuccessPackageId,
                                    ifBackLoading
                                )
                                // The local version's folder is the only candidate when no newer
                                // package exists.
                                val sdkSoPath = DynamicFileUtil.getSoSavePath(
                                    context, abiTypeMappingStr, dynamicLoadTaskParam.sdkName,
                                    localSuccessPackageId
                                )
                                val callback = object : OnDynamicStatusChangeListener {
                                    // This callback matches the new-version one, but on failure it
                                    // deletes the local version's folder instead of a new one.
                                    override fun onStatusChange(
                                        status: DynamicLoadStatus,
                                        abiName: String,
                                        sdkName: String,
                                        version: String,
                                        data: String?
                                    ) {
                                        DynamicStatusManager.changeStatus(status)
                                        //状态改变自己内部需要处理
                                        if (DynamicLoadStatus.STATUS_LOAD_SUCCESS == status) {
                                            DynamicTraceUtil.traceDynamicLoadSoFromLocalSuccess(
                                                abiName, sdkName, version, ifBackLoading
                                            )
                                            DynamicDataUtil.loadSuccess(sdkName, abiName, version)
                                            RemotePackageEffectiveTraceManager.traceNativeRemotePackageEffectiveSuccess(sdkName, version)
                                            DynamicTaskManager.getInstance().removeDynamicLoadTask(sdkName)
                                        } else if (DynamicLoadStatus.STATUS_LOAD_FAILED == status) {
                                            DynamicTraceUtil.traceDynamicLoadSoFromLocalFailed(
                                                abiName, sdkName, version, data,
                                                ifBackLoading
                                            )
                                            DynamicDataUtil.loadFailed(sdkName, abiName)
                                            //清理当前尝试加载so包的文件夹
                                            DynamicFileUtil.clearDir(sdkSoPath)
                                        }
                                        dynamicLoadTaskParam.statusChangeListener?.onStatusChange(status, abiNameOrigin, sdkName, version, data)
                                    }
                                }
                                // An existing success record reports success at once, without
                                // checking the folder or the files.
                                val isLoadSuc = DynamicDataUtil.isLoadSuccess(dynamicLoadTaskParam.sdkName)
                                if (isLoadSuc) {
                                    callback.onStatusChange(
                                        DynamicLoadStatus.STATUS_LOAD_SUCCESS, abiTypeMappingStr,
                                        dynamicLoadTaskParam.sdkName, localSuccessPackageId, null
                                    )
                                } else {
                                    // Without a success record, a missing folder is a failure and
                                    // no load check is tried.
                                    val file = File(sdkSoPath)
                                    val isDirExist = file.exists()
                                    if (!isDirExist) {
                                        callback.onStatusChange(
                                            DynamicLoadStatus.STATUS_LOAD_FAILED, abiTypeMappingStr,
                                            dynamicLoadTaskParam.sdkName, localSuccessPackageId,
                                            DynamicLoadError.ERROR_SO_FOLDER_NOT_EXIST.message
                                        )
                                        return
                                    }
                                    // The files are checked in place, without downloading; the
                                    // result decides between success and failure through the same
                                    // callback.
                                    val checkLoadSuc = soLoadManager.checkLoadSo(
                                        context, abiTypeMappingStr, dynamicLoadTaskParam.sdkName,
                                        localSuccessPackageId, sdkSoPath
                                    )
                                    if (checkLoadSuc) {
                                        callback.onStatusChange(
                                            DynamicLoadStatus.STATUS_LOAD_SUCCESS, abiTypeMappingStr,
                                            dynamicLoadTaskParam.sdkName, localSuccessPackageId, null
                                        )
                                    } else {
                                        callback.onStatusChange(
                                            DynamicLoadStatus.STATUS_LOAD_FAILED, abiTypeMappingStr,
                                            dynamicLoadTaskParam.sdkName, localSuccessPackageId,
                                            DynamicLoadError.ERROR_SO_LOAD_CHECK_FAILED.message
                                        )
                                    }
                                    // This return ends the callback; it does not leave
                                    // downloadNewestSdkAndLoadInner, which has already returned.
                                    return
                                }
                            }
                        }
                    })
            }
        })
    }

    /**
     * 请求最新的sdk包状态，有新版本则下载并解压so，不进行加载
     *
     * abiName经[DyAbiTypeMapping.getAbiTypeMappingStr]转换后用于生成包名和路径
     */
    @JvmOverloads
    @Synchronized
    fun downloadNewestSdkOnly(
        context: Context,
        dynamicDownloadTaskParam: DynamicDownloadTaskParam,
        ifBackLoading: Boolean = false
    ) {
        // Unlike the load path, this method takes its ABI from the parameter and never retries
        // with another ABI.
        DynamicTraceUtil.traceDownloadNewestSDKStart(dynamicDownloadTaskParam.sdkName, ifBackLoading)
        ThreadUtils.runOnBackgroundThread(object : Runnable {
            override fun run() {
                // The parameter's ABI name is the origin form, mapped here for the product name
                // and paths; the callbacks report the origin form.
                val abiNameOrigin = dynamicDownloadTaskParam.abiName
                val abiTypeMappingStr = DyAbiTypeMapping.getAbiTypeMappingStr(abiNameOrigin)
                val productName = DynamicCommonUtil.generatePackageDownloadProductName(
                    abiTypeMappingStr,
                    dynamicDownloadTaskParam.sdkName
                )
                dynamicDownloadTaskParam.statusChangeListener?.onStatusChange(
                    DynamicLoadStatus.STATUS_CHECKING_NEWEST_VERSION, abiNameOrigin,
                    dynamicDownloadTaskParam.sdkName, "null", null
                )
                // The request is made the same way as in downloadNewestSdkAndLoadInner; only the
                // handling after a newer package is found differs.
                PackageManager.downloadNewestPackageForDynamicSo(
                    productName, 90000,
                    DynamicCommonUtil.generatePriority(dynamicDownloadTaskParam.dynamicLoadType),
                    object : PackageDownloadListener() {
                        override fun onPackageDownloadCallback(model: PackageModel?, error: ctrip.android.pkg.Error?) {
                            super.onPackageDownloadCallback(model, error)
                            DynamicTraceUtil.traceDownloadNewestSDKResult(
                                dynamicDownloadTaskParam.sdkName,
                                model, error, ifBackLoading
                            )
                            dynamicDownloadTaskParam.statusChangeListener?.onStatusChange(
                                DynamicLoadStatus.STATUS_CHECK_NEWEST_VERSION_FINISH, abiNameOrigin,
                                dynamicDownloadTaskParam.sdkName, "null", null
                            )
                            //获取远程包信息
                            val pkgInfo = PackageDynamicSoManager.getPkginfoFromDownload(productName)
                            //本地dynamicSdk包加载成功的版本
                            val localSuccessPackageId = DynamicDataUtil.getSdkLoadSuccessVersion(dynamicDownloadTaskParam.sdkName)
                            // The branch again relies on hasNewSdk being false for null package
                            // info, which keeps pkgInfo!! below from throwing.
                            DynamicTraceUtil.traceGetDynamicPackageInfoResult(
                                dynamicDownloadTaskParam.sdkName,
                                pkgInfo, ifBackLoading
                            )
                            //远程包版本是否比本地新
                            if (hasNewSdk(localSuccessPackageId, pkgInfo)) {
                                //基于dynamicSoVersion删除旧的文件夹
                                val sdkSoPath = DynamicFileUtil.getSoSavePath(
                                    context, abiTypeMappingStr, dynamicDownloadTaskParam.sdkName,
                                    localSuccessPackageId
                                )
                                // The old version's folder is deleted before unzipping, as on the
                                // load path.
                                DynamicFileUtil.clearDir(sdkSoPath)

                                //新包的zip路径和版本
                                val zipPath = pkgInfo!!.filePath
                                val packageId = pkgInfo.pkgId
                                // The unzip target is keyed by the remote package id.
                                val newSoDir = DynamicFileUtil.getSoSavePath(
                                    context, abiTypeMappingStr, dynamicDownloadTaskParam.sdkName,
                                    packageId
                                )
                                //解压新版本SDK的状态回调
                                val callback = object : OnDynamicStatusChangeListener {
                                    // Here the terminal statuses are DOWNLOAD_SUCCESS and
                                    // DOWNLOAD_FAILED, as reported by unzipSo, rather than the
                                    // load statuses.
                                    override fun onStatusChange(
                                        status: DynamicLoadStatus,
                                        abiName: String,
                                        sdkName: String,
                                        version: String,
                                        data: String?
                                    ) {
                                        //状态改变自己内部需要处理
                                        DynamicStatusManager.changeStatus(status)
                                        // A finished unzip is recorded through the same
                                        // loadSuccess call the load path uses, so the stored
                                        // version moves to the new package id even though nothing
                                        // was loaded.
                                        if (DynamicLoadStatus.STATUS_DOWNLOAD_SUCCESS == status) {
                                            DynamicDataUtil.loadSuccess(sdkName, abiName, version)
                                            RemotePackageEffectiveTraceManager.traceNativeRemotePackageEffectiveSuccess(sdkName, version)
                                            DynamicTaskManager.getInstance().removeDynamicDownloadTask(
                                                dynamicDownloadTaskParam.sdkName, abiNameOrigin
                                            )
                                        } else if (DynamicLoadStatus.STATUS_DOWNLOAD_FAILED == status) {
                                            // A failed unzip marks the record as failed and
                                            // deletes the partial folder.
                                            DynamicDataUtil.loadFailed(sdkName, abiName)
                                            //清理当前尝试加载so包的文件夹
                                            DynamicFileUtil.clearDir(newSoDir)
                                            // The download task is removed on failure as well as
                                            // on success, since there is no ABI retry on this
                                            // path.
                                            DynamicTaskManager.getInstance().removeDynamicDownloadTask(
                                                dynamicDownloadTaskParam.sdkName, abiNameOrigin
                                            )
                                        }
                                        // Every status is forwarded with abiNameOrigin, whatever
                                        // ABI string the unzip step reported.
                                        dynamicDownloadTaskParam.statusChangeListener?.onStatusChange(
                                            status, abiNameOrigin, sdkName, version, data
                                        )
                                    }
                                }
                                // A missing zip path is turned into a download failure through
                                // callback, so it is recorded, cleaned up and removes the task.
                                if (zipPath.isNullOrEmpty()) {
                                    callback.onStatusChange(
                                        DynamicLoadStatus.STATUS_DOWNLOAD_FAILED, abiTypeMappingStr,
                                        dynamicDownloadTaskParam.sdkName, packageId, DynamicLoadError.ERROR_ZIP_UNREADY.message
                                    )
                                    return
                                }
                                //后台线程解压so
                                ThreadUtils.runOnBackgroundThread(object : Runnable {
                                    // The unzip runs on a further background task, and its result
                                    // arrives later through callback.
                                    override fun run() {
                                        soLoadManager.unzipSo(
                                            context, abiTypeMappingStr, dynamicDownloadTaskParam.sdkName,
                                            packageId, zipPath, newSoDir, callback
                                        )
                                    }
                                })

                            } else {
                                //本地已有和远程一致，不需要重新下载包
                                val sdkSoPath = DynamicFileUtil.getSoSavePath(
                                    context, abiTypeMappingStr, dynamicDownloadTaskParam.sdkName,
                                    localSuccessPackageId
                                )
                                // When no newer package exists, success is reported with the
                                // existing folder path as data. If that folder is missing, a
                                // download failure is reported instead.
                                val isDirExist = File(sdkSoPath).exists()
                                // This branch calls the caller's listener directly, so
                                // DynamicStatusManager and DynamicDataUtil are not updated here.
                                dynamicDownloadTaskParam.statusChangeListener?.onStatusChange(
                                    if (isDirExist) DynamicLoadStatus.STATUS_DOWNLOAD_SUCCESS else DynamicLoadStatus.STATUS_DOWNLOAD_FAILED, abiNameOrigin,
                                    dynamicDownloadTaskParam.sdkName, localSuccessPackageId,
                                    if (isDirExist) sdkSoPath else DynamicLoadError.ERROR_SO_FOLDER_NOT_EXIST.message
                                )
                                // The task is removed after reporting, whichever of the two
                                // statuses was sent.
                                DynamicTaskManager.getInstance().removeDynamicDownloadTask(
                                    dynamicDownloadTaskParam.sdkName, abiNameOrigin
                                )
                            }
                        }
                    })
            }
        })
    }

    /**
     * Compares package ids as integers, so "9" is older than "10"; an id that fails to parse
     * counts as 0.
     */
    private fun hasNewSdk(localSuccessPackageId: String, packageInfo: PackageDynamicSoManager.DynamicPackageInfo?): Boolean {
        // With no package info there is nothing newer, so both download paths fall back to the
        // local folder.
        if (packageInfo == null) return false

        // For example, a local id of "12" with a remote id of "15" gives 12 < 15 and a new
        // download; equal ids give false.
        var localSdkId = 0
        try {
            localSdkId = localSuccessPackageId.toInt()
        } catch (e: Exception) {
        }

        // A remote id that does not parse becomes 0, which is never newer than a parsed local id
        // of 0 or more, so the local folder is used.
        var remoteSdkId = 0
        try {
            remoteSdkId = packageInfo.pkgId.toInt()
        } catch (e: Exception) {
        }

        // A remote id that is lower than the local one is also treated as not new, so an older
        // package never replaces a newer local one.
        return localSdkId < remoteSdkId
    }

    /**
     * Builds the folder path from the stored success version and the caller's ABI, mapped the same
     * way the download paths map it, so it matches the folder that downloadNewestSdkOnly fills for
     * that ABI.
     */
    fun getDownloadSuccessSoPath(context: Context, sdkName: String, abiNameOrigin: String): String {
        val version = DynamicDataUtil.getSdkLoadSuccessVersion(sdkName)
        return DynamicFileUtil.getSoSavePath(
            context, DyAbiTypeMapping.getAbiTypeMappingStr(abiNameOrigin),
            sdkName, version
        )
    }

    /**
     * Uses the stored success ABI as it is, without mapping, the same way checkSdkLoad builds its
     * folder path.
     */
    fun getSoPath(context: Context, sdkName: String) =
        DynamicFileUtil.getSoSavePath(
            context, DynamicDataUtil.getSdkLoadSuccessAbiType(),
            sdkName, DynamicDataUtil.getSdkLoadSuccessVersion(sdkName)
        )

    /**
     * Synchronized so that two callers on this instance cannot unzip into the same resource folder
     * at once.
     */
    @Synchronized
    fun loadRes(context: Context, resKey: String): String? {
        DynamicTraceUtil.traceDynamicLoadResMethodCall(resKey)
        // The version is fixed, so every resource key has a single unzip folder.
        val version = "1.0.0"
        val resDir = DynamicFileUtil.getResUnzipPath(context, resKey, version)
        val dir = File(resDir)
        // An existing folder is returned without checking its contents; a folder left by an
        // earlier unzip is trusted as it is.
        if (dir.exists()) {
            return resDir
        }
        // If FileDownloader has not finished the file for this key, null is returned and no
        // download is started here.
        val isDone = FileDownloader.getInstance().isDone(resKey)
        if (!isDone) {
            DynamicTraceUtil.traceDynamicLoadResZipUnReady(resKey)
            return null
        }
        // The downloaded archive is extracted into the versioned folder; the folder path is
        // returned only when the unzip reports success, otherwise null.
        val unZipFile = DynamicFileUtil.unZipFile(FileDownloader.getInstance().getFilePath(resKey), resDir)
        return if (!unZipFile) {
            DynamicTraceUtil.traceDynamicLoadResFailed(resKey, version)
            null
        } else {
            DynamicTraceUtil.traceDynamicLoadResSuccess(resKey, version)
            resDir
        }
    }

    /**
     * A fixed resource key, so this behaves exactly like loadRes with that key.
     */
    fun loadSTFilterRes(context: Context): String? {
        return loadRes(context, "st_filter")
    }

    /**
     * Holder is initialized only when first used, so the single instance is created on the first
     * read of instance.
     */
    private object Holder {
        val INSTANCE = DynamicLoadManager()
    }
}
