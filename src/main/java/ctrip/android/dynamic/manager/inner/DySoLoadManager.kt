/*
 * Installs and loads native libraries that arrive as zip packages, through one shared instance.
 * unzipSo extracts and verifies a package, and loadSo does the same before loading each library
 * and storing its config. checkLoadSo loads a set that is already installed, using the stored
 * config. The install paths compare the extracted library list with the local config file through
 * localSoConfigCheck, then check each file's md5 through soMD5Check. Libraries load in ascending
 * weight, and results go either to the status listener or to DynamicDataUtil. The public methods
 * are synchronized on the instance, so they never interleave.
 */
package ctrip.android.dynamic.manager.inner

import android.content.Context
import com.alibaba.fastjson.JSON
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.dynamic.bean.DyAbiTypeMapping
import ctrip.android.dynamic.bean.DynamicLoadError
import ctrip.android.dynamic.bean.SoInfo
import ctrip.android.dynamic.status.DynamicLoadStatus
import ctrip.android.dynamic.util.DynamicDataUtil
import ctrip.android.dynamic.util.DynamicFileUtil
import ctrip.android.dynamic.util.DynamicTraceUtil
import ctrip.android.dynamic.util.deepEqualToIgnoreOrder
import ctrip.android.pkg.PackageDynamicSoManager
import ctrip.foundation.remote.RemotePackageEffectiveTraceManager
import java.io.File

class DySoLoadManager {

