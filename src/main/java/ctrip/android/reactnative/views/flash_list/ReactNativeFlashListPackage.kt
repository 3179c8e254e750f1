/*
 * Registers this flash list's native pieces with React Native: no native modules, and two view
 * managers, AutoLayoutViewManager and CellContainerManager. Both methods first offer the call to
 * PatchProxy with the companion's changeQuickRedirect. When the result reports isSupported, they
 * return the patch's list through an unchecked cast instead of building their own.
 */
package ctrip.android.reactnative.views.flash_list

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class ReactNativeFlashListPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val patch = PatchProxy.proxy(
            arrayOf(reactContext), this, changeQuickRedirect, false, 26639,
            arrayOf(ReactApplicationContext::class.java)
        )
        if (patch.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return patch.result as List<NativeModule>
        }
        // No native modules are contributed here, only the view managers.
        return emptyList<NativeModule>()
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        val patch = PatchProxy.proxy(
            arrayOf(reactContext), this, changeQuickRedirect, false, 26640,
            arrayOf(ReactApplicationContext::class.java)
        )
        if (patch.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return patch.result as List<ViewManager<*, *>>
        }
        // Each call builds new manager instances, in the order AutoLayoutViewManager then
        // CellContainerManager.
        return listOf(
            AutoLayoutViewManager(),
            CellContainerManager()
        )
    }

    companion object {
        // Robust hot-patch redirect hook
        @kotlin.jvm.JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
