/*
 * Tracks SDK tasks that are still in flight and hands each new one to DynamicLoadManager, which
 * does the downloading and loading. One queue holds download-and-load tasks keyed by SDK name, and
 * the other holds download-only tasks keyed by SDK name plus ABI; both keys are matched
 * case-insensitively. A repeat request for a queued task never starts a second download. It swaps
 * in the new listener and, for blocking or front loads, calls PackageDownloader with a priority
 * derived from the load type. Tasks leave a queue only through the remove methods. The
 * check-and-load entry points first ask DynamicLoadManager.checkSdkLoad whether the SDK is usable,
 * then either report success or queue a task or a Bus call.
 */
package ctrip.android.dynamic.manager.inner

import android.content.Context

import ctrip.android.bus.Bus
import ctrip.android.bus.BusObject
import ctrip.android.dynamic.bean.DyLoadResult
import ctrip.android.dynamic.bean.DynamicDownloadTaskParam
import ctrip.android.dynamic.bean.DynamicLoadTaskParam
import ctrip.android.dynamic.bean.DynamicLoadType
import ctrip.android.dynamic.manager.IDynamicLoadResultListener
import ctrip.android.dynamic.status.DynamicLoadStatus
import ctrip.android.dynamic.util.DynamicCommonUtil
import ctrip.android.dynamic.util.DynamicTraceUtil
import ctrip.android.pkg.PackageDownloader
import ctrip.foundation.FoundationLibConfig
import ctrip.foundation.remote.NoBlockingRemotePackageLoadTraceManager
import ctrip.foundation.remote.RemotePackageEffectiveTraceManager
import java.util.concurrent.ConcurrentLinkedQueue

class DynamicTaskManager {
    companion object {
        @JvmStatic
        fun getInstance(): DynamicTaskManager = Holder.INSTANCE
    }

    /**
     * Holds the shared instance, which is created once, the first time Holder is accessed.
     */
    object Holder {
        val INSTANCE = DynamicTaskManager()
    }

    // 保存当前需要下载的任务和被添加到队列中的任务
    private val dynamicLoadTasks = ConcurrentLinkedQueue<DynamicLoadTaskParam>()
    /**
     * Download-only tasks, where the same SDK under two ABIs counts as two tasks. The concurrent
     * queues let the unsynchronized remove methods run while a synchronized add method is
     * iterating.
     */
    private val dynamicDownloadTasks = ConcurrentLinkedQueue<DynamicDownloadTaskParam>()

    /**
     * 以TYPE_FRONT_LOAD类型添加加载任务
     * @param context - 任务上下文
     * @param sdkName - SDK名字
     * @param statusChangeListener - 任务状态监听事件
     * @param ifBackLoading - 是否在后台下载
     */
    @Synchronized
    @JvmOverloads
    fun addDynamicLoadTask(
        context: Context,
        sdkName: String,
        statusChangeListener: OnDynamicStatusChangeListener? = null,
        ifBackLoading: Boolean = true
    ) {
        // Both overloads are synchronized on the same instance, so this nested call re-enters the
        // lock it already holds.
        addDynamicLoadTask(
            context,
            sdkName,
            DynamicLoadType.TYPE_FRONT_LOAD,
            statusChangeListener,
            ifBackLoading
        )
    }

    /**
     * 启动动态: 下载最新版本SDK并加载
     * @param context - 任务上下文
     * @param sdkName - SDK名字
     * @param dynamicLoadType - 加载类型。状态监听事件使用
     * @param statusChangeListener - 任务状态监听事件
     * @param ifBackLoading - 是否在后台下载
     */
    @Synchronized
    @JvmOverloads
    fun addDynamicLoadTask(
        context: Context,
        sdkName: String,
        dynamicLoadType: DynamicLoadType,
        statusChangeListener: OnDynamicStatusChangeListener? = null,
        ifBackLoading: Boolean = true
    ) {
        DynamicTraceUtil.traceAddDynamicLoadTaskMethodCall(sdkName)
        // Only the first case-insensitive match is used, so "Foo" finds a task queued as "foo".
        val task = dynamicLoadTasks.firstOrNull {
            sdkName.equals(
                it.sdkName,
                true
            )
        }
        when {
            task != null -> { // SDK对应的加载任务存在：更新状态监听和加载类型
                // A null listener leaves the existing listener in place rather than clearing it.
                statusChangeListener?.let {
                    task.statusChangeListener = statusChangeListener
                }

                // Only blocking and front loads overwrite the task's type, so a later
                // TYPE_PRE_LOAD request cannot downgrade a front load already queued.
                if (dynamicLoadType == DynamicLoadType.TYPE_BLOCKING_LOAD ||
                    dynamicLoadType == DynamicLoadType.TYPE_FRONT_LOAD
                ) {
                    // 先更新当前加载的任务
                    task?.dynamicLoadType = dynamicLoadType
                    // 任务没有当前加载的ABI类型时使用基础信息中的ABI类型
                    val abiName =
                        task?.currentLoadingAbiType ?: FoundationLibConfig.getBaseInfoProvider().abiType
                    val productName = DynamicCommonUtil.generatePackageDownloadProductName(
                        abiName,
                        sdkName
                    )
                    val priority = DynamicCommonUtil.generatePriority(dynamicLoadType)
                    // The Boolean result is discarded, and the call is made only for its effect on
                    // the download already under way.
                    PackageDownloader.getInstance().isInDownloadingForProduct(productName, priority)
                }
                DynamicTraceUtil.traceDynamicLoadTaskExist(sdkName)
            }
            else -> {
                // SDK对应的任务不存在：创建任务并添加到队列中
                val newTask =
                    DynamicLoadTaskParam(sdkName, dynamicLoadType, statusChangeListener)
                // The task is queued before the download starts, so a repeat call made during the
                // download finds it and does not start another.
                dynamicLoadTasks.add(newTask)
                DynamicLoadManager.instance.downloadNewestSdkAndLoad(
                    context,
                    newTask,
                    ifBackLoading
                )
            }
        }
    }

