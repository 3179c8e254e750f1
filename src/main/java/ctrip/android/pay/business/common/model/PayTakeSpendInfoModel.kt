/*
 * Stores the TakeSpend fingerprint-pay choice and its touch-pay details. isTakeSpendUseFingerPay
 * is a plain field that defaults to false. Replacing takeSpendTouchPayInfoModel goes through
 * PatchProxy.proxy, which can skip the store.
 */
package ctrip.android.pay.business.common.model

import com.meituan.robust.PatchProxy
import ctrip.android.pay.foundation.server.model.TouchPayInfoModel
import ctrip.business.ViewModel

class PayTakeSpendInfoModel : ViewModel() {

    /**
     * 是否使用指纹支付
     */
    var isTakeSpendUseFingerPay: Boolean = false

    /**
     * 指纹支付信息
     */
    var takeSpendTouchPayInfoModel: TouchPayInfoModel = TouchPayInfoModel()
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    changeQuickRedirect,
                    false,
                    14032,
                    arrayOf(TouchPayInfoModel::class.java)
                ).isSupported
            ) {
                return
            }
            // Reached only when PatchProxy.proxy did not report isSupported; changing fields of
            // the current TouchPayInfoModel in place never passes through here.
            field = value
        }

    companion object {
        @kotlin.jvm.JvmField
        var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? =
            null
    }
}
