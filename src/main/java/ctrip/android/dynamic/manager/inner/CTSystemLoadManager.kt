/*
 * Loads an SDK's native libraries through System.loadLibrary, using the per-ABI config that
 * DynamicFileUtil reads, but only for SDKs whose load type is not 0. loadLocalSDKByConfig sorts
 * the config entries by weight and loads them one by one. loadSoBySystem turns load errors into
 * false, and standardizationSoName strips the lib prefix and .so suffix before the name reaches
 * loadLibrary. Each method first defers to a patch registered in changeQuickRedirect.
 */
package ctrip.android.dynamic.manager.inner

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.dynamic.util.DynamicFileUtil
import ctrip.foundation.FoundationLibConfig

object CTSystemLoadManager {
    fun loadLocalSDKByConfig(sdkName: String): Boolean {
        val proxyResult = PatchProxy.proxy(arrayOf<String?>(sdkName), this, changeQuickRedirect, false, 9702, arrayOf<Class<*>>(String::class.java))
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        val loadType = DynamicFileUtil.getSDKLoadType(sdkName)
        // Type 0 belongs to the dynamic path chosen in CTSDKLoadManager, so it returns false here
        // without touching the config.
        if (loadType != null && loadType == 0) {
            return false
        }
        val config =
            DynamicFileUtil.readLocalSoInfoConfigArray(sdkName, FoundationLibConfig.getBaseInfoProvider().abiType) // 读取每个abi下的so配置信息
                ?: return false
        // 按权重升序依次加载
        val list = config.sortedWith(Comparator { a, b -> compareValues(a.weight, b.weight) })
        // Loading stops at the first library that fails, so later entries are not attempted. An
        // empty config list gives true.
        var allLibLoadSuccess = true
        if (list.isNotEmpty()) {
            for (soInfo in list) {
                if (!loadSoBySystem(soInfo.name)) {
                    allLibLoadSuccess = false
                    break
                }
            }
        }
        return allLibLoadSuccess
    }

    private fun loadSoBySystem(soName: String?): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<String?>(soName),
            this,
            changeQuickRedirect,
            false,
            9703,
            arrayOf<Class<*>>(String::class.java)
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Null or empty names count as a failure without calling loadLibrary.
        if (soName == null || soName.length == 0) {
            return false
        }
        return try {
            System.loadLibrary(standardizationSoName(soName))
            true
        } catch (e: SecurityException) {
            e.printStackTrace()
            false
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
            false
        }
    }

    private fun standardizationSoName(soName: String): String {
        val result = PatchProxy.proxy(arrayOf<String>(soName), this, changeQuickRedirect, false, 9704, arrayOf<Class<*>>(String::class.java))
        if (result.isSupported) {
            return result.result as String
        }
        var name = soName
        // For example, "libfoo.so" becomes "foo", the bare name System.loadLibrary expects, while
        // "foo" stays unchanged.
        if (name.startsWith("lib")) {
            name = name.substring(3)
        }
        if (name.endsWith(".so")) {
            name = name.substring(0, name.length - 3)
        }
        return name
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