    /**
     * 启动动态: 下载最新版本SDK，不加载
     * @param context - 任务上下文
     * @param sdkName - SDK名字
     * @param abiName - ABI名字
     * @param dynamicLoadType - 加载类型
     * @param statusChangeListener - 状态改变回调
     * @param ifBackLoading - 是否在后台下载
     */
    @Synchronized
    @JvmOverloads
    fun addDynamicDownloadTask(
        context: Context,
        sdkName: String,
        abiName: String,
        dynamicLoadType: DynamicLoadType,
        statusChangeListener: OnDynamicStatusChangeListener? = null,
        ifBackLoading: Boolean = true
    ) {
        DynamicTraceUtil.traceAddDynamicDownloadTaskMethodCall(sdkName, abiName)
        // Both SDK name and ABI must match case-insensitively, so ("sdk", "arm64") and ("sdk",
        // "armv7") are tracked as separate tasks.
        val task =
            dynamicDownloadTasks.firstOrNull { sdkName.equals(it.sdkName, true) && abiName.equals(it.abiName, true) }
        when {
            task != null -> {
                statusChangeListener?.let {
                    task?.statusChangeListener = statusChangeListener
                }
                // 更新异步任务的优先级
                if (dynamicLoadType == DynamicLoadType.TYPE_BLOCKING_LOAD ||
                    dynamicLoadType == DynamicLoadType.TYPE_FRONT_LOAD
                ) {
                    // Unlike the load path, the caller's abiName is used directly, because it is
                    // part of this task's key.
                    val productName = DynamicCommonUtil.generatePackageDownloadProductName(
                        abiName,
                        sdkName
                    )
                    val priority = DynamicCommonUtil.generatePriority(dynamicLoadType)
                    PackageDownloader.getInstance().isInDownloadingForProduct(productName, priority)
                }
                DynamicTraceUtil.traceDynamicDownloadTaskExist(sdkName, abiName)
            }
            else -> {
                val newTask = DynamicDownloadTaskParam(
                    sdkName,
                    abiName,
                    dynamicLoadType,
                    statusChangeListener
                )
                dynamicDownloadTasks.add(newTask)
                // Runs while the lock is held, so concurrent adds for the same key wait until this
                // task is queued and the call returns.
                DynamicLoadManager.instance.downloadNewestSdkOnly(context, newTask, ifBackLoading)
            }
        }

    }

    /**
     * 以TYPE_FRONT_LOAD类型添加下载任务
     * @param context - 任务上下文
     * @param sdkName - SDK名字
     * @param abiName - ABI名字
     * @param statusChangeListener - 任务状态监听事件
     * @param ifBackLoading - 是否在后台下载
     */
    @Synchronized
    @JvmOverloads
    fun addDynamicDownloadTask(
            context: Context,
            sdkName: String,
            abiName: String,
            statusChangeListener: OnDynamicStatusChangeListener? = null,
            ifBackLoading: Boolean = true
    ) {
        // Delegates with TYPE_FRONT_LOAD, so this overload always takes the priority-update branch
        // when the task already exists.
        addDynamicDownloadTask(
            context,
            sdkName,
            abiName,
            DynamicLoadType.TYPE_FRONT_LOAD,
            statusChangeListener,
            ifBackLoading
        )
    }

