/*
 * Holds the reference ID, a numeric card status and the bind-card information for one card. The
 * two properties with custom setters keep their old value whenever a patch redirect handles the
 * setter.
 */
package ctrip.android.pay.fastpay.bankcard.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.foundation.server.model.BindCardInformationModel
import ctrip.business.ViewModel

/**
 * 绑定卡信息mmodel
 */
class BindCardInfoModel : ViewModel() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    var referenceID : String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 16600, arrayOf(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    /**
     * This field has no redirect check, unlike the other two, and starts at 0.
     */
    var cardStatus = 0

    var bindCardInformationModel : BindCardInformationModel = BindCardInformationModel()
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 16601, arrayOf(BindCardInformationModel::class.java)).isSupported) {
                return
            }
            field = value
        }

}
