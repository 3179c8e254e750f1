/*
 * Keeps the card-installment state: the full list of installment details, the one the user tapped,
 * and a rule text. Only the list setter is routed through PatchProxy (id 15952); if a patch
 * reports isSupported, the old list stays in place.
 */
package ctrip.android.pay.business.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.foundation.server.model.CardInstallmentDetailModel
import ctrip.business.ViewModel

import java.util.ArrayList

//分期
class PayCardInstallemtModel : ViewModel() {
    /**
     * Starts as null, and nothing here checks that it belongs to installmentDetailsList.
     */
    var selectedInstallmentDetail: CardInstallmentDetailModel? = null //点击选中的分期
    var rule : String? = ""

    var installmentDetailsList = ArrayList<CardInstallmentDetailModel>()
        set(installmentDetailsList: ArrayList<CardInstallmentDetailModel>) {
            if (PatchProxy.proxy(
                    arrayOf(installmentDetailsList),
                    this,
                    changeQuickRedirect,
                    false,
                    15952,
                    arrayOf(ArrayList::class.java)
                ).isSupported
            ) return
            field = installmentDetailsList
        }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