    /**
     * 取消下载加载指定sdk。此处不删除任务，仅删除状态监听回调。
     * @param sdkName - SDK名字
     */
    @Synchronized
    fun cancelDynamicLoadTask(sdkName: String) {
        DynamicTraceUtil.traceCancelDynamicLoadTaskMethodCall(sdkName)
        val task = dynamicLoadTasks.firstOrNull { sdkName.equals(it.sdkName, true) }
        // The task stays queued, so a later addDynamicLoadTask for the same SDK attaches a new
        // listener to it without starting another download.
        task?.statusChangeListener = null
    }

    /**
     * 从加载任务队列中删除指定SDK的任务
     */
    fun removeDynamicLoadTask(sdkName: String) {
        // Removes every case-insensitive match. The method is not synchronized and relies on the
        // concurrent queue while an add method may be iterating.
        dynamicLoadTasks.removeAll {
            sdkName.equals(it.sdkName, true)
        }
    }

    /**
     * 从下载任务队列中删除指定SDK的任务
     */
    fun removeDynamicDownloadTask(sdkName: String, abiName: String) {
        dynamicDownloadTasks.removeAll {
            sdkName.equals(it.sdkName, true) && abiName.equals(it.abiName, true)
        }
    }

    /**
     * 阻塞检查
      */
    @Synchronized
    fun checkSDKLoadBlocking(context: Context, sdkName: String): Boolean {
        RemotePackageEffectiveTraceManager.traceNativeRemotePackageCheckStart(sdkName)
        // Differs from the two other checks only in its trace call and in passing true as the last
        // argument to checkSdkLoad.
        return DynamicLoadManager.instance.checkSdkLoad(context, sdkName, true)
    }

    /**
     * 非阻塞检查
     */
    @Synchronized
    fun checkSDKLoadNoBlocking(context: Context, sdkName: String): Boolean {
        NoBlockingRemotePackageLoadTraceManager.traceNoBlockingRemotePackageCheckStart(
            sdkName,
            "noBlocking"
        )
        // Identical to checkSDKLoadPre apart from the "noBlocking" trace tag.
        return DynamicLoadManager.instance.checkSdkLoad(context, sdkName, false)
    }

    /**
     * 预检查
     */
    @Synchronized
    fun checkSDKLoadPre(context: Context, sdkName: String): Boolean {
        NoBlockingRemotePackageLoadTraceManager.traceNoBlockingRemotePackageCheckStart(
            sdkName,
            "preload"
        )
        // Tagged "preload" so these checks are traced separately from the sdkCheckAndLoad checks.
        return DynamicLoadManager.instance.checkSdkLoad(context, sdkName, false)
    }

    /**
     * Returns the result of the non-blocking check at once and never waits for the queued load. A
     * false return means a front-load task has been queued or updated.
     */
    @Synchronized
    fun sdkCheckAndLoad(context: Context, sdkName: String): Boolean {
        val checkSdkLoad =
            checkSDKLoadNoBlocking(context, sdkName)
        // If a task for this SDK already exists, this listener replaces the one attached earlier.
        // Only failures are traced, and success is ignored.
        if (!checkSdkLoad) {
            // 添加加载任务
            addDynamicLoadTask(
                context,
                sdkName,
                statusChangeListener = object : OnDynamicStatusChangeListener {
                    override fun onStatusChange(
                        status: DynamicLoadStatus,
                        abiName: String,
                        sdkName: String,
                        version: String,
                        data: String?
                    ) {
                        when (status) {
                            DynamicLoadStatus.STATUS_LOAD_FAILED -> {
                                //fail
                                NoBlockingRemotePackageLoadTraceManager.traceNoBlockingRemotePackageLoadFail(
                                    sdkName,
                                    "noBlocking",
                                    data
                                )
                            }
                            else -> {}
                        }
                    }
                })
        }
        // Records "ready" or "loading" for every call, so each call leaves one status entry.
        if (checkSdkLoad){
            NoBlockingRemotePackageLoadTraceManager.traceNoBlockingRemotePackageStatus(sdkName,"noBlocking","ready")
        }else{
            NoBlockingRemotePackageLoadTraceManager.traceNoBlockingRemotePackageStatus(sdkName,"noBlocking","loading")
        }
        return checkSdkLoad
    }

