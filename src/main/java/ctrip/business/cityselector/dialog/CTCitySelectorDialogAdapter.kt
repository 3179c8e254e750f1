/*
 * Provides a delegate-based RecyclerView adapter for the dialog, with one delegate registered for
 * the CITY_LINEAR_LAYOUT section type. getItemViewType returns the type value of each section
 * model, so that value picks the delegate.
 */
package ctrip.business.cityselector.dialog

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.basebusiness.ui.recyclerview.adapter.BaseDelegateAdapter
import ctrip.business.cityselector.dialog.business.city.linearlayout.CityLinearLayoutDeletege
import ctrip.business.cityselector.dialog.data.bean.CTCitySelectorDialogSectionModel

class CTCitySelectorDialogAdapter : BaseDelegateAdapter() {

    init {
        addDelegate(CTCitySelectorDialogSectionModel.Type.CITY_LINEAR_LAYOUT.value, CityLinearLayoutDeletege())
    }

    override fun getItemViewType(position: Int): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(position), this, changeQuickRedirect, false, 37327, arrayOf<Class<*>?>(Int::class.javaPrimitiveType))
        if (result.isSupported) {
            return result.result as Int
        }
        // Every item must be a CTCitySelectorDialogSectionModel, or the cast throws
        // ClassCastException. A type other than CITY_LINEAR_LAYOUT has no delegate registered in
        // this class.
        return (items[position] as CTCitySelectorDialogSectionModel).type.value
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
