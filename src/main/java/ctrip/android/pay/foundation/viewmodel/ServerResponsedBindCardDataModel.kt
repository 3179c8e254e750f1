package ctrip.android.pay.foundation.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.business.ViewModel

class ServerResponsedBindCardDataModel : ViewModel() {
    /**
     * Bound card info ID, empty if none
     */
    var cardInfoId: String? = ""
    var isSupportPoint = false
    /**
     * Discount shown in the success alert
     */
    var showSuccessAlertDiscountModel: PDiscountInformationModel? = null

    /**
     * Whether a card info ID is present
     */
    fun isValid(): Boolean {
        // When a patch redirect supports this call, its Boolean result replaces the check below.
        // Otherwise both null and whitespace-only IDs, such as " ", give false.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 19195, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        /**
         * a non-blank cardInfoId means valid
         */
        return cardInfoId?.isNotBlank() ?: false
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