    /**
     * showLoadingPage为false 表示做预加载  无页面
     */
    fun sdkLoadFront(
            context: Context, sdkName: String,
            showLoadingPage: Boolean, resultListener: IDynamicLoadResultListener?
    ) {
        // This method is not synchronized itself, but checkSDKLoadBlocking takes the instance lock
        // for the duration of the check.
        if (checkSDKLoadBlocking(context, sdkName)) {
            //success
            RemotePackageEffectiveTraceManager.traceNativePageRemotePackageStatus(
                sdkName,
                "ready"
            )
            resultListener?.onLoadResult(DyLoadResult.RESULT_SUCCESS, sdkName)
        } else {
            // With a loading page the work goes through the Bus route, not through the task queue,
            // so no task is added on this branch.
            if (showLoadingPage) {

                RemotePackageEffectiveTraceManager.traceNativePageRemotePackageStatus(
                    sdkName,
                    "loading"
                )
                DynamicTraceUtil.traceDynamicFrontLoadStart(sdkName, showLoadingPage)
                // The route receives sdkName as its argument. A result code of exactly "1" counts
                // as success, and any other code, including null, is reported as RESULT_FAILED.
                Bus.asyncCallData(
                    context,
                    "remote_load/loadSO",
                    BusObject.AsyncCallResultListener { resultCode, args ->
                        if ("1" == resultCode) {
                            DynamicTraceUtil.traceDynamicFrontLoadResult(
                                sdkName,
                                showLoadingPage,
                                true
                            )
                            resultListener?.onLoadResult(DyLoadResult.RESULT_SUCCESS, sdkName)
                        } else {
                            DynamicTraceUtil.traceDynamicFrontLoadResult(
                                sdkName,
                                showLoadingPage,
                                false
                            )
                            resultListener?.onLoadResult(DyLoadResult.RESULT_FAILED, sdkName)
                        }
                    },
                    sdkName
                )
            } else {//不显示加载页面时仅添加加载任务做预加载
                // Without a loading page the caller is told at once that the check failed, before
                // the task is queued. The later outcome of the load is only traced and is never
                // passed to resultListener.
                resultListener?.onLoadResult(DyLoadResult.RESULT_FAILED, sdkName, "SDK Check Failed")
                DynamicTraceUtil.traceDynamicFrontLoadStart(sdkName, showLoadingPage)
                // Uses the default TYPE_FRONT_LOAD, so an existing preload task for the SDK is
                // upgraded and gets this listener.
                addDynamicLoadTask(
                    context,
                    sdkName,
                    statusChangeListener = object : OnDynamicStatusChangeListener {
                        override fun onStatusChange(
                            status: DynamicLoadStatus,
                            abiName: String,
                            sdkName: String,
                            version: String,
                            data: String?
                        ) {
                            when (status) {
                                DynamicLoadStatus.STATUS_LOAD_SUCCESS -> {
                                    //success
                                    DynamicTraceUtil.traceDynamicFrontLoadResult(
                                        sdkName,
                                        showLoadingPage,
                                        true
                                    )
                                }
                                DynamicLoadStatus.STATUS_LOAD_FAILED -> {
                                    //fail
                                    DynamicTraceUtil.traceDynamicFrontLoadResult(
                                        sdkName,
                                        showLoadingPage,
                                        false
                                    )
                                }
                                else -> {}
                            }
                        }
                    })
            }
        }
    }

    @Synchronized
    @JvmOverloads
    fun sdkLoadBackground(
            context: Context, sdkName: String,
            resultListener: IDynamicLoadResultListener? = null
    ) {
        // Uses the "preload" check. When it passes, success is reported synchronously and no task
        // is created.
        if (checkSDKLoadPre(context, sdkName)) {
            resultListener?.onLoadResult(DyLoadResult.RESULT_SUCCESS, sdkName)
        } else {
            // TYPE_PRE_LOAD leaves an existing task's type and download priority unchanged, but
            // this listener still replaces the task's current one.
            addDynamicLoadTask(
                context,
                sdkName,
                DynamicLoadType.TYPE_PRE_LOAD,
                statusChangeListener = object : OnDynamicStatusChangeListener {

                    override fun onStatusChange(
                        status: DynamicLoadStatus,
                        abiName: String,
                        sdkName: String,
                        version: String,
                        data: String?
                    ) {
                        when (status) {
                            // Only success and failure reach resultListener. Any other status,
                            // such as progress, is ignored, so the caller hears at most once per
                            // status change.
                            DynamicLoadStatus.STATUS_LOAD_SUCCESS -> //success
                                resultListener?.onLoadResult(DyLoadResult.RESULT_SUCCESS, sdkName)
                            DynamicLoadStatus.STATUS_LOAD_FAILED -> {
                                //fail
                                NoBlockingRemotePackageLoadTraceManager.traceNoBlockingRemotePackageLoadFail(
                                    sdkName,
                                    "preload",
                                    data
                                )
                                // The failure is traced with the load's data before the caller is
                                // notified, and the data itself is not forwarded.
                                resultListener?.onLoadResult(DyLoadResult.RESULT_FAILED, sdkName)
                            }
                            else -> {}
                        }
                    }
                }
            )
        }
    }

}
