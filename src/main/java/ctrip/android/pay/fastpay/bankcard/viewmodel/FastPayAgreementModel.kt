/*
 * Pairs an agreement title with optional agreement data for display. The title setter skips the
 * assignment when a patch redirect claims it.
 */
package ctrip.android.pay.fastpay.bankcard.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.fastpay.widget.FastPayAgreementViewHolder
import ctrip.business.ViewModel

class FastPayAgreementModel : ViewModel() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    var agreementTitle : String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 16602, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    /**
     * Stays null until a caller sets it.
     */
    var agreementData : FastPayAgreementViewHolder.AgreementData ?= null
}
