/*
 * Bundles passport information with a fingerprint-pay flag for one user-verification upload;
 * PayUserVerifyInfoModel keeps three of these, one per scenario.
 */
package ctrip.android.pay.business.common.model

import com.meituan.robust.PatchProxy
import ctrip.android.pay.foundation.server.model.PassportInformationModel
import ctrip.business.ViewModel

class PayUploadUserVerifyModel : ViewModel() {

    /**
     * Starts as an empty PassportInformationModel, never null, and a replacement is stored only
     * when PatchProxy.proxy does not report isSupported.
     */
    var passportInformationModel: PassportInformationModel = PassportInformationModel()
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    changeQuickRedirect,
                    false,
                    14033,
                    arrayOf(PassportInformationModel::class.java)
                ).isSupported
            ) {
                return
            }
            field = value
        }

    /**
     * 是否使用指纹支付
     */
    var isUseFingerPay: Boolean = false

    companion object {
        @kotlin.jvm.JvmField
        var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? =
            null
    }
}
