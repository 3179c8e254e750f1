/*
 * Exposes CellContainerImpl to React Native as a view manager and applies the "index" prop from
 * JavaScript to each instance. Every method first calls PatchProxy.proxy with the companion's
 * changeQuickRedirect. When the result reports isSupported, the patch's result is used or the call
 * simply ends; only otherwise does the normal code below it run.
 */
package ctrip.android.reactnative.views.flash_list

import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

@ReactModule(name = "AutoLayoutView")
class CellContainerManager : ViewGroupManager<CellContainerImpl>() {

    /**
     * Reports REACT_CLASS ("CellContainer") as this manager's name.
     */
    override fun getName(): String {
        return REACT_CLASS
    }

    override fun createViewInstance(context: ThemedReactContext): CellContainerImpl {
        val patch = PatchProxy.proxy(
            arrayOf(context), this, changeQuickRedirect, false, 26636,
            arrayOf(ThemedReactContext::class.java)
        )
        if (patch.isSupported) {
            return patch.result as CellContainerImpl
        }
        return CellContainerImpl(context)
    }

    @ReactProp(name = "index")
    fun setIndex(view: CellContainerImpl, index: Int) {
        // A handled patch returns before view.setIndex, so the view keeps whatever index it had
        // before.
        if (PatchProxy.proxy(
                arrayOf(view, index), this, changeQuickRedirect, false, 26637,
                arrayOf(CellContainerImpl::class.java, Int::class.javaPrimitiveType)
            ).isSupported
        ) {
            return
        }
        view.setIndex(index)
    }

    companion object {
        const val REACT_CLASS = "CellContainer"

        // Robust hot-patch redirect hook
        @kotlin.jvm.JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
