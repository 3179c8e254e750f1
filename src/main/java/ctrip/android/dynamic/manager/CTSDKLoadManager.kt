/*
 * Routes SDK loading by the load type that DynamicFileUtil reports for a name. Type 0 goes through
 * DynamicTaskManager or DynamicLoadManager. Any other type, including null, falls back to
 * CTSystemLoadManager, which loads the libraries listed in the local config. Every entry point
 * first offers the call to the patch redirect in changeQuickRedirect and returns the patched
 * result when it is supported. The methods differ in how they report: preLoad returns nothing,
 * checkSDKLoad returns a boolean, blockingSDKLoad reports through a listener, and
 * getLoadSuccessSoPath returns a library path.
 */
package ctrip.android.dynamic.manager

import android.content.Context

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.dynamic.bean.DyLoadResult
import ctrip.android.dynamic.manager.inner.CTSystemLoadManager
import ctrip.android.dynamic.manager.inner.DynamicLoadManager
import ctrip.android.dynamic.manager.inner.DynamicTaskManager
import ctrip.android.dynamic.util.DynamicFileUtil

object CTSDKLoadManager {
    @JvmStatic
    fun preLoad(context: Context, sdkName: String) {
        if(PatchProxy.proxy(arrayOf(context, sdkName), null, changeQuickRedirect, true, 9697, arrayOf(
                Context::class.java, String::class.java)).isSupported){
            return
        }
        val loadType = DynamicFileUtil.getSDKLoadType(sdkName)
        if (loadType != null && loadType == 0) {
            DynamicTaskManager.getInstance().sdkLoadBackground(context, sdkName)
        } else {
            CTSystemLoadManager.loadLocalSDKByConfig(sdkName)
        }
    }

    @JvmStatic
    fun checkSDKLoad(context: Context, sdkName: String): Boolean {
        val proxy =
            PatchProxy.proxy(arrayOf(context, sdkName), null, changeQuickRedirect, true, 9698, arrayOf(Context::class.java, String::class.java))
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        val loadType = DynamicFileUtil.getSDKLoadType(sdkName)
        // For type 0 the boolean comes from sdkCheckAndLoad. For every other type, including null,
        // this returns true once the config-driven load has run.
        return if (loadType != null && loadType == 0) {
            DynamicTaskManager.getInstance().sdkCheckAndLoad(context, sdkName)
        } else {
            CTSystemLoadManager.loadLocalSDKByConfig(sdkName)
            true
        }
    }

    @JvmStatic
    fun blockingSDKLoad(
        context: Context,
        sdkName: String,
        resultListener: IDynamicLoadResultListener?
    ) {
        if (PatchProxy.proxy(arrayOf(context, sdkName, resultListener), null, changeQuickRedirect, true, 9700, arrayOf(
                Context::class.java, String::class.java, IDynamicLoadResultListener::class.java)).isSupported){
            return
        }
        val loadType = DynamicFileUtil.getSDKLoadType(sdkName)
        // The branches are inverted relative to the other methods, but they select the same cases:
        // null or non-zero types take the system path.
        if (loadType == null || loadType != 0) {
            CTSystemLoadManager.loadLocalSDKByConfig(sdkName)
            // The listener, which may be null, is called synchronously with RESULT_SUCCESS after
            // the config-driven load.
            resultListener?.onLoadResult(DyLoadResult.RESULT_SUCCESS, sdkName)
        } else {
            // Type 0 passes the listener and the flag true to sdkLoadFront, which decides when the
            // listener is called.
            DynamicTaskManager.getInstance().sdkLoadFront(context, sdkName, true, resultListener)
        }
    }

    @JvmStatic
    fun getLoadSuccessSoPath(context: Context, sdkName: String, defaultSoPath: String?): String? {
        var soPath: String? = defaultSoPath
        val proxy =
            PatchProxy.proxy(arrayOf(context, sdkName, soPath), null, changeQuickRedirect, true, 9699, arrayOf(Context::class.java, String::class.java,  String::class.java))
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        // The default path is kept for null or non-zero types. For type 0 it is replaced by
        // DynamicLoadManager's path when checkSdkLoad passes with false, otherwise by null. For
        // example, type 1 with default "/a/libx.so" returns "/a/libx.so".
        val loadType = DynamicFileUtil.getSDKLoadType(sdkName)
        if (loadType != null && loadType == 0) {
            soPath = if (DynamicLoadManager.instance
                    .checkSdkLoad(context, sdkName, false)
            ) DynamicLoadManager.instance
                .getSoPath(context, sdkName) else null
        }
        return soPath
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
