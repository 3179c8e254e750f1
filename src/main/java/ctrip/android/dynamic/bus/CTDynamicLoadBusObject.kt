/*
 * Answers bus data requests by checking whether a named SDK is loaded, without blocking on the
 * load. Each override first offers the call to the patch redirect held in the companion's
 * changeQuickRedirect, and returns the patched result when that redirect reports the call as
 * supported. Otherwise doDataJob reads the SDK name from the first parameter and asks
 * DynamicTaskManager for a non-blocking check.
 */
package ctrip.android.dynamic.bus

import android.content.Context

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.bus.BusObject
import ctrip.android.dynamic.manager.inner.DynamicTaskManager

class CTDynamicLoadBusObject : BusObject {
    constructor(host: String) : super(host) {}

    override fun doDataJob(context: Context?, bizName: String?, vararg param: Any?): Any? {
        val result = PatchProxy.proxy(arrayOf(context, bizName, param), this, changeQuickRedirect, false
            , 9695, arrayOf(Context::class.java, String::class.java, Array<Any>::class.java))
        if (result.isSupported) {
            return result.result
        }
        // Any other business name, a null context or an empty parameter list yields false. For
        // example, bizName "ctdynamicload/checkSDKLoad" with param ["x"] reaches the task manager
        // with "x".
        if (CT_DYNAMIC_LOAD_BUS_NAME_CHECK_SDK_LOAD == bizName && context != null && param.isNotEmpty()) {
            // A first parameter that is neither null nor a String makes this cast throw
            // ClassCastException instead of returning false.
            val sdkName = param[0] as String?
            if (sdkName.isNullOrEmpty()) {
                return false
            }
            return DynamicTaskManager.getInstance().checkSDKLoadNoBlocking(context, sdkName)
        }
        return false
    }

    override fun doURLJob(context: Context?, url: String?): Any? {
        return null
    }

    override fun doAsyncURLJob(context: Context?, url: String?, resultListener: BusObject.AsyncCallResultListener?) {}
    override fun doAsyncDataJob(context: Context?, bizName: String?, resultListener: BusObject.AsyncCallResultListener?, vararg param: Any?) {
        if (PatchProxy.proxy(arrayOf(context, bizName, resultListener, param), this, changeQuickRedirect, false
            , 9696, arrayOf(Context::class.java, String::class.java, BusObject.AsyncCallResultListener::class.java, Array<Any>::class.java)).isSupported) {
            return
        }
    }

    companion object {
        const val CT_DYNAMIC_LOAD_BUS_NAME_CHECK_SDK_LOAD = "ctdynamicload/checkSDKLoad"
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