    companion object {
        /**
         * Patch hook passed to every PatchProxy.proxy call in this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun getInstance(): DySoLoadManager {
            // Lets an installed patch supply the instance, and otherwise returns the Holder
            // singleton. Every method here starts with the same PatchProxy guard, and a supported
            // result skips the method body.
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9712, arrayOf<Class<*>>())
            return if (result.isSupported) {
                result.result as DySoLoadManager
            } else Holder.INSTANCE
        }
    }

    /**
     * Kotlin initializes the object on first access, so INSTANCE is built once and only when first
     * needed.
     */
    object Holder {
        val INSTANCE: DySoLoadManager = DySoLoadManager()
    }

    /**
     * 校验so配置列表与本地so配置是否一致（忽略顺序）
     */
    private fun localSoConfigCheck(
        context: Context,
        sdkName: String,
        abiName: String,
        targetList: List<SoInfo>?
    ): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(context, sdkName, abiName, targetList), this, changeQuickRedirect, false, 9710, arrayOf<Class<*>>(
                Context::class.java, String::class.java, String::class.java, List::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        //目标so配置列表为空则check失败
        if (targetList.isNullOrEmpty()) {
            // A null or empty target list fails before any file is read, and the trace gets no
            // lists.
            DynamicTraceUtil.traceLocalSoConfigCheckFailed(abiName, sdkName, null, null)
            return false
        }
        //读本地so配置信息列表，不存在则check失败，存在则与目标列表对比，忽略顺序
        val localConfigList = DynamicFileUtil.readLocalSoInfoConfigArray(sdkName, DyAbiTypeMapping.getOriginAbiTypeStr(abiName))
        if (localConfigList.isNullOrEmpty()) {
            DynamicTraceUtil.traceLocalSoConfigCheckFailed(abiName, sdkName, null, targetList)
            return false
        }
        // The lists match when they hold equal entries in any order, so [a,b] matches [b,a]. A
        // mismatch is traced with both lists.
        if (!localConfigList.deepEqualToIgnoreOrder(targetList)) {
            DynamicTraceUtil.traceLocalSoConfigCheckFailed(abiName, sdkName, localConfigList, targetList)
            return false
        }
        return true
    }

    private fun soMD5Check(dirPath: String, soInfo: SoInfo): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(dirPath, soInfo), this, changeQuickRedirect, false, 9709, arrayOf<Class<*>>(
                String::class.java, SoInfo::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Builds dirPath/name. A missing file fails without hashing; otherwise the stored md5 must
        // equal the computed digest as an exact string.
        val soFile = File(dirPath + File.separator + soInfo.name)
        if (!soFile.exists()) return false
        return soInfo.md5 == DynamicFileUtil.md5(soFile)
    }

    @Synchronized
    fun checkLoadSo(context: Context, abiName: String, sdkName: String, version: String, saveDirPath: String): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(context, abiName, sdkName, version, saveDirPath), this, changeQuickRedirect, false, 9708, arrayOf<Class<*>>(
                Context::class.java, String::class.java, String::class.java, String::class.java, String::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Reads the list saved under sdkName. This path runs the list comparison and the loads,
        // with no md5 check.
        val localConfigList = DynamicDataUtil.readSoInfoListConfigFromKV(sdkName)
        //1.先做本地配置的so列表check
        if (!localSoConfigCheck(context, sdkName, abiName, localConfigList)) return false
        if (localConfigList == null) {
            DynamicDataUtil.loadFailed(sdkName, abiName)
            return false
        }
        //2.读到配置文件中的soInfoList，按照so对应weight从小到大加载
        localConfigList?.sortedBy { it.weight }?.forEach {
            //3.对每个so文件进行systemLoad加载
            if (!DynamicFileUtil.systemLoadSo("$saveDirPath${File.separator}${it.name}")) {
                // Libraries load in ascending weight, and sortedBy is stable: weights 2,0,1 for
                // a,b,c give b,c,a. The first load that fails records loadFailed and returns, and
                // libraries loaded before it stay loaded.
                DynamicDataUtil.loadFailed(sdkName, abiName)
                return false
            }
        }
        //4.全部加载成功后记录加载成功并上报
        DynamicDataUtil.loadSuccess(sdkName, abiName, version)
        // Success and its version are recorded only after every library in the list has loaded. A
        // config mismatch above returns false without recording loadFailed.
        RemotePackageEffectiveTraceManager.traceNativeRemotePackageEffectiveSuccess(sdkName, version)
        return true
    }

    /**
     * Full install. The listener first gets LOADING, then one LOAD_FAILED with its error or
     * LOAD_SUCCESS. Nothing loads until the list matches and every md5 passes.
     */
    @Synchronized
    fun loadSo(context: Context, abiName: String, sdkName: String, version: String, zipPath: String?, saveDirPath: String, statusChangeListener: OnDynamicStatusChangeListener?) {
        if (PatchProxy.proxy(arrayOf(context, abiName, sdkName, version, zipPath, saveDirPath, statusChangeListener), this, changeQuickRedirect, false, 9707, arrayOf<Class<*>>(
                Context::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                OnDynamicStatusChangeListener::class.java)).isSupported) return
        statusChangeListener?.onStatusChange(DynamicLoadStatus.STATUS_LOADING, abiName, sdkName, version)
        //1.解压zip包
        if (!DynamicFileUtil.unZipSoFile(zipPath, saveDirPath)) {
            statusChangeListener?.onStatusChange(
                DynamicLoadStatus.STATUS_LOAD_FAILED, abiName, sdkName, version,
                errorInfo = DynamicLoadError.ERROR_UNZIP_FILE_FAILED.message
            )
            return
        }
        // Reads the library list from the config file extracted into saveDirPath.
        val localConfigList = DynamicDataUtil.readSoInfoListConfigFromFile(saveDirPath)
        //2.根据zip解压出来的动态库配置文件做本地配置文件so列表check校验
        if (!localSoConfigCheck(context, sdkName, abiName, localConfigList)) {
            statusChangeListener?.onStatusChange(
                DynamicLoadStatus.STATUS_LOAD_FAILED, abiName, sdkName, version,
                errorInfo = DynamicLoadError.ERROR_LOCAL_SO_INFO_CHECK_FAILED.message
            )
            return
        }
        if (localConfigList == null) {
            statusChangeListener?.onStatusChange(
                DynamicLoadStatus.STATUS_LOAD_FAILED, abiName, sdkName, version,
                DynamicLoadError.ERROR_SO_MD5_CHECK_FAILED.message
            )
            return
        }
        //3.读到配置文件生成soInfoList并遍历，先做md5校验
        if (localConfigList?.isNotEmpty() == true) {
            localConfigList.forEach {
                // Every hash is checked before any library loads, so one bad file blocks the whole
                // set.
                if (!soMD5Check(saveDirPath, it)) {
                    statusChangeListener?.onStatusChange(
                        DynamicLoadStatus.STATUS_LOAD_FAILED, abiName, sdkName, version,
                        DynamicLoadError.ERROR_SO_MD5_CHECK_FAILED.message
                    )
                    return
                }
            }
        }
        //4.按照so对应weight从小到大加载so文件
        localConfigList?.sortedBy { it.weight }?.forEach {
            //5.对每个so文件进行systemLoad加载
            if (!DynamicFileUtil.systemLoadSo("$saveDirPath${File.separator}${it.name}")) {
                // Uses the same weight order as checkLoadSo. A failed load reports
                // ERROR_SO_LOAD_FAILED and skips storing the config. After a full success, the
                // config is stored as JSON under sdkName, the key checkLoadSo reads.
                statusChangeListener?.onStatusChange(
                    DynamicLoadStatus.STATUS_LOAD_FAILED, abiName, sdkName, version,
                    DynamicLoadError.ERROR_SO_LOAD_FAILED.message
                )
                return
            }
        }
        //6.加载成功存储本地配置文件
        DynamicDataUtil.storageSoInfoListConfig(sdkName, JSON.toJSONString(localConfigList))
        statusChangeListener?.onStatusChange(DynamicLoadStatus.STATUS_LOAD_SUCCESS, abiName, sdkName, version)
        // finishInstall gets the abi and sdk joined by a dot, so abi x and sdk y give "x.y".
        PackageDynamicSoManager.finishInstall("$abiName.$sdkName")
    }

    /**
     * Install without loading: it extracts and verifies only, reporting DOWNLOAD_FAILED or
     * DOWNLOAD_SUCCESS and never LOADING. It stores no config and loads nothing.
     */
    @Synchronized
    fun unzipSo(context: Context, abiName: String, sdkName: String, version: String, zipPath: String?, saveDirPath: String, statusChangeListener: OnDynamicStatusChangeListener?) {
        if (PatchProxy.proxy(arrayOf(context, abiName, sdkName, version, zipPath, saveDirPath, statusChangeListener), this, changeQuickRedirect, false, 9706, arrayOf<Class<*>>(
                Context::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                OnDynamicStatusChangeListener::class.java)).isSupported) return
        //1.解压zip包
        if (!DynamicFileUtil.unZipSoFile(zipPath, saveDirPath)) {
            statusChangeListener?.onStatusChange(
                DynamicLoadStatus.STATUS_DOWNLOAD_FAILED, abiName, sdkName, version,
                errorInfo = DynamicLoadError.ERROR_UNZIP_FILE_FAILED.message
            )
            return
        }
        val localConfigList = DynamicDataUtil.readSoInfoListConfigFromFile(saveDirPath)
        //2.根据zip解压出来的动态库配置文件做本地配置文件so列表check校验
        if (!localSoConfigCheck(context, sdkName, abiName, localConfigList)) {
            statusChangeListener?.onStatusChange(
                DynamicLoadStatus.STATUS_DOWNLOAD_FAILED, abiName, sdkName, version,
                errorInfo = DynamicLoadError.ERROR_LOCAL_SO_INFO_CHECK_FAILED.message
            )
            return
        }
        if (localConfigList == null) {
            statusChangeListener?.onStatusChange(
                DynamicLoadStatus.STATUS_DOWNLOAD_FAILED, abiName, sdkName, version,
                DynamicLoadError.ERROR_SO_MD5_CHECK_FAILED.message
            )
            return
        }
        //3.读到配置文件生成soInfoList并遍历，做md5校验
        localConfigList?.forEach {
            if (!soMD5Check(saveDirPath, it)) {
                statusChangeListener?.onStatusChange(
                    DynamicLoadStatus.STATUS_DOWNLOAD_FAILED, abiName, sdkName, version,
                    DynamicLoadError.ERROR_SO_MD5_CHECK_FAILED.message
                )
                return
            }
        }
        // On success, saveDirPath is passed along with the status as its fifth argument.
        statusChangeListener?.onStatusChange(
            DynamicLoadStatus.STATUS_DOWNLOAD_SUCCESS, abiName, sdkName, version, saveDirPath
        )
        PackageDynamicSoManager.finishInstall("$abiName.$sdkName")
    }
}
