/*
 * Mutable view model carrying an actual amount and submit button text; every write to the text
 * goes through a PatchProxy check first.
 */
package ctrip.android.pay.view.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.business.ViewModel

class PaySuccessAlertModel : ViewModel() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    var actualAmount : Long = 0L

    var submitButtonText : String = ""
        set(value) {
            // When an installed redirect reports isSupported, the setter returns without storing,
            // so submitButtonText keeps its previous value.
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect,false,24281, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }
}
